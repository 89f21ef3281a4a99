/*
 * Stand-in for Google Play services location (served, but its client only talks to the Play
 * services app, which these machines lack), built on Android's LocationManager. Only the
 * members that the app calls exist.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Fixes from LocationManager's GPS and network providers.
 */
public class FusedLocationProviderClient {
    static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newer of the two providers' last known fixes, or null when neither has one.
     */
    @SuppressLint("MissingPermission")
    public Task<Location> getLastLocation() {
        Location last = null;
        for (String provider : PROVIDERS) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime()))
                last = location;
        }
        // The task is already complete when returned, whereas Play services may complete it later.
        return Tasks.forResult(last);
    }

    /**
     * Each new fix of an enabled provider reaches the callback on the looper (the caller's when
     * null), until removeLocationUpdates.
     */
    @SuppressLint("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        };
        removeLocationUpdates(callback);
        listeners.put(callback, listener);
        // A provider that is off at the time of the call is never asked here, so switching it on
        // later sends this callback nothing. The fused provider in Play services is not bound to
        // the providers that were on when updates were requested.
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider))
                locationManager.requestLocationUpdates(provider, request.interval, 0, listener, looper);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null)
            locationManager.removeUpdates(listener);
        return Tasks.forResult(null);
    }
}
