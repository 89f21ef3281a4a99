/*
 * Stand-in for Google Play services maps (served only on AndroidX, which this support-library
 * app cannot take, and drawn by the Play services app): it keeps the camera, map type and
 * markers, and draws nothing. Only the members that the app calls exist.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A move of the camera: to a target at a zoom, or by a step of zoom where target is null.
 */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition position) {
        // Zoom is never clamped here; Google Maps keeps it between the map's minimum and maximum.
        return target == null ? new CameraPosition(position.target, position.zoom + zoom, position.tilt, position.bearing)
                : new CameraPosition(target, zoom, position.tilt, position.bearing);
    }
}
