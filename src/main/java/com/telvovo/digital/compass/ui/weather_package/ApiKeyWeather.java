/*
 * Builds the current-weather request URL from system properties read on every call. Locale.US
 * keeps a decimal point in the coordinates, and %f always prints six decimals, so 21.0285 becomes
 * 21.028500.
 */
package com.telvovo.digital.compass.ui.weather_package;

import java.util.Locale;

/**
 * The current-weather service, answering in Kelvin. Its address and key are settings: the system
 * properties weather.current.url (the public service by default) and weather.current.key (empty
 * by default).
 */
public class ApiKeyWeather {

    public static String QUERY(double latitude, double longitude) {
        return String.format(Locale.US, "%s?lat=%f&lon=%f&appid=%s",
                System.getProperty("weather.current.url", "https://api.openweathermap.org/data/2.5/weather"),
                latitude, longitude, System.getProperty("weather.current.key", ""));
    }
}
