/*
 * Reads a cached fix once, in the constructor, and never updates it; every getter serves that one
 * fix. Callers must check canGetLocation first, because getLatitude and getLongitude dereference
 * the fix and throw when there is none.
 */
package com.telvovo.digital.compass.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last fix, from LocationManager's GPS provider or else its network provider, taken
 * when the object is made.
 */
public class GPS_ProviderService {
    private Location location;

    @SuppressLint("MissingPermission")
    public GPS_ProviderService(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // GPS is tried first. The null check makes the network provider a fallback, used
                // only when GPS is disabled or has no cached fix.
                if (location == null && locationManager.isProviderEnabled(provider))
                    location = locationManager.getLastKnownLocation(provider);
            }
        } catch (SecurityException e) {
            // no location permission yet: no fix
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public Location getLocation() {
        return location;
    }
}
