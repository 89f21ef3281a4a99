/*
 * Runs one address lookup per intent on the IntentService worker thread, so the blocking Geocoder
 * call stays off the UI thread. It reads a ResultReceiver and a Location from the intent and asks
 * for one match. On a match it sends SUCCESS_RESULT with the locality and the joined address
 * lines. When nothing matches or the lookup throws IOException, it sends FAILURE_RESULT with an
 * empty bundle.
 */
package com.telvovo.digital.compass.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.telvovo.digital.compass.common.ConvertUtil;

import java.io.IOException;
import java.util.List;

/**
 * Looks up the address of the location that MainCompassActivity sends and returns the locality
 * and the full address to its receiver. The extra and key names match the activity's.
 */
public class LocationLoadService extends IntentService {
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;

    public LocationLoadService() {
        super("LocationLoadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("com.gpscompass.navigationmap.RECEIVER");
        Location location = intent.getParcelableExtra("com.gpscompass.navigationmap.LOCATION_DATA_EXTRA");
        // The same bundle serves both outcomes; on failure it goes out with no keys.
        Bundle result = new Bundle();
        try {
            List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                // getLocality may return null for some addresses, so this key can hold null even
                // on success.
                result.putString("com.gpscompass.navigationmap.RESULT_DATA_KEY", addresses.get(0).getLocality());
                result.putString("com.gpscompass.navigationmap.RESULT_DATA_KEY_FULL", ConvertUtil.getAddressText(addresses.get(0)));
                receiver.send(SUCCESS_RESULT, result);
                // Returning here keeps the failure send below from also firing after a success.
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        receiver.send(FAILURE_RESULT, result);
    }
}
