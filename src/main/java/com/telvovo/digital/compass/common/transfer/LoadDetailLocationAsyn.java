/*
 * Wraps ConvertUtil.getLocationName in an AsyncTask. execute takes the latitude and then the
 * longitude, and the lookup runs in doInBackground. The result reaches the callback on the main
 * thread and is empty when nothing is found.
 */
package com.telvovo.digital.compass.common.transfer;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.telvovo.digital.compass.common.ConvertUtil;

/**
 * Looks up the address of (latitude, longitude) off the main thread and hands it to
 * updateData. Callers may also wait for it with get().
 */
public class LoadDetailLocationAsyn extends AsyncTask<Double, Void, String> {
    private ConvertUtil convertUtil;
    private UpdateDetaiAddress updateDetaiAddress;

    public LoadDetailLocationAsyn(Context context, UpdateDetaiAddress updateDetaiAddress) {
        this.convertUtil = new ConvertUtil(context);
        this.updateDetaiAddress = updateDetaiAddress;
    }

    @Override
    protected String doInBackground(Double... latLon) {
        // Only the first two arguments are read; passing fewer throws.
        return convertUtil.getLocationName(new LatLng(latLon[0], latLon[1]));
    }

    @Override
    protected void onPostExecute(String address) {
        // onPostExecute runs on the main thread, so the callback may update views.
        updateDetaiAddress.updateData(address);
    }
}
