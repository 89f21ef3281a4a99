/*
 * A subclass of ConvertUtil that only gives getLocationName another name. It keeps that method's
 * blocking Geocoder lookup and its empty-string result.
 */
package com.telvovo.digital.compass.ui.weather_package;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.telvovo.digital.compass.common.ConvertUtil;

public class LocationLoad extends ConvertUtil {

    public LocationLoad(Context context) {
        super(context);
    }

    /**
     * The address at latLng, as ConvertUtil.getLocationName finds it.
     */
    public String getLocationNameCompass(LatLng latLng) {
        return getLocationName(latLng);
    }
}
