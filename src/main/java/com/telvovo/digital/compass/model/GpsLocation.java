/*
 * A plain holder for a latitude, a longitude and an address text, passed between screens as one
 * object. Until they are set, the fields read 0.0, 0.0 and null.
 */
package com.telvovo.digital.compass.model;

import java.io.Serializable;

/**
 * A position and its address. Serializable, so it travels as the "MY_LOCATION" extra.
 */
public class GpsLocation implements Serializable {
    private double latitude;
    private double longitude;
    /**
     * The address text, not a Location object.
     */
    private String location;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
