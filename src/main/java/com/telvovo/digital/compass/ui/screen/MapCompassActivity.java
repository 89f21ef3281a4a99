/*
 * Runs a map screen that combines a Google map, a compass view, a tilt bubble and clock readouts.
 * onCreate wires the views and default settings, asks for the map asynchronously and starts a
 * one-second ticker whose handler refreshes the local time, GMT time and date. Accelerometer
 * events are smoothed by lowPass, turned into pixel offsets by updateInclination and animated onto
 * the bubble image. Once the map is ready, each camera stop feeds onCameraIdle, which shows the
 * target's coordinates and place name, while the buttons zoom, change map type, search places and
 * share the centre as a link.
 */
package com.telvovo.digital.compass.ui.screen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.msdk.view.InterMasterUtil;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.telvovo.digital.compass.R;
import com.telvovo.digital.compass.common.AppConstant;
import com.telvovo.digital.compass.common.ConvertUtil;
import com.telvovo.digital.compass.common.transfer.ControlBalance;
import com.telvovo.digital.compass.common.transfer.UpdateDetaiAddress;
import com.telvovo.digital.compass.common.transfer.UpdateViewCompass;
import com.telvovo.digital.compass.model.FormatInDegree;
import com.telvovo.digital.compass.model.ItemLocationMap;
import com.telvovo.digital.compass.service.GPS_ProviderService;
import com.telvovo.digital.compass.ui.adapter.ItemLocationAdapter;
import com.telvovo.digital.compass.ui.custom_view.MapCompassView;
import com.telvovo.digital.compass.ui.dialog.RateApp_Dialog;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The activity serves as its own listener for sensors, map readiness, camera idling, location
 * updates and clicks, and it passes itself to MapCompassView for two of that view's constructor
 * arguments.
 */
