/*
 * Stand-in for Google Play services maps (served only on AndroidX, which this support-library
 * app cannot take, and drawn by the Play services app): it keeps the camera, map type and
 * markers, and draws nothing. Only the members that the app calls exist.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /**
     * The markers on the map, in the order added; what a drawn map would show.
     */
    public final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private final UiSettings uiSettings = new UiSettings();
    private OnCameraIdleListener onCameraIdleListener;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    /**
     * Moves the camera at once; the idle listener hears of it as when a real animation settles.
     */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        // The idle listener runs before animateCamera returns, while Google Maps calls it later,
        // once the animation ends.
        if (onCameraIdleListener != null)
            onCameraIdleListener.onCameraIdle();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The my-location layer would draw the device's position; nothing is drawn.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /**
     * Hands the map to a fragment's caller on the main thread, after the caller's code has run.
     */
    void deliverTo(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(GoogleMap.this);
            }
        });
    }
}
