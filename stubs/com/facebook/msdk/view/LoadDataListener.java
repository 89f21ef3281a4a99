/*
 * Stand-in for the ad and promotion SDK com.facebook.msdk, which no registry serves.
 */
package com.facebook.msdk.view;

public interface LoadDataListener {
    void onLoadSuccess();
}
