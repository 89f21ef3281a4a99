/*
 * Stand-in for the legacy Google Play services places picker, which no registry serves any more.
 * The picker is another app: build() makes the intent that starts it, and getPlace and getStatus
 * read the intent that it answers with (the extras named in PlaceAutocomplete). Only the members
 * that the app calls exist.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * A plain class here; Play services' legacy Place is an interface.
 */
public class Place {
    private final CharSequence name;
    private final CharSequence address;
    private final LatLng latLng;

    public Place(CharSequence name, CharSequence address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
