/*
 * Callbacks by which MainCompassView passes heading and field strength to the screen that shows
 * them.
 */
package com.telvovo.digital.compass.common.transfer;

public interface UpdateViewCompass {
    /**
     * Azimuth in degrees, 0 to 360, clockwise from magnetic north.
     */
    void changeCoordinate(float data);

    /**
     * Magnetic field strength in microtesla.
     */
    void updateMagnetic(double data);

    void updateRoll(double data1, double data2);

    void exit();
}
