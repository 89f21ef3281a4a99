/*
 * Stand-in for Google Play services maps (served only on AndroidX, which this support-library
 * app cannot take, and drawn by the Play services app): it keeps the camera, map type and
 * markers, and draws nothing. Only the members that the app calls exist.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    /**
     * Shares the options, so later edits show; real markers don't.
     */
    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }
}
