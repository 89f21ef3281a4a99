/*
 * Stand-in for the ad and promotion SDK com.facebook.msdk, which no registry serves: it fetches
 * nothing.
 */
package com.facebook.msdk.apidata;

import android.content.Context;

public class DataMasterAsyn {

    public void Instance(Context context) {
    }
}
