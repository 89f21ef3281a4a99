/*
 * Formatting helpers: joining two strings with a space only when the second is non-empty, and
 * converting miles or miles per hour to kilometres.
 */
package com.telvovo.digital.compass.ui.weather_package;

public class BestUtils {
    public static StringBuilder getSpannableString(String first, String sec) {
        String spannableString = "";
        if (sec.length() > 0)
            spannableString = " " + sec;
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(spannableString);
        return builder;
    }

    public static double milTokm(double mil) {
        return mil * 1.60934;
    }

    public static double mphToKmh(double mph) {
        return mph * 1.609344;
    }
}
