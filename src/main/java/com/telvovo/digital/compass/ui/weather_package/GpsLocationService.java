/*
 * A subclass that adds nothing: constructing it reads the last fix once, exactly as its parent
 * does.
 */
package com.telvovo.digital.compass.ui.weather_package;

import android.content.Context;

import com.telvovo.digital.compass.service.GPS_ProviderService;

/**
 * The weather screen's fix: the same as GPS_ProviderService gives.
 */
public class GpsLocationService extends GPS_ProviderService {

    public GpsLocationService(Context context) {
        super(context);
    }
}
