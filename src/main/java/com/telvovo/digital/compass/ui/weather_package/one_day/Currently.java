/*
 * Holds only icon and summary. Gson skips any other fields in the response, and fields the
 * response leaves out stay null.
 */
package com.telvovo.digital.compass.ui.weather_package.one_day;

/**
 * The forecast service's current conditions. Gson fills the fields by name.
 */
public class Currently {
    private String icon;
    private String summary;

    public String getIcon() {
        return icon;
    }

    public String getSummary() {
        return summary;
    }
}
