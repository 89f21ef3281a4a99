/*
 * Stand-in for Google Play services maps (served only on AndroidX, which this support-library
 * app cannot take, and drawn by the Play services app): it keeps the camera, map type and
 * markers, and draws nothing. Only the members that the app calls exist.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;

    /**
     * Accepts null, unlike Play services, which throws for a null position.
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
