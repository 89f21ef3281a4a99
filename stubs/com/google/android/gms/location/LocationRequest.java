/*
 * Stand-in for Google Play services location (served, but its client only talks to the Play
 * services app, which these machines lack), built on Android's LocationManager. Only the
 * members that the app calls exist.
 */
package com.google.android.gms.location;

/**
 * LocationManager takes only the interval; the fastest interval and the priority are accepted and
 * left to the providers.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    long interval = 3600000;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
