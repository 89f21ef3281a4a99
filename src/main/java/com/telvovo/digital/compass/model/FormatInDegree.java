/*
 * Static helpers the screens share: reading and writing string settings, hiding the soft keyboard,
 * and formatting coordinates. Coordinates come out either as degrees, minutes and seconds through
 * ConvertUtil, or as degrees and decimal minutes through Location.convert.
 */
package com.telvovo.digital.compass.model;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telvovo.digital.compass.common.ConvertUtil;

public class FormatInDegree {

    /**
     * Settings live in the app's "COMPASS_DATA" preferences. A missing one reads as null.
     */
    public static String getSetting(Context context, String key) {
        return context.getSharedPreferences("COMPASS_DATA", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveSettings(Context context, String key, String value) {
        // apply writes to disk in the background, but a getSetting right after it in the same
        // process already sees the new value.
        context.getSharedPreferences("COMPASS_DATA", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown. The view only supplies its window token.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Degrees, minutes and seconds: index 0 latitude, index 1 longitude.
     */
    public static String[] formatDegree(double latitude, double longitude) {
        return ConvertUtil.formatInDegree(latitude, longitude);
    }

    /**
     * Degrees and decimal minutes, such as "21:1.71": index 0 latitude, index 1 longitude.
     */
    public static String[] formatDegreeMinutes(double latitude, double longitude) {
        // FORMAT_MINUTES keeps the sign rather than adding a hemisphere letter, so a southern
        // latitude or western longitude starts with "-".
        return new String[]{Location.convert(latitude, Location.FORMAT_MINUTES),
                Location.convert(longitude, Location.FORMAT_MINUTES)};
    }
}
