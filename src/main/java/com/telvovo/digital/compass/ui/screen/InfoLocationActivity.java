/*
 * Shows the coordinates, street address and a map marker for a location passed in the MY_LOCATION
 * extra, and lets the user copy the address or share a map link. mGpsLocation is the shared state:
 * setTextLocation fills the views from it and setUpMap centres the map on it. findGps refreshes it
 * from a GPS fix and starts an address lookup, and updateData stores the address that lookup
 * returns. A connectivity receiver runs findGps and setUpMap when mobile or Wi-Fi data is
 * available and is unregistered in onDestroy. Back opens the rating dialog until the rating flag
 * is set.
 */
package com.telvovo.digital.compass.ui.screen;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.msdk.view.InterMasterUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telvovo.digital.compass.R;
import com.telvovo.digital.compass.common.ConvertUtil;
import com.telvovo.digital.compass.common.transfer.LoadDetailLocationAsyn;
import com.telvovo.digital.compass.common.transfer.UpdateDetaiAddress;
import com.telvovo.digital.compass.model.GpsLocation;
import com.telvovo.digital.compass.service.GPS_ProviderService;
import com.telvovo.digital.compass.ui.dialog.NoNetwork_Dialog;
import com.telvovo.digital.compass.ui.dialog.RateApp_Dialog;

import java.util.Locale;

public class InfoLocationActivity extends AppCompatActivity implements UpdateDetaiAddress, View.OnClickListener {
    private LatLng latLng;
    private double mLatitude;
    private double mLongitude;
    private TextView tvLatitude;
    private TextView tvLongitude;
    private TextView tvLocation;
    private GpsLocation mGpsLocation;
    private GPS_ProviderService mGpsServices;
    private LoadDetailLocationAsyn mLoadDetailLocationAsyn;
    private ImageView ivBack;
    private LinearLayout lnlCopyAddress;
    private MapFragment mapFragment;
    private GoogleMap mGoogleMap;
    /**
     * The map link used by the share button. It is set by setTextLocation or findGps and stays
     * null until one of them has coordinates.
     */
    private String shareLink;
    private LinearLayout lnlShareLocation;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // This is null when the extra is missing. setTextLocation, findGps and copying check for
        // that.
        mGpsLocation = (GpsLocation) getIntent().getSerializableExtra("MY_LOCATION");
        // findView must run before setTextLocation, which writes into the text views it looks up.
        findView();
        setTextLocation();
        // Reload the location and the map once a network connection is available
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Only a mobile or Wi-Fi state triggers a reload, and any other value from
                // checkNetwork is ignored. setUpMap is called only from here, so the map gets no
                // marker before the first such broadcast.
                int state = ConvertUtil.checkNetwork(InfoLocationActivity.this);
                if (state == ConvertUtil.TYPE_MOBILE || state == ConvertUtil.TYPE_WIFI) {
                    findGps();
                    setUpMap();
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
        // This check only shows the dialog; the reload itself waits for the receiver.
        int state = ConvertUtil.checkNetwork(InfoLocationActivity.this);
        if (state == ConvertUtil.TYPE_NOT_CONNECTED) {
            new NoNetwork_Dialog(this).show();
        }
    }

