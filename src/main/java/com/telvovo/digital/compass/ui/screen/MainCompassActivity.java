/*
 * Runs the main compass screen: onCreate wires up the views, sensors, location requests and a
 * connectivity receiver, and the activity then keeps the heading, field strength, address and a
 * tilt bubble current while it is in front. Location flows from the fused provider's last fix and
 * its periodic updates into a started service, and the answer comes back through
 * AddressResultReceiver to fill the address line. A second path through the GPS service runs when
 * a network appears or the permission dialog returns. Accelerometer readings are smoothed, turned
 * into pixel offsets and played as a short slide of the bubble, while heading and field values
 * arrive through the UpdateViewCompass callbacks. onResume and onPause start and stop the sensors,
 * location updates and compass view as a pair.
 */
package com.telvovo.digital.compass.ui.screen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.msdk.apidata.UpdatelView;
import com.facebook.msdk.view.InterMasterUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.telvovo.digital.compass.R;
import com.telvovo.digital.compass.common.AppConstant;
import com.telvovo.digital.compass.common.ConvertUtil;
import com.telvovo.digital.compass.common.transfer.ControlBalance;
import com.telvovo.digital.compass.common.transfer.LoadDetailLocationAsyn;
import com.telvovo.digital.compass.common.transfer.UpdateDetaiAddress;
import com.telvovo.digital.compass.common.transfer.UpdateViewCompass;
import com.telvovo.digital.compass.model.GpsLocation;
import com.telvovo.digital.compass.model.ParseInfoLocation;
import com.telvovo.digital.compass.service.GPS_ProviderService;
import com.telvovo.digital.compass.service.LocationLoadService;
import com.telvovo.digital.compass.ui.custom_view.MainCompassView;
import com.telvovo.digital.compass.ui.dialog.NoNetwork_Dialog;
import com.telvovo.digital.compass.ui.dialog.NoSensor_Dialog;
import com.telvovo.digital.compass.ui.dialog.RateApp_Dialog;
import com.telvovo.digital.compass.ui.weather_package.WeatherActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the listener for its own compass view, address loader, sensor events and clicks, so all
 * of those callbacks land on this one instance and share its fields.
 */
