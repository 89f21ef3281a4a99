/*
 * Stand-in for Google Play services maps (served only on AndroidX, which this support-library
 * app cannot take, and drawn by the Play services app): it keeps the camera, map type and
 * markers, and draws nothing. Only the members that the app calls exist.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Stored raw; real LatLng clamps latitude, wraps longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
