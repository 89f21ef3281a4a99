/*
 * Converts between positions, addresses and display strings, and reports the network type. The
 * static helpers need no instance. getLocationName and getLocationByName build a new Geocoder from
 * the constructor's Context on every call and block until it answers, which is why
 * LoadDetailLocationAsyn calls getLocationName from doInBackground.
 */
package com.telvovo.digital.compass.common;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ConvertUtil {
    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    /**
     * Used only by the two Geocoder lookups; the static helpers ignore it.
     */
    private Context context;

    public ConvertUtil(Context context) {
        this.context = context;
    }

    /**
     * TYPE_WIFI or TYPE_MOBILE for a connected network of that kind, else TYPE_NOT_CONNECTED.
     */
    public static int checkNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as not connected, and so does one that exists but is not
        // connected. A connected network of any other type, such as Ethernet, also falls through
        // to TYPE_NOT_CONNECTED.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    /**
     * Degrees, minutes and seconds with the hemisphere letter: index 0 holds the latitude, for
     * example 21°01'42.6"N, and index 1 the longitude, for example 105°51'15.6"E.
     */
    public static String[] formatInDegree(double latitude, double longitude) {
        return new String[]{toDegree(latitude, "N", "S"), toDegree(longitude, "E", "W")};
    }

    private static String toDegree(double value, String positive, String negative) {
        // Rounded once to tenths of a second, so 59.96" carries into the next minute.
        long tenths = Math.round(Math.abs(value) * 36000);
        // Degrees, minutes and tenths of a second all come from one integer. For 21.0285 there are
        // 757026 tenths: 757026/36000 = 21°, 757026/600 % 60 = 1 minute, and 757026 % 600 / 10.0 =
        // 42.6 seconds. The sign only picks the letter, so zero reads as N or E.
        return String.format(Locale.US, "%d°%02d'%04.1f\"%s", tenths / 36000, tenths / 600 % 60,
                tenths % 600 / 10.0, value < 0 ? negative : positive);
    }

    /**
     * The address lines of the first Geocoder match at latLng, joined by ", ". Empty when there
     * is none.
     */
    public String getLocationName(LatLng latLng) {
        try {
            // maxResults 1 asks only for the best match. A failed lookup throws IOException, which
            // is caught below, so the caller gets an empty string.
            List<Address> addresses = new Geocoder(context).getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty())
                return getAddressText(addresses.get(0));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The position of the first Geocoder match for the name, or null.
     */
    public LatLng getLocationByName(String name) {
        try {
            // Same single-match lookup by name; a failure leaves the result null.
            List<Address> addresses = new Geocoder(context).getFromLocationName(name, 1);
            if (addresses != null && !addresses.isEmpty())
                return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins every address line in index order with ", ". It is shared by the lookups here, by
     * LocationLoadService and by ItemLocationAdapter.
     */
    public static String getAddressText(Address address) {
        StringBuilder builder = new StringBuilder();
        // getMaxAddressLineIndex is inclusive, hence <=. It is -1 when the address has no lines,
        // which gives an empty string.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            builder.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
        }
        return builder.toString();
    }
}
