/*
 * Receives the address that LoadDetailLocationAsyn found, or an empty string when nothing matched.
 */
package com.telvovo.digital.compass.common.transfer;

public interface UpdateDetaiAddress {
    void updateData(String address);
}
