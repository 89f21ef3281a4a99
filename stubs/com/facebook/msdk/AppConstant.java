/*
 * Stand-in for the ad and promotion SDK com.facebook.msdk, which no registry serves. Nothing here
 * loads or shows an ad or a promotion; only the members that the app calls exist.
 */
package com.facebook.msdk;

import android.content.Context;

import com.facebook.msdk.apidata.UpdatelView;

public class AppConstant {

    public static void setUp(Context context) {
    }

    /**
     * Whether the promotion took over the given view. The stand-in has none to show.
     */
    public static boolean checkUpradel(UpdatelView view, Context context) {
        return false;
    }
}
