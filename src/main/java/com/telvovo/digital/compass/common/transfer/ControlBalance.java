/*
 * Callback MainCompassView uses when the screen turns face down or back face up.
 */
package com.telvovo.digital.compass.common.transfer;

public interface ControlBalance {
    void onScreenDown();

    void onScreenUp();
}
