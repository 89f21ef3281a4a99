/*
 * Stand-in for Google Play services location (served, but its client only talks to the Play
 * services app, which these machines lack), built on Android's LocationManager. Only the
 * members that the app calls exist.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
