/*
 * Public fields that Gson fills by name; any the response leaves out stay 0.
 */
package com.telvovo.digital.compass.ui.weather_package.one_day;

/**
 * One day of the forecast: Unix seconds and temperatures in °C.
 */
public class DailyData {
    public long time;
    public double temperatureLow;
    public double temperatureHigh;
}
