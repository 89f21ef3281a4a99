/*
 * Stand-in for the legacy Google Play services places picker, which no registry serves any more.
 * The picker is another app: build() makes the intent that starts it, and getPlace and getStatus
 * read the intent that it answers with (the extras named in PlaceAutocomplete). Only the members
 * that the app calls exist.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;
    public static final String ACTION = "com.google.android.gms.location.places.ui.AUTOCOMPLETE";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_NAME = "place_name";
    public static final String EXTRA_ADDRESS = "place_address";
    public static final String EXTRA_LATITUDE = "place_latitude";
    public static final String EXTRA_LONGITUDE = "place_longitude";
    public static final String EXTRA_STATUS = "status";

    public static Place getPlace(Context context, Intent intent) {
        return new Place(intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(EXTRA_ADDRESS),
                new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0)));
    }

    public static Status getStatus(Context context, Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        /**
         * Throws GooglePlayServicesNotAvailableException when no installed app answers the
         * picker's intent.
         */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException,
                GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION).putExtra(EXTRA_MODE, mode);
            // The stub never throws the repairable exception, and it judges availability only by
            // whether some activity answers the intent. Play services throws the repairable
            // exception when its app can be installed or updated.
            if (activity.getPackageManager().resolveActivity(intent, 0) == null)
                throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
            return intent;
        }
    }
}
