/*
 * Stand-in for the ad and promotion SDK com.facebook.msdk, which no registry serves. No
 * interstitial ad ever loads or shows, so the load listener is kept but never called.
 */
package com.facebook.msdk.view;

import android.app.Activity;

public class InterMasterUtil {
    private static LoadDataListener loadDataListener;

    public static void loadAdInter(Activity activity) {
    }

    public static void setLoadDataListener(LoadDataListener listener) {
        loadDataListener = listener;
    }

    public static void showInter(Activity activity) {
    }
}