public class MainCompassActivity extends AppCompatActivity implements UpdateViewCompass, View.OnClickListener,
        ControlBalance, UpdateDetaiAddress, SensorEventListener {

    /**
     * The same code must be checked in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 68;
    /**
     * Created in findView, which must run before getAddress and the update calls that use this
     * client.
     */
    private FusedLocationProviderClient fusedLocationProviderClient;
    private BroadcastReceiver broadcastReceiver;
    /**
     * The newest fix, from either the last known location or the update callback;
     * startIntentService sends it to the address service.
     */
    private Location mLastLocation;
    private String mLocationOutput;
    private String mFullLocation;
    /**
     * Written both by the fused update callback and by setUpGPS, so it holds whichever source
     * reported last.
     */
    private double mLatitude;
    private double mLongitude;
    private AddressResultReceiver addressResultReceiver;
    private TextView tvDegree;
    private MainCompassView mainCompassView;
    private TextView tvLocation;
    private TextView tvMagnetic;
    private LinearLayout lnlGoogleMap;
    private LinearLayout lnlLocation;
    private LinearLayout lnlShareLocation;
    private LinearLayout lnlWeatherDaily;
    private ImageView ivSetting;
    private GPS_ProviderService mGpsServices;
    private LoadDetailLocationAsyn mLoadDetailLocationAsyn;
    /**
     * Created in findView before any GPS path can run; setUpGPS fills its coordinates, updateData
     * fills its address text, and the info-location screen receives it.
     */
    private GpsLocation mGpsLocation;
    private SensorManager sensorManager;
    private Sensor mOrientation, mAccelerometer, mMagnetometer;
    private RelativeLayout rlMain;
    /**
     * Zero enables the accelerometer bubble branch in onSensorChanged and the extra orientation
     * registration in onResume; no shown code changes it.
     */
    private int method = 0;
    private LocationRequest mLocationRequest;
    private ImageView ivNeedle;
    /**
     * Smoothed gravity vector; it stays null until the first accelerometer event, and
     * updateInclination must not run before then.
     */
    float[] mGravity;
    float[] mGeomagnetic;
    /**
     * A batch may hold several fixes: each one overwrites the coordinates and starts the address
     * service, so the last fix in the list is the one that remains stored.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null) {
                List<Location> locationList = locationResult.getLocations();
                for (Location location : locationList) {
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                    mLastLocation = location;
                    getLocation();
                }
            }
        }
    };
    boolean isNidle;

    /**
     * The start values hold where the bubble's last animation ended, and the current values hold
     * the newest target offset in pixels.
     */
    private double startInclinationX, startInclinationY, currentIncX, currentIncY;
    /**
     * Smoothing factor for lowPass: each reading moves the stored value 30% of the way toward the
     * new sample.
     */
    private float BETA = 0.3f;


    private ImageView ivBubble,ivCenterBottom;

    /**
     * The order matters: findView creates the location client and mGpsLocation, setAnimImgClick
     * needs the views it finds, and sendRequestLocation must build mLocationRequest before
     * setlocationSetting and the later startLocationUpdates use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findView();
        setAnimImgClick();
        setupSensor();
        checkPermission();
        // The Handler is made on the main thread here, so the service's result is posted back to
        // the main thread, where it is allowed to touch tvLocation.
        addressResultReceiver = new AddressResultReceiver(new Handler());
        sendRequestLocation();
        setlocationSetting();
        getAddress();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each broadcast that reports a mobile or wifi connection runs setUpGPS again; a lost
        // connection only triggers the dialog check below, which happens once at creation.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int status = ConvertUtil.checkNetwork(MainCompassActivity.this);

                if (status == ConvertUtil.TYPE_MOBILE || status == ConvertUtil.TYPE_WIFI) {
                    setUpGPS();
                }
            }
        };

        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(broadcastReceiver, intentFilter);
        int status = ConvertUtil.checkNetwork(this);
        if (status == ConvertUtil.TYPE_NOT_CONNECTED) {
            //show waning not Connection
            NoNetwork_Dialog warningNotConnected = new NoNetwork_Dialog(this);
            warningNotConnected.show();
        }
    }

    /**
     * A fresh loader and GPS service are built on every call. When the service can give a
     * location, its coordinates are copied into the fields and into mGpsLocation, and the loader
     * is run with latitude first and then longitude; its answer returns through updateData.
     */
    private void setUpGPS() {
        mLoadDetailLocationAsyn = new LoadDetailLocationAsyn(this, this);
        mGpsServices = new GPS_ProviderService(this);
        if (mGpsServices.canGetLocation()) {
            mLatitude = mGpsServices.getLatitude();
            mLongitude = mGpsServices.getLongitude();
            mGpsLocation.setLongitude(mLongitude);
            mGpsLocation.setLatitude(mLatitude);

            mLoadDetailLocationAsyn.execute(mLatitude, mLongitude);
        }
    }

    /**
     * The address service is only started when the platform reports a Geocoder backend; without
     * one the address line keeps its previous text.
     */
    private void getLocation() {
        if (Geocoder.isPresent()) {
            startIntentService();
        }
    }

    private void stopUpdateLocation() {
        fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Needs the request built by sendRequestLocation; a null Looper lets the client deliver
        // callbacks on the calling thread's looper.
        fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null /* Looper */);
    }

    private void displayAddressOutput(String address) {
        tvLocation.setText(address);
    }

    /**
     * The extra keys must match those the service reads, and the receiver key ties its reply to
     * AddressResultReceiver.
     */
    protected void startIntentService() {
        Intent intent = new Intent(getApplication(), LocationLoadService.class);
        intent.putExtra("com.gpscompass.navigationmap.RECEIVER", addressResultReceiver);
        intent.putExtra("com.gpscompass.navigationmap.LOCATION_DATA_EXTRA", mLastLocation);
        getApplication().startService(intent);
    }

    @SuppressLint("MissingPermission")
    private void getAddress() {
        // Runs once; a null last location, as on a device with no cached fix, is skipped, and the
        // address then waits for the first periodic update.
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    mLastLocation = location;
                    getLocation();
                }
            }
        });
    }

    @SuppressLint("RestrictedApi")
    private void sendRequestLocation() {
        // Asks for high-accuracy fixes about every 10000 ms and accepts them as often as every
        // 5000 ms when other clients request faster.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void setlocationSetting() {
        // When the device's location settings already satisfy the request, getResult returns
        // normally and nothing further happens.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this.getApplication());
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    task.getResult(ApiException.class);
                } catch (ApiException exception) {
                    // Only RESOLUTION_REQUIRED is acted on, by showing the system dialog; any
                    // other status code is dropped silently.
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvableApiException = (ResolvableApiException) exception;
                                // The result of this resolution comes back with code 100, and
                                // nothing reads it.
                                resolvableApiException.startResolutionForResult(MainCompassActivity.this, 100);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Inner, not static, so it can write the activity's address fields and update its text view.
     */
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Each missing string becomes empty rather than null, so displayAddressOutput never
            // receives null; only the full address is displayed, and the short form is just kept.
            if (resultData == null) {
                return;
            }
            mLocationOutput = resultData.getString("com.gpscompass.navigationmap.RESULT_DATA_KEY");
            mFullLocation = resultData.getString("com.gpscompass.navigationmap.RESULT_DATA_KEY_FULL");
            if (mLocationOutput == null) {
                mLocationOutput = "";
            }
            if (mFullLocation == null) {
                mFullLocation = "";
            }
            displayAddressOutput(mFullLocation);
        }
    }

    /**
     * Only looks up the sensors and bubble views; listening starts in onResume.
     */
    private void setupSensor(){


        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        ivCenterBottom = findViewById(R.id.iv_main_center);
        ivBubble = findViewById(R.id.iv_ball_yellow);
        // getDefaultSensor returns null for a type the device lacks.
        mOrientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

    }


    /**
     * Returns true only when fine location is already granted; otherwise it asks, either straight
     * away or after the explanation dialog, and returns false. onCreate ignores the return value
     * and goes on.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(MainCompassActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {


            if (ActivityCompat.shouldShowRequestPermissionRationale(MainCompassActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                new android.app.AlertDialog.Builder(MainCompassActivity.this)
                        .setTitle("GPS is settings")
                        .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                        .setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MainCompassActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(MainCompassActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * setUpGPS runs for this request code whether the permission was granted or denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION)
            setUpGPS();
    }

    /**
     * Besides finding views, this creates the location client and mGpsLocation, which later steps
     * rely on.
     */
    private void findView() {
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        InterMasterUtil.showInter(this);
        mGpsLocation = new GpsLocation();
        mGpsLocation.setLocation("");
        UpdatelView upgradeView = findViewById(R.id.home_new_version);
        tvLocation = findViewById(R.id.main_tv__address);
        // A marquee only scrolls while the view is selected, hence setSelected(true).
        tvLocation.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvLocation.setSelected(true);
        tvLocation.setText("Wait...");
        tvLocation.setOnClickListener(this);

        tvMagnetic = findViewById(R.id.main_tv__feild);
        lnlWeatherDaily = findViewById(R.id.main_lnl__weather);
        ivNeedle = findViewById(R.id.main_iv__niddle);
        lnlGoogleMap = findViewById(R.id.main_lnl__map_direction);
        lnlShareLocation = findViewById(R.id.main_lnl__share_location);
        lnlLocation = findViewById(R.id.main_lnl__info_location);
        ivSetting =findViewById(R.id.main_iv__setting);
        rlMain = findViewById(R.id.home_lnl__main);
        rlMain.setOnClickListener(this);
        lnlLocation.setOnClickListener(this);
        lnlGoogleMap.setOnClickListener(this);
        lnlShareLocation.setOnClickListener(this);
        lnlWeatherDaily.setOnClickListener(this);
        ivSetting.setOnClickListener(this);


        tvDegree = findViewById(R.id.main_tv__degree);
        // Built in code with this activity passed as each listener, not found from the layout.
        mainCompassView = new MainCompassView(this,this, this);

        if (!AppConstant.IS_SENSOR) {
            NoSensor_Dialog noSensor_dialog = new NoSensor_Dialog(this, this);
            noSensor_dialog.show();
        }
        // Only when this check returns false does the compass view receive the layout's dial and
        // needle images to drive.
        boolean isUpgradeView = com.facebook.msdk.AppConstant.checkUpradel(upgradeView,this);
        if (!isUpgradeView){
            mainCompassView.arrowView = findViewById(R.id.main_iv__compass);
            mainCompassView.ivNeedle = ivNeedle;
        }



    }

    /**
     * Each of the four panels scales up on finger down and returns on finger up; returning false
     * lets the touch go on to the click listener, so onClick still fires.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setAnimImgClick(){
        final Animation animEnlargeClick = AnimationUtils.loadAnimation(this, R.anim.anim_enlarge_click);
        lnlGoogleMap.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lnlGoogleMap.startAnimation(animEnlargeClick);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        lnlGoogleMap.clearAnimation();
                        break;
                    }
                }
                return false;
            }
        });

        lnlWeatherDaily.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lnlWeatherDaily.startAnimation(animEnlargeClick);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        lnlWeatherDaily.clearAnimation();
                        break;
                    }
                }
                return false;
            }
        });

        lnlLocation.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lnlLocation.startAnimation(animEnlargeClick);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        lnlLocation.clearAnimation();
                        break;
                    }
                }
                return false;
            }
        });

        lnlShareLocation.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lnlShareLocation.startAnimation(animEnlargeClick);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        lnlShareLocation.clearAnimation();
                        break;
                    }
                }
                return false;
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Matches onResume: one unregisterListener(this) call drops every sensor this activity
     * registered, and the location callback is removed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mainCompassView.stop();
        sensorManager.unregisterListener(this);
        stopUpdateLocation();
    }

    @Override
    protected void onResume() {
        // Registers the orientation, accelerometer and magnetometer sensors at game rate.
        super.onResume();
        mainCompassView.start();
        startLocationUpdates();
        if(method == 0)
            sensorManager.registerListener(this,mOrientation,SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this,mOrientation,SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this,mAccelerometer,SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this,mMagnetometer,SensorManager.SENSOR_DELAY_GAME);

    }

    @Override
    protected void onStop() {
        super.onStop();
        mainCompassView.stop();

    }

    /**
     * Hides the needle when the compass view reports the screen down, and onScreenUp shows it
     * again.
     */
    @Override
    public void onScreenDown() {
        ivNeedle.setVisibility(View.GONE);
    }

    @Override
    public void onScreenUp() {
        ivNeedle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Dispatches by view id; a click on the root layout or the address text matches no case and
     * does nothing.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.main_iv__setting:
                startActivity(new Intent(this,SettingActivity.class));
                break;
            case R.id.main_lnl__info_location:
                    // Passes the shared mGpsLocation, so the new screen sees whatever address
                    // updateData last stored.
                    Intent intentLo = new Intent(this, InfoLocationActivity.class);
                    intentLo.putExtra("MY_LOCATION",mGpsLocation);
                    startActivity(intentLo);
                break;
            case R.id.main_lnl__map_direction:
                    Intent intentMap = new Intent(this, MapCompassActivity.class);
                    startActivity(intentMap);
                break;
            case R.id.main_lnl__share_location:
                // the GPS service only exists once a network connection has been seen
                Location location = mGpsServices != null ? mGpsServices.getLocation() : null;
                if(location != null){
                    // %f gives six decimals, for example 21.5 becomes "21.500000"; the US locale
                    // keeps the decimal separator a dot.
                    String lati = String.format(Locale.US, "%f", location.getLatitude()).replace(",", ".");
                    String longi = String.format(Locale.US, "%f", location.getLongitude()).replace(",", ".");

                    String strUri = String.format(Locale.US, "http://www.google.com/maps/place/%s,%s", lati, longi);

                    Intent pIntent = new Intent(Intent.ACTION_SEND);
                    pIntent.setType("text/plain");
                    pIntent.putExtra(Intent.EXTRA_TEXT, strUri);
                    startActivity(Intent.createChooser(pIntent, "Share Location"));
                }else{
                    Toast.makeText(this,"No location!",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.main_lnl__weather:
                    Intent intentWeather = new Intent(this,WeatherActivity.class);
                    startActivity(intentWeather);
                break;
        }
    }

    /**
     * Swaps the root layout's background for the given drawable resource.
     */
    public void setBackground(int id) {
        rlMain.setBackgroundResource(id);
    }

    /**
     * The int cast drops the fraction, so 22.9 shows "22°N" and falls in the north range, while
     * 23.0 shows "23°NE".
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void changeCoordinate(float data) {
        // Each direction covers about a 45° sector. North wraps around zero as [0, 23) plus (337,
        // 360]. So 340 shows "340°N" and 300 shows "300°NW". A value above 360 matches no branch
        // and leaves the previous text in place.
        if ((data >= 0 && data < 23) || (data <= 360 && data > 337))
            tvDegree.setText((int) data + "°N");
        else if (data >= 293 && data <= 337)
            tvDegree.setText((int) data + "°NW");
        else if (data >= 248 && data < 293)
            tvDegree.setText((int) data + "°W");
        else if (data >= 203 && data < 248)
            tvDegree.setText((int) data + "°SW");
        else if (data >= 158 && data < 203)
            tvDegree.setText((int) data + "°S");
        else if (data >= 113 && data < 158)
            tvDegree.setText((int) data + "°SE");
        else if (data >= 68 && data < 113)
            tvDegree.setText((int) data + "°E");
        else if (data >= 23 && data < 68)
            tvDegree.setText((int) data + "°NE");
    }


    /**
     * Math.round gives a whole number, so 47.6 shows "48μT".
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void updateMagnetic(double data) {
        tvMagnetic.setText(Math.round(data) + "μT");
    }


    @Override
    public void updateRoll(double data1, double data2) {
    }

    @Override
    public void exit() {
        finish();
    }

    /**
     * Callback for the address loaded from setUpGPS's coordinates; it fills only mGpsLocation's
     * text and leaves the on-screen address alone.
     */
    @Override
    public void updateData(String location) {
        mGpsLocation.setLocation(location);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    List<Double> sample = new ArrayList<>();
    ParseInfoLocation mean = new ParseInfoLocation();


    /**
     * Accelerometer events are cloned because the event's array may be reused by the platform,
     * then smoothed into mGravity and used to slide the bubble from its last offset to the new
     * one.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if(method ==0) {
            switch (sensorEvent.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    float[] gravity = sensorEvent.values.clone();
                    mGravity = lowPass(gravity, mGravity, BETA);
                    updateInclination();
                    if (!isNidle) {
                        animate(
                                ivBubble,
                                new double[]{startInclinationX, startInclinationY},
                                new double[]{-currentIncX, -currentIncY},
                                210);
                        // Remembering the target as the next start lets the next animation begin
                        // where this one ended, with no jump.
                        startInclinationX = -currentIncX;
                        startInclinationY = -currentIncY;
                    }
                    break;
            }
        }
        // This block needs both gravity and a geomagnetic vector; getRotationMatrix returns false
        // when the two give no usable matrix, and the bubble then keeps its place.
        if (mGravity != null && mGeomagnetic != null) {
            float[] R = new float[9];
            float[] I = new float[9];
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
            if (success) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(R, orientation);
                updateInclination();
                if (!isNidle) {
                    animate(
                            ivBubble,
                            new double[]{startInclinationX, startInclinationY},
                            new double[]{-currentIncX, -currentIncY},
                            210);
                    startInclinationX = -currentIncX;
                    startInclinationY = -currentIncY;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Offsets are relative to the view's layout position. Fill-after holds the view at the end
     * offset after the 210 ms run instead of snapping it back.
     */
    private void animate(View view,double[] from,double[] to,int duration){
        TranslateAnimation translateAnimation =
                new TranslateAnimation((float) from[0],(float) to[0],(float)from[1],(float)to[1]);
        translateAnimation.setDuration(duration);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);



    }

    /**
     * Divides gravity by its length to get a unit vector, then scales the x and y parts by the
     * room left for the bubble inside the centre image. For example, a 200 px centre and a 40 px
     * bubble give 100 − 20 = 80, and a normed x of 0.5 gives currentIncX = −40. Flat on a table,
     * with gravity (0, 0, 9.8), both offsets are 0.
     */
    private void updateInclination(){
        double   norm_Of_g = Math.sqrt(mGravity[0] * mGravity[0] + mGravity[1] * mGravity[1] + mGravity[2] * mGravity[2]);


        double[] g_normed = {mGravity[0]/norm_Of_g,mGravity[1]/norm_Of_g,mGravity[2]/norm_Of_g};

        currentIncX = -Math.toDegrees(Math.asin(g_normed[0]));
        currentIncY = Math.toDegrees(Math.asin(g_normed[1]));

        // The widths are ints divided before the subtraction, so odd sizes round down, for example
        // 201 / 2 = 100; before layout both widths are 0, and the offset is then 0.
        double offset = (ivCenterBottom.getWidth() / 2) - (ivBubble.getWidth() / 2);
        currentIncX = - g_normed[0] * offset ;
        currentIncY = g_normed[1] * offset ;
    }


    /**
     * On the first call output is null and the input array itself becomes the state; later calls
     * change output in place. For example, 1.0 and a new 2.0 with ratio 0.3 give 1.0 + 1.0 × 0.3 =
     * 1.3.
     */
    protected float[] lowPass( float[] input, float[] output, float ratio ) {
        if( output != null ) {
            for( int i = 0; i < input.length; i++ ) {
                output[i] += ( input[i] - output[i] ) * ratio ;
            }
            return  output;
        }
        return input;
    }

    /**
     * While the IS_RATED flag in COMPASS_DATA is absent or false, each back press shows the rate
     * dialog instead of leaving; once it is true, back closes the screen as normal.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences preferences = getSharedPreferences("COMPASS_DATA", MODE_PRIVATE);
        boolean isRate = preferences.getBoolean("IS_RATED", false);
        if (!isRate){
            RateApp_Dialog rateApp_dialog = new RateApp_Dialog(this);
            rateApp_dialog.show();
        }else{
            super.onBackPressed();
        }

    }
}
