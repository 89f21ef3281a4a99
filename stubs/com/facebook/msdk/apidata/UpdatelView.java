/*
 * Stand-in for the ad and promotion SDK com.facebook.msdk, which no registry serves: the
 * promotion's place in a layout, a plain view that shows nothing.
 */
package com.facebook.msdk.apidata;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class UpdatelView extends View {

    public UpdatelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
