/*
 * Public fields that Gson fills; any the response leaves out stay 0.
 */
package com.telvovo.digital.compass.ui.weather_package.one_day;

/**
 * One hour of the forecast: Unix seconds and the temperature in °C.
 */
public class HourlyData {
    public long time;
    public double temperature;
}
