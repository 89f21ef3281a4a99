/*
 * Shared app-wide values: a mutable sensor flag, plus the preference key and stored value for the
 * metric unit.
 */
package com.telvovo.digital.compass.common;

public class AppConstant {
    /**
     * Whether the device has both an accelerometer and a magnetic field sensor. MainCompassView
     * sets it when it is created.
     */
    public static boolean IS_SENSOR;
    public static final String UNIT_MEASURE = "UNIT_MEASURE";
    public static final String METRIC = "METRIC";
}
