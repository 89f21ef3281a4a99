/*
 * Stand-in for Google Play services location (served, but its client only talks to the Play
 * services app, which these machines lack), built on Android's LocationManager. Only the
 * members that the app calls exist.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