public class MapCompassActivity extends AppCompatActivity implements UpdateViewCompass, ControlBalance,
        UpdateDetaiAddress, OnMapReadyCallback, GoogleMap.OnCameraIdleListener, LocationListener, SensorEventListener, MapCompassView.EditText, View.OnClickListener {

    private MapCompassView mapCompassView;
    View loBundle;
    private ConvertUtil mConvertUtil;
    private TextView tvNameLocation;
    private GoogleMap mMap;
    private SupportMapFragment mMapFragment;
    private Sensor orientation;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private ImageView ivNeedle;
    ImageView imGyroscope;
    /**
     * The start pair holds the end point of the previous bubble animation, so each new animation
     * begins where the last one stopped.
     */
    private double startInclinationX = 0;
    private double startInclinationY = 0;
    /**
     * After updateInclination these hold pixel offsets from the bubble's centred position, not
     * angles.
     */
    private double currentInclinationX = 0;
    private double currentInclinationY = 0;
    private RelativeLayout rlShowTitle;
    private LinearLayout llMyLocation;
    private SensorManager sensorManager;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private GPS_ProviderService routeMapService;
    private Location location;
    private Double latitude;
    private Double longitude;
    /**
     * Both flags must be true before the ticker handler asks GPS_ProviderService for a location.
     */
    public static boolean isGpsEnabled;
    public static boolean isNetworkEnabled;
    TextView tvLatitudeDecimal;
    TextView tvLongitudeDecimal;
    TextView tvLatitudeDegree;
    TextView tvLongitudeDegree;
    TextView tvNumDirection;
    TextView tvDirection;
    TextView tvHeading;
    private ImageView ivZoomIn, ivZoomOut, ivLocationMap, ivSearch, ivTypeMap, ivShareMap, ivDeletePlace;
    ImageView imCompass;

    TextView tvBackMap;
    TextView tvSendSms;
    ImageView imShowTitle;
    AutoCompleteTextView tvAutocomplete;
    View loSearchPlace;
    TextView tvCurrentTime;
    TextView tvGmtTime;
    TextView tvDay;
    private DateTime dateTime;
    private Location currentLocation;

    /**
     * Shared static list; the autocomplete click handler reads it by row index.
     */
    public static ArrayList<ItemLocationMap> listPlaces = new ArrayList<>();
    /**
     * HH gives a 24-hour clock, and only the GMT formatter is pinned to UTC, so the other three
     * use the device's default zone.
     */
    private final DateTimeFormatter localFormat = DateTimeFormat.forPattern("HH:mm:ss");
    private final DateTimeFormatter gmtFormat = DateTimeFormat.forPattern("HH:mm:ss").withZone(DateTimeZone.UTC);
    private final DateTimeFormatter dayOfWeekFormat = DateTimeFormat.forPattern("EEE");
    private final DateTimeFormatter dateFormat = DateTimeFormat.forPattern("dd.MM.yyyy");


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set before findView, because every findViewById below reads from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_direction);

        // Order matters: setUpData and initMapDirection use views that findView looks up. An
        // exception in any step is printed, and the steps after it are skipped.
        try {
            findView();
            setUpData();
            initMapDirection();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void findView() {
        InterMasterUtil.showInter(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        llMyLocation = findViewById(R.id.ll_my_location);
        tvCurrentTime = findViewById(R.id.tv_local_time);
        tvGmtTime = findViewById(R.id.tv_gmt_time);
        tvDay = findViewById(R.id.tv_day);

        tvLatitudeDecimal = findViewById(R.id.tv_latitude_two);
        tvLongitudeDecimal = findViewById(R.id.tv_longitude_two);
        tvLatitudeDegree = findViewById(R.id.tv_latitude_three);
        tvLongitudeDegree = findViewById(R.id.tv_longitude_three);
        imGyroscope = findViewById(R.id.iv_gyroscope);
        tvDirection = findViewById(R.id.tv_direction);
        loBundle = findViewById(R.id.rl_bundle);
        tvNumDirection = findViewById(R.id.tv_number_direction);
        tvBackMap = findViewById(R.id.map__tv_back);
        ivSearch = findViewById(R.id.iv_search_map);
        ivZoomIn = findViewById(R.id.iv_zoom_in);
        ivZoomOut = findViewById(R.id.iv_zoom_out);
        ivTypeMap = findViewById(R.id.iv_type_map);
        ivNeedle = findViewById(R.id.map_route__iv_niddle);
        ivLocationMap = findViewById(R.id.iv_location_map);
        tvSendSms = findViewById(R.id.tv_send_sms);
        ivShareMap = findViewById(R.id.iv_share_map);
        ivDeletePlace = findViewById(R.id.imDeletePlace);
        rlShowTitle = findViewById(R.id.loShowTitle);
        tvAutocomplete = findViewById(R.id.tv_autocomplete);
        loSearchPlace = findViewById(R.id.rl_search_place);
        imShowTitle = findViewById(R.id.iv_show_title);
        imCompass = findViewById(R.id.map_route__iv_compass);
        rlShowTitle.setOnClickListener(this);
        ivDeletePlace.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivZoomIn.setOnClickListener(this);
        ivZoomOut.setOnClickListener(this);
        ivTypeMap.setOnClickListener(this);
        ivLocationMap.setOnClickListener(this);
        tvSendSms.setOnClickListener(this);
        ivShareMap.setOnClickListener(this);
        tvBackMap.setOnClickListener(this);
        // arrowView and ivNeedle must be assigned before start(), which onResume calls after the
        // sensor setup below.
        mapCompassView = new MapCompassView(this, this,
                this);
        mapCompassView.arrowView = imCompass;
        mapCompassView.ivNeedle = ivNeedle;

        // Setting defaults: a missing or empty unit of measure becomes METRIC, and a missing or
        // empty "mangetic" entry is stored with its own key as the value.
        if (FormatInDegree.getSetting(this, AppConstant.UNIT_MEASURE) == null ||
                FormatInDegree.getSetting(this, AppConstant.UNIT_MEASURE).equals("")) {

            FormatInDegree.saveSettings(this, AppConstant.UNIT_MEASURE, AppConstant.METRIC);
        }

        if (FormatInDegree.getSetting(this, "mangetic") == null ||
                FormatInDegree.getSetting(this, "mangetic").equals("")) {

            FormatInDegree.saveSettings(this, "mangetic", "mangetic");

        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // getDefaultSensor returns null when the device lacks that sensor type; the three sensors
        // are registered in onResume.
        orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        askPerLocation();

    }

    /**
     * On Android 6.0 and later the runtime permission prompt appears only when fine location is
     * not yet granted, using request code 1; older versions grant it at install time.
     */
    public void askPerLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void changeCoordinate(float azimuth) {

        // The cast truncates toward zero, so an azimuth of 67.8 shows as "67".
        tvNumDirection.setText("" + (int) azimuth);

        // Eight 45° sectors centred on each compass point, with north wrapping across 0/360. 22.9
        // reads N, 23 reads NE, and 67.5 reads NE like the 67 shown beside it.
        if ((azimuth >= 0 && azimuth < 23) || (azimuth <= 360 && azimuth > 337)) {
            tvDirection.setText("°N");
        } else if (azimuth >= 293 && azimuth <= 337) {
            tvDirection.setText("°NW");
        } else if (azimuth >= 248 && azimuth < 293) {
            tvDirection.setText("°W");
        } else if (azimuth >= 203 && azimuth < 248) {
            tvDirection.setText("°SW");
        } else if (azimuth >= 158 && azimuth < 203) {
            tvDirection.setText("°S");
        } else if (azimuth >= 113 && azimuth < 158) {
            tvDirection.setText("°SE");
        } else if (azimuth >= 68 && azimuth < 113) {
            tvDirection.setText("°E");
        } else if (azimuth >= 23 && azimuth < 68) {
            tvDirection.setText("°NE");
        }

        // An azimuth outside 0–360 matches no branch above, and the direction suffix keeps its
        // previous text.
        updateHeading(azimuth);
        // Both texts were just set above, so this check passes unless a view still holds an empty
        // string.
        if (!"".equals(tvNumDirection.getText()) && !"".equals(tvDirection.getText())) {
            updateDirection(tvNumDirection.getText() + " " + tvDirection.getText());
        }
    }

    public void updateHeading(float heading) {
        try {
            tvHeading.setText(((int) heading) + "°");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The offsets are in pixels relative to the view's laid-out position. Fill-after keeps the
     * view at newPos once the animation ends, so the next call can start from there.
     */
    public static void animate(View view, double[] originalPos, double[] newPos, int durationInMillis) {
        try {
            TranslateAnimation anim = new TranslateAnimation((float) originalPos[0], (float) newPos[0],
                    (float) originalPos[1], (float) newPos[1]);
            anim.setDuration(durationInMillis);
            anim.setFillEnabled(true);
            anim.setFillAfter(true);
            view.startAnimation(anim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateMagnetic(double magnetic) {

    }

    @Override
    public void updateRoll(double roll, double rollPrecentage) {

    }

    public void updateDirection(String direction) {
    }

    private void initMapDirection() {
        // A search action from the keyboard geocodes the typed text with
        // ConvertUtil.getLocationByName and zooms to level 16. It returns true only for the search
        // action, so other editor actions keep their default handling.
        tvAutocomplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    FormatInDegree.hideSoftKeyboard(MapCompassActivity.this, tvAutocomplete);
                    LatLng latLng = mConvertUtil.getLocationByName(tvAutocomplete.getText().toString());
                    // A name that cannot be resolved leaves the camera where it is.
                    if (latLng != null)
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                    handled = true;
                }
                return handled;
            }
        });

        // Row index i is looked up in the static listPlaces, so the list must hold the adapter's
        // rows in the same order.
        tvAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tvAutocomplete.setText(listPlaces.get(i).getDescription());

                FormatInDegree.hideSoftKeyboard(MapCompassActivity.this, tvAutocomplete);
                LatLng latLng = mConvertUtil.getLocationByName(tvAutocomplete.getText().toString());
                if (latLng != null)
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            }
        });
    }

    private void setUpData() {
        tvNameLocation = findViewById(R.id.map__tv_location);
        // A TextView has to be selected for marquee scrolling of a long place name to run.
        tvNameLocation.setSelected(true);
        tvAutocomplete.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        imShowTitle.setImageResource(R.drawable.ic_arrow_expand);

        mConvertUtil = new ConvertUtil(getApplication());

        mMapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);

        // getMapAsync later calls onMapReady, which is where mMap is first assigned, so the map
        // handlers must not run before that.
        if (mMapFragment != null)
            mMapFragment.getMapAsync(this);

        tvAutocomplete.setAdapter(new ItemLocationAdapter(this.getApplication(), R.layout.item_location_map));

        try {
            // Thread.start throws if the thread has already been started, and any such exception
            // is swallowed here.
            thread.start();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 matches the one findPlace uses for the place picker.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Place place;
                // The map is cleared first, so only the newly picked place carries a marker. Its
                // camera zoom is 12, wider than the 16 used for typed searches.
                mMap.clear();
                place = PlaceAutocomplete.getPlace(this, data);
                LatLng gps = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                CameraUpdate myLocation = CameraUpdateFactory.newLatLngZoom(gps, 12);
                mMap.addMarker(new MarkerOptions()
                        .title(place.getName() + "")
                        .snippet(place.getAddress() + "")
                        .position(gps));
                mMap.animateCamera(myLocation);
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.e("TAG", status.getStatusMessage());
            }

        }
    }

    public void findPlace() {
        try {
            // MODE_OVERLAY shows the picker over this screen, and the result comes back through
            // onActivityResult.
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build(MapCompassActivity.this);
            startActivityForResult(intent, 1);

        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("MissingPermission")

    public void getDeviceLocation() {
        // Only the last known location is read, and no new fix is requested. When it is null the
        // camera stays put. Otherwise it is kept in location and the camera moves there at zoom
        // 12.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        if (fusedLocationProviderClient == null) {
            return;
        }

        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this,
                new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location loc) {
                        if (loc != null) {
                            location = loc;
                            CameraUpdate myLocation = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12);
                            mMap.animateCamera(myLocation);
                        }

                    }
                });
    }

    /**
     * Exponential smoothing done in place on output. With alpha 0.3, a stored 0 and a new reading
     * of 10 give 3. The first call, with output null, returns the input array itself, which then
     * becomes the stored state.
     */
    protected float[] lowPass(float[] input, float[] output, float alpha) {
        if (output == null)
            return input;

        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + alpha * (input[i] - output[i]);
        }
        return output;
    }

    private float[] mGravity;
    /**
     * Smoothing factor for accelerometer readings; a smaller value reacts more slowly and damps
     * more noise.
     */
    private float BETA = 0.3f;

    private void updateInclination() {
        // The gravity vector is scaled to unit length, so (0, 0, 9.81) on a flat device gives (0,
        // 0, 1), and the bubble sits at zero offset.
        double g = Math.sqrt(mGravity[0] * mGravity[0] + mGravity[1] * mGravity[1]
                + mGravity[2] * mGravity[2]);
        double[] gNormed = {mGravity[0] / g, mGravity[1] / g, mGravity[2] / g};
        currentInclinationX = -Math.toDegrees(Math.asin(gNormed[0]));
        currentInclinationY = Math.toDegrees(Math.asin(gNormed[1]));
        // getWidth() / 2 is integer division done before widening, so a width of 101 gives 50.
        double halfBundle = loBundle.getWidth() / 2;
        double halfBall = imGyroscope.getWidth() / 2;
        double offset = halfBundle - halfBall;
        // These assignments replace the angle values above, so the fields end up as pixel offsets,
        // not degrees. With a bundle width of 400 and a ball width of 100, offset is 150, and
        // gNormed[0] = 0.5 gives -75.
        currentInclinationX = -gNormed[0] * offset;
        currentInclinationY = gNormed[1] * offset;
    }

    @Override
    public void onCameraIdle() {
        // The camera target is the map centre. Since rotate gestures are off, the map keeps north
        // up.
        CameraPosition myLocation = mMap.getCameraPosition();
        latitude = myLocation.target.latitude;
        longitude = myLocation.target.longitude;
        // formatDegree returns the latitude text at index 0 and the longitude text at index 1.
        String [] degrees = FormatInDegree.formatDegree(latitude,longitude);
        tvLatitudeDegree.setText(degrees[0]);
        tvLongitudeDegree.setText(degrees[1]);

        // %f prints six decimals in the default locale, so some locales use a comma as the
        // separator.
        tvLatitudeDecimal.setText(String.format("%f°", latitude));
        tvLongitudeDecimal.setText(String.format("%f°", longitude));
        FormatInDegree.formatDegreeMinutes(latitude, longitude);

        // The place name is resolved again from the current camera target through
        // ConvertUtil.getLocationName.
        tvNameLocation.setText(mConvertUtil.getLocationName(mMap.getCameraPosition().target));
    }

    /**
     * Ticks once per second and hands each tick to the handler, because views may only be changed
     * on the main thread. onDestroy interrupts it, and that ends the loop.
     */
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Sleeping before each tick means the first clock update arrives about one second
            // after start.
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                Message msg = Message.obtain();
                msg.obj = "";
                handler.sendMessage(msg);
            }
        }
    });

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                dateTime = new DateTime();

                tvCurrentTime.setText("local " + dateTime.toString(localFormat));
                tvGmtTime.setText("GMT " + dateTime.toString(gmtFormat));
                // The day is shown as its upper-cased three-letter abbreviation, followed by the
                // date as day.month.year.
                tvDay.setText(dateTime.toString(dayOfWeekFormat).toUpperCase() + " " + dateTime.toString(dateFormat));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isGpsEnabled && isNetworkEnabled) {
                if (routeMapService == null) {
                    routeMapService = new GPS_ProviderService(MapCompassActivity.this);
                }
                // Once a non-null location is stored, later ticks stop querying the service.
                if (currentLocation == null) {
                    if (routeMapService.getLocation() != null) {
                        currentLocation = routeMapService.getLocation();
                    }
                }
            }


        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // SENSOR_DELAY_GAME gives frequent updates for a smooth bubble; onPause removes all three
        // registrations with one call.
        sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        // mapCompassView.start runs after the fields set in findView are in place, because
        // onResume always follows onCreate.
        mapCompassView.start();
    }

    /**
     * Pairs with onResume: the sensors stop while the screen is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        mapCompassView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The interrupt wakes the ticker from its sleep, and its catch block then returns.
        thread.interrupt();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events are handled here; orientation and magnetic field events reach
        // this method without any effect.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // The event array is cloned so the smoothing state never shares storage with the
                // event object.
                mGravity = lowPass(event.values.clone(), mGravity, BETA);
                updateInclination();
                // The offsets are negated, so the bubble moves opposite to the tilt, and each 210
                // ms animation starts from the previous end point.
                animate(imGyroscope, new double[]{startInclinationX, startInclinationY}, new double[]{-currentInclinationX, -currentInclinationY}, 210);
                startInclinationX = -currentInclinationX;
                startInclinationY = -currentInclinationY;
                break;

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnCameraIdleListener(this);
        mMap.getUiSettings().setCompassEnabled(true);
        // With rotation disabled the map stays north-up, while the map's own compass is still
        // enabled.
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Either fine or coarse permission turns on the my-location layer and the location
        // lookups; with neither, the map stays at its default camera.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);

            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(MapCompassActivity.this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location loc) {
                    // The last known location can be null
                    if (loc != null) {
                        Log.d("mLocation", "lat:" + loc.getLatitude() + " long: " + loc.getLongitude());
                    }
                }
            });

            // After 500 ms, getDeviceLocation recentres the camera on the last known location.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getDeviceLocation();
                }
            }, 500);
        }


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.map__tv_back:
                finish();
                break;
            case R.id.iv_search_map:
                findPlace();

                break;
            case R.id.iv_zoom_in:
                try {
                    if (mMap != null) {
                        mMap.animateCamera(CameraUpdateFactory.zoomIn());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_zoom_out:
                try {
                    if (mMap != null) {
                        mMap.animateCamera(CameraUpdateFactory.zoomOut());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_type_map:
                if (mMap != null) {
                    // Each tap advances the map type in the cycle normal, hybrid, satellite,
                    // terrain, normal. Any other type matches no case and is left unchanged.
                    switch (mMap.getMapType()) {
                        case GoogleMap.MAP_TYPE_NORMAL:
                            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            break;
                        case GoogleMap.MAP_TYPE_SATELLITE:
                            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                            break;
                        case GoogleMap.MAP_TYPE_HYBRID:
                            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                            break;
                        case GoogleMap.MAP_TYPE_TERRAIN:
                            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            break;
                    }

                }
                break;
            case R.id.iv_location_map:
                // A fresh GPS_ProviderService replaces the one the ticker may have created, and
                // then the camera recentres on the last known location.
                routeMapService = new GPS_ProviderService(MapCompassActivity.this);
                getDeviceLocation();
                break;
            case R.id.tv_send_sms:
                if (mMap != null) {
                    LatLng target = mMap.getCameraPosition().target;
                    // Locale.US makes %f use a dot and six decimals, so latitude 12.5 becomes
                    // "12.500000", and the message carries a maps place link of the form
                    // latitude,longitude.
                    String lat = String.format(Locale.US, "%f", target.latitude).replace(",", ".");
                    String lon = String.format(Locale.US, "%f", target.longitude).replace(",", ".");
                    String uri = String.format(Locale.US, "http://www.google.com/maps/place/%s,%s", lat, lon);
                    // The empty smsto: address makes the messaging app open with the body filled
                    // in and no recipient.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                    sendIntent.putExtra("sms_body", uri);
                    startActivity(sendIntent);
                }
                break;
            case R.id.iv_share_map:
                try {
                    if (mMap != null) {
                        LatLng target = mMap.getCameraPosition().target;
                        String lat = String.format(Locale.US, "%f", target.latitude).replace(",", ".");
                        String lon = String.format(Locale.US, "%f", target.longitude).replace(",", ".");
                        String uri = String.format(Locale.US, "http://www.google.com/maps/place/%s,%s", lat, lon);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, uri);
                        startActivity(Intent.createChooser(shareIntent, "Share Location"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imDeletePlace:

                // Two-step behaviour: a tap with text present only clears the text. A tap on an
                // empty field hides the visible search panel and removes all map markers.
                if (tvAutocomplete.getText().length() == 0) {
                    if (loSearchPlace.isShown()) {
                        FormatInDegree.hideSoftKeyboard(this, tvAutocomplete);
                        loSearchPlace.setVisibility(View.GONE);
                        try {
                            mMap.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    tvAutocomplete.setText("");
                }
                break;
            case R.id.loShowTitle:
                // Toggles the location details panel and flips the arrow icon to match its new
                // state.
                if (llMyLocation.isShown()) {
                    llMyLocation.setVisibility(View.GONE);
                    imShowTitle.setImageResource(R.drawable.ic_arrow_expand);
                } else {

                    llMyLocation.setVisibility(View.VISIBLE);
                    imShowTitle.setImageResource(R.drawable.ic_arrow_collasse);
                }
                break;
        }
    }

    @Override
    public void onScreenDown() {
        // The needle image is hidden while the screen faces down and shown again when it faces up.
        ivNeedle.setVisibility(View.GONE);
    }

    @Override
    public void onScreenUp() {
        ivNeedle.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateData(String data) {
    }

    @Override
    public void exit() {

    }

    @Override
    public void onBackPressed() {
        // Until IS_RATED is true in the COMPASS_DATA preferences, back shows the rating dialog
        // instead of leaving. Once it is true, back behaves normally.
        SharedPreferences pref = getSharedPreferences("COMPASS_DATA", Context.MODE_PRIVATE);
        if (!pref.getBoolean("IS_RATED",false)){
            RateApp_Dialog dialog = new RateApp_Dialog(this);
            dialog.show();
        } else
            super.onBackPressed();
    }
}
