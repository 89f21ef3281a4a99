/*
 * Replaces Geocoder's lookups under Robolectric with answers drawn from a static list of places.
 * add builds an address and appends it to the list, getFromLocation sorts the list by distance to
 * the position, and getFromLocationName matches localities by text. The static offline flag makes
 * both lookups fail, and the gate holds back position answers.
 */
package com.telvovo.digital.compass;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The device's Geocoder for the tests: it knows the places that a test adds, finds them by a part
 * of their name or by a text that holds their name, and answers a position with the nearest one. Robolectric's own Geocoder shadow
 * keeps answers per instance and cannot look names up synchronously.
 */
@Implements(Geocoder.class)
public class PlacesGeocoder {
    /**
     * Static, so it is shared by every Geocoder instance; the order in which places are added
     * decides the order of name results.
     */
    static final List<Address> places = new ArrayList<>();
    static boolean offline;
    /** When set, a position is answered only once it opens, or after two seconds. */
    static CountDownLatch gate;

    /**
     * Every place gets the address lines "1 Main St" and its name, with the name also set as the
     * locality that name lookups match against.
     */
    static Address add(String name, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setLocality(name);
        address.setAddressLine(0, "1 Main St");
        address.setAddressLine(1, name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        places.add(address);
        return address;
    }

    @Implementation
    protected static boolean isPresent() {
        // Reports that a geocoder is present, so code that checks isPresent goes on to look
        // addresses up.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        if (offline)
            throw new IOException("offline");
        try {
            if (gate != null)
                gate.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        List<Address> sorted = new ArrayList<>(places);
        // Sorting a copy leaves places in adding order. From (21.03, 105.85), Hanoi is about 0
        // away and Paris about hypot(27.8, 103.5) ≈ 107, so Hanoi comes first.
        sorted.sort((a, b) -> Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude)));
        // When maxResults is larger than the list, every place is returned.
        return sorted.subList(0, Math.min(maxResults, sorted.size()));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
        if (offline)
            throw new IOException("offline");
        List<Address> found = new ArrayList<>();
        for (Address address : places) {
            String query = name.toLowerCase(Locale.US), locality = address.getLocality().toLowerCase(Locale.US);
            // Matching ignores case and works in both directions: "Ha" is part of "hanoi", and a
            // full address such as "1 Main St, Paris" contains "paris". An empty name matches
            // every place, and adding stops once maxResults places are found.
            if ((locality.contains(query) || query.contains(locality)) && found.size() < maxResults)
                found.add(address);
        }
        return found;
    }

    private static double distance(Address address, double latitude, double longitude) {
        // Distance is measured in plain degrees, with no wrap-around at ±180° longitude.
        return Math.hypot(address.getLatitude() - latitude, address.getLongitude() - longitude);
    }
}