    private void setUpMap() {
        // getMapAsync delivers the map later, so the coordinates are read from mGpsLocation when
        // the callback runs, not when setUpMap is called. Each callback animates to zoom 15 and
        // adds one more marker, and earlier markers stay until onDestroy clears the map.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                latLng = new LatLng(mGpsLocation.getLatitude(), mGpsLocation.getLongitude());
                mGoogleMap = googleMap;
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15.0F);
                googleMap.animateCamera(cameraUpdate);
                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(mGpsLocation.getLatitude(), mGpsLocation.getLongitude())));
            }
        });
    }

    private void findGps() {
        // A lookup runs only when there is no location, or its address is empty or still the
        // placeholder "Wait...". After updateData stores a real address, later network changes and
        // results leave the location alone.
        if (mGpsLocation == null || TextUtils.isEmpty(mGpsLocation.getLocation())
                || mGpsLocation.getLocation().equals("Wait...")) {
            mLoadDetailLocationAsyn = new LoadDetailLocationAsyn(InfoLocationActivity.this, this);
            // A location passed in keeps its coordinates until a fix replaces them. Without
            // either, mGpsLocation is a fresh GpsLocation.
            if (mGpsLocation == null)
                mGpsLocation = new GpsLocation();
            // When canGetLocation is false nothing changes: the views keep their text and the
            // lookup task is created but never executed.
            mGpsServices = new GPS_ProviderService(InfoLocationActivity.this);
            if (mGpsServices.canGetLocation()) {

                mLatitude = mGpsServices.getLatitude();
                mLongitude = mGpsServices.getLongitude();
                String result[] = ConvertUtil.formatInDegree(mLatitude, mLongitude);
                tvLatitude.setText(result[0]);
                tvLongitude.setText(result[1]);
                mGpsLocation.setLongitude(mLongitude);
                mGpsLocation.setLatitude(mLatitude);
                // Locale.US keeps a decimal point in the numbers. A latitude of 21.5 prints as
                // 21.5 and not 21,5, which would clash with the comma that separates latitude from
                // longitude.
                shareLink = String.format(Locale.US, "http://www.google.com/maps/place/%s,%s", mLatitude, mLongitude);
                // The address comes back to updateData, so this thread does not wait for it.
                mLoadDetailLocationAsyn.execute(mLatitude, mLongitude);
            }
        }

    }

    private void findView() {
        // InterMasterUtil.showInter runs once per onCreate, before any view is looked up.
        InterMasterUtil.showInter(this);

        lnlCopyAddress = findViewById(R.id.info__ln_copy_location);
        lnlShareLocation = findViewById(R.id.info__ln_share);
        lnlShareLocation.setOnClickListener(this);
        lnlCopyAddress.setOnClickListener(this);
        tvLatitude = findViewById(R.id.info__tv_latitude);
        tvLongitude = findViewById(R.id.info__tv_longitude);
        tvLocation = findViewById(R.id.location__tv_address);
        ivBack = findViewById(R.id.info__iv_location_back);
        ivBack.setOnClickListener(this);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.info_location__map);
    }

    private void setTextLocation() {
        // With no extra, the views keep their layout text and shareLink stays null until findGps
        // gets a fix.
        if (mGpsLocation != null) {
            String result[] = ConvertUtil.formatInDegree(mGpsLocation.getLatitude(), mGpsLocation.getLongitude());
            tvLatitude.setText(result[0]);
            tvLongitude.setText(result[1]);
            shareLink = String.format(Locale.US, "http://www.google.com/maps/place/%s,%s", mGpsLocation.getLatitude(), mGpsLocation.getLongitude());
            tvLocation.setText(mGpsLocation.getLocation());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (mGoogleMap != null) {
            mGoogleMap.clear();
        }
    }

    /**
     * The address that findGps looked up.
     */
    @Override
    public void updateData(String address) {
        // Storing the address in mGpsLocation as well lets copy use it. It also makes findGps skip
        // later lookups, since the location is no longer empty or "Wait...".
        tvLocation.setText(address);
        mGpsLocation.setLocation(address);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 1 re-runs findGps, whatever the result code; other request
        // codes are ignored.
        if (requestCode == 1) {
            findGps();
        }
    }

    private void copyText(String labels, String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(labels, text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Text has been copied to clipboard!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info__iv_location_back:

                finish();
                break;
            case R.id.info__ln_copy_location:
                // Appending "" turns a null address into the text "null". Without any location
                // there is nothing to copy.
                copyText("address", mGpsLocation == null ? "" : mGpsLocation.getLocation() + "");
                break;
            case R.id.info__ln_share:
                // Sends shareLink as plain text through a chooser titled "Share location".
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareLink);
                startActivity(Intent.createChooser(intent, "Share location"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Reads the same COMPASS_DATA file and IS_RATED key that RateApp_Dialog writes. Until a
        // tap in that dialog sets the flag, back opens the dialog instead of leaving; once it is
        // set, back behaves normally.
        SharedPreferences share = getSharedPreferences("COMPASS_DATA", Context.MODE_PRIVATE);
        boolean isRated = share.getBoolean("IS_RATED", false);
        if (!isRated) {
            new RateApp_Dialog(this).show();
        } else {
            super.onBackPressed();
        }
    }
}
