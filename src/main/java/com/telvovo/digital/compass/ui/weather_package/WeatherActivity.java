/*
 * Shows weather for the device's position along two independent paths. When the GPS provider is on
 * and a network is connected, initData starts LoadDataService, which downloads current conditions
 * on a worker thread, parses them with Gson into weather and fills the header views. Separately,
 * getLocation copies the cached network fix into latitude and longitude, and getForecast and
 * getForeCastHour send that position in Retrofit calls whose callbacks fill the daily and hourly
 * lists. onClick switches units by re-rendering the header from weather and rebuilding both
 * adapters from the stored lists, so it does nothing until weather has loaded.
 */
package com.telvovo.digital.compass.ui.weather_package;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.msdk.view.InterMasterUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.telvovo.digital.compass.R;
import com.telvovo.digital.compass.ui.weather_package.adapter.ForeCastHourAdapter;
import com.telvovo.digital.compass.ui.weather_package.one_day.Currently;
import com.telvovo.digital.compass.ui.weather_package.one_day.DailyData;
import com.telvovo.digital.compass.ui.weather_package.one_day.ForeCastHourModel;
import com.telvovo.digital.compass.ui.weather_package.one_day.ForecastDailyModel;
import com.telvovo.digital.compass.ui.weather_package.one_day.HourlyData;
import com.telvovo.digital.compass.ui.weather_package.seven_day.ForeCastAdapter;
import com.telvovo.digital.compass.ui.weather_package.seven_day.rest.RestClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherActivity extends AppCompatActivity implements View.OnClickListener {
    private LocationManager locationManager;
    private ImageView ivBackWeather;
    private double latitude;
    private double longitude;
    private String state;
    private Location lastKnownLocation;
    private TextView tvName, tvDate, tvTemp, tvWind, tvPressure, tvHumidity, tvVisibility, tvSunrise, tvSunset, tvCurrentSummary;
    TextView tvSummaryNext24, tvSummaryNext7;
    ImageView imageViewCurrentSummary;
    LinearLayoutManager linearLayoutManagerHour;
    private String place;
    private LocationLoad locationLoad;
    /**
     * Null until LoadDataService.onPostExecute parses a response; onClick checks it before any
     * unit switch.
     */
    private CurrentWeatherToday weather;
    public ImageView ivCF;
    private boolean isGpsEnabled, isNetworkEnabled;
    private LoadDataService loadDataService;
    private GpsLocationService gpsLocationService;
    /**
     * Starts true because onPostExecute always writes the header temperature in Celsius.
     */
    public boolean isCelsius = true;
    ForeCastAdapter foreCastAdapter;
    /**
     * Replaced by the hourly response; onClick hands it to each rebuilt hourly adapter.
     */
    private List<HourlyData> hourlyDataList;
    ForeCastHourAdapter foreCastHourAdapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    /**
     * Null until getForecast runs, then an empty list until the daily response replaces it.
     */
    List<DailyData> forecastdayList;
    private RecyclerView recyclerViewHour;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_all_day);
        // findView must run first: it looks up the views the callbacks write to and sets
        // locationManager, which getLocation reads.
        findView();
        initData();
        // The request is asynchronous; its answer arrives later in onRequestPermissionsResult, so
        // the getLocation call below may still find the permission missing.
        askPerLocation();
        linearLayoutManager = new LinearLayoutManager(this);
        // Assigned before getForecast so the daily callback has a RecyclerView to set its adapter
        // on.
        recyclerView = findViewById(R.id.rvForecast);
        recyclerView.setLayoutManager(linearLayoutManager);
        // getLocation must come before both forecast calls, because they read latitude and
        // longitude when called. Without a cached fix there is no place to ask for, and
        // onRequestPermissionsResult asks again once the permission is granted.
        getLocation();
        if (lastKnownLocation != null) {
            getForecast();
            getForeCastHour();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs on any permission answer, whatever the request code; if the permission was denied,
        // getLocation returns early, lastKnownLocation stays null and no forecast is requested.
        getLocation();
        if (lastKnownLocation != null) {
            getForecast();
            getForeCastHour();
        }
    }

    private void getForecast() {
        // Coordinates joined as "lat,lng", e.g. 48.85 and 2.35 give "48.85,2.35".
        String ll = latitude + "," + longitude;
        // Hourly data is excluded here because getForeCastHour fetches it in its own request.
        String exclude = "minutely,flags,alerts,hourly";
        // Reset to an empty list so the non-null check in onResponse passes and onClick has a list
        // even before any response.
        forecastdayList = new ArrayList<>();
        Log.d("getCityName", "getForecast: " + state);
        Call<ForecastDailyModel> callForecast = RestClient.getForeCastDaily().getForeCastDaily(ll, "si", exclude);
        Log.d("CallRequest", "getForecast: " + callForecast);
        if (callForecast != null) {
            callForecast.enqueue(new Callback<ForecastDailyModel>() {
                @Override
                public void onResponse(Call<ForecastDailyModel> call, Response<ForecastDailyModel> response) {
                    // An error status gives a null body, so such responses leave the views
                    // unchanged.
                    if (call != null && response != null && forecastdayList != null && response.body() != null) {
                        Log.d("getApiXu", "onResponse: " + response.body().getDaily().getData());
                        forecastdayList = response.body().getDaily().getData();
                        Log.d("sizeNeee", "onResponse: " + forecastdayList.size());
                        // Built in Celsius mode (false), matching the Celsius header that
                        // onPostExecute writes.
                        foreCastAdapter = new ForeCastAdapter(forecastdayList, WeatherActivity.this, false);
                        recyclerView.setAdapter(foreCastAdapter);
                        tvSummaryNext7.setText(response.body().getDaily().getSummary());
                        // Stays 0 when the icon string matches none of the cases below.
                        int drawIcon = 0;
                        switch (response.body().getCurrently().getIcon()) {
                            case "wind":
                                drawIcon = R.drawable.ic_status_day_wind_cloud;
                                break;
                            case "cloudy":
                                drawIcon = R.drawable.ic_cloudy_24h;
                                break;
                            case "clear-day":
                                drawIcon = R.drawable.ic_clear_day;
                                break;
                            case "clear-night":
                                drawIcon = R.drawable.ic_clearnight;
                                break;
                            case "partly-cloudy-day":
                                drawIcon = R.drawable.ic_cloudysun_24h;
                                break;
                            case "partly-cloudy-night":
                                drawIcon = R.drawable.ic_cloudynight;
                                break;
                            case "rain":
                                drawIcon = R.drawable.ic_heavyrain_24h;
                                break;
                            case "snow":
                                drawIcon = R.drawable.ic_snow;
                                break;
                            case "sleet":
                                drawIcon = R.drawable.ic_sleet;
                                break;
                            case "fog":
                                drawIcon = R.drawable.ic_fog;
                                break;


                        }

                        imageViewCurrentSummary.setImageResource(drawIcon);
                        tvCurrentSummary.setText(response.body().getCurrently().getSummary());
                        Log.d("sizeApi", "onResponse: " + forecastdayList.size());

                    }
                }

                @Override
                public void onFailure(Call<ForecastDailyModel> call, Throwable t) {
                    // A failed call is only logged; the daily list and summary views keep whatever
                    // they showed before.
                    Log.d("GetFailure", "onFailure: " + t.getMessage());
                }
            });
        }
    }

    @SuppressLint("MissingPermission")
    private void getLocation() {
        // Uses only the cached network-provider fix, without requesting a fresh one. It returns
        // null when nothing is cached, and the coordinates are then left as they were. Before the
        // permission is granted there is no fix to read.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (lastKnownLocation != null) {
            longitude = lastKnownLocation.getLongitude();
            latitude = lastKnownLocation.getLatitude();
            Log.d("getLocateTime", "getLocationTime: " + latitude + " " + longitude);
        }
    }

    private void getForeCastHour() {
        // Same "lat,lng" format as getForecast, read from the fields getLocation last set.
        String ln = latitude + "," + longitude;
        // Everything except the hourly block is excluded, so getCurrently below is only logged,
        // never shown.
        String exclude = "currently,minutely,daily,flags,alerts";
        // Reset so onClick has a non-null list to pass to the adapter before the response arrives.
        hourlyDataList = new ArrayList<>();
        Call<ForeCastHourModel> callForeCastModelHour = RestClient.getForeCastHour().getForeCastHour(ln, "si", exclude);
        callForeCastModelHour.enqueue(new Callback<ForeCastHourModel>() {
            @Override
            public void onResponse(Call<ForeCastHourModel> call, Response<ForeCastHourModel> response) {
                // error responses carry no body
                if (response.body() == null) {
                    return;
                }
                hourlyDataList = response.body().getHourly().getData();
                Currently currently = response.body().getCurrently();
                Log.d("getCurrentLy", "onResponse: " + currently);
                tvSummaryNext24.setText(response.body().getHourly().getSummary());
                // The false flag is the Celsius mode, which matches isCelsius == true. onClick
                // rebuilds this adapter with true for Fahrenheit.
                foreCastHourAdapter = new ForeCastHourAdapter(WeatherActivity.this, hourlyDataList, false);
                // The horizontal layout manager created in findView is attached here, once there
                // is data to show.
                recyclerViewHour.setAdapter(foreCastHourAdapter);
                recyclerViewHour.setLayoutManager(linearLayoutManagerHour);
                Log.d("sizezzz", "onResponse: " + hourlyDataList.size());
                Log.d("ResponeBody", "onResponse: " + response.body());
            }


            @Override
            public void onFailure(Call<ForeCastHourModel> call, Throwable t) {
                Log.d("errrr", "onFailure: " + t.getMessage());
            }
        });
    }

    public void findView() {
        tvName = findViewById(R.id.tv_city);
        tvSummaryNext7 = findViewById(R.id.tvSummaryNext7);
        imageViewCurrentSummary = findViewById(R.id.imvCurrentWeather);
        // Marquee scrolling only runs while the view is selected, so setSelected(true) starts
        // scrolling long place names.
        tvName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvName.setSelected(true);
        // Placeholder until onPostExecute writes the looked-up place name.
        tvName.setText("Wait...");
        recyclerViewHour = findViewById(R.id.rvForecastHour);
        tvDate = findViewById(R.id.tv_date);
        tvTemp = findViewById(R.id.tv_temp);
        tvWind = findViewById(R.id.tv_wind);
        tvHumidity = findViewById(R.id.tv_humidity);
        tvPressure = findViewById(R.id.tv_pressure);
        tvVisibility = findViewById(R.id.tv_visibility);
        tvSunrise = findViewById(R.id.tv_sunrise);
        tvSunset = findViewById(R.id.tv_sunset);
        tvSummaryNext24 = findViewById(R.id.tvSummaryNext24);
        ivCF = findViewById(R.id.iv_c_f);
        // The unit toggle and the back image share the onClick handler, which tells them apart by
        // view id.
        ivCF.setOnClickListener(this);
        tvCurrentSummary = findViewById(R.id.tvCurrentSummary);
        ivBackWeather = findViewById(R.id.imBack);
        ivBackWeather.setOnClickListener(this);

        recyclerViewHour.setLayoutManager(linearLayoutManagerHour);
        // Horizontal, so the hourly items scroll sideways in one row.
        linearLayoutManagerHour = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // This field is what getLocation uses; initData reads its own local LocationManager.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    public void askPerLocation() {

        // Runtime permission requests exist only from API 23; on older versions the permission is
        // granted at install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is passed along, but onRequestPermissionsResult does not read it.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) also interrupts a running download; a cancelled AsyncTask does not call
        // onPostExecute, so the views are not touched after destruction.
        if (loadDataService != null) loadDataService.cancel(true);
    }

    private void initData() {
        InterMasterUtil.showInter(this);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The current-weather path needs both an enabled GPS provider and a connected network;
        // otherwise the header keeps "Wait..." and weather stays null.
        isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        isNetworkEnabled = activeNetwork != null && activeNetwork.isConnected();
        if (isGpsEnabled && isNetworkEnabled) {
            // Used by LoadDataService.doInBackground to turn the coordinates into a place name.
            locationLoad = new LocationLoad(WeatherActivity.this);
            gpsLocationService = new GpsLocationService(WeatherActivity.this);
            // Cancels any earlier task so two downloads do not both write weather; on the first
            // call the field is still null.
            if (loadDataService != null) loadDataService.cancel(true);
            // When no location is returned, no task starts and the header is left as it is.
            if (gpsLocationService.getLocation() != null) {
                loadDataService = new LoadDataService(gpsLocationService.getLocation());
                // The pool executor lets this task run alongside other AsyncTasks instead of
                // waiting in the default serial queue.
                loadDataService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * isCelsius true means temperatures are shown in Celsius. Both recycler adapters are rebuilt
     * with the new flag so the lists follow the header.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imBack:
                finish();
                break;
            case R.id.iv_c_f:
                // Each branch redraws the header from weather and rebuilds both adapters with the
                // matching flag; the mode flips only when weather is loaded.
                if (isCelsius) {
                    if (weather != null) {
                        ivCF.setImageResource(R.drawable.ic_conver_f);
                        // Kelvin to Fahrenheit: 300 K gives (26.85 × 1.8) + 32 = 80.33, which
                        // rounds to "80°F".
                        StringBuilder builder = new StringBuilder(String.format(Locale.US, "%d°", Math.round((weather.main.temp - 273.15) * 1.8 + 32.0)));
                        tvTemp.setText(builder + "F");
                        foreCastHourAdapter = new ForeCastHourAdapter(WeatherActivity.this, hourlyDataList, true);
                        recyclerViewHour.setAdapter(foreCastHourAdapter);
                        foreCastAdapter = new ForeCastAdapter(forecastdayList, this, true);
                        recyclerView.setAdapter(foreCastAdapter);
                        isCelsius = false;
                    }
                } else {
                    if (weather != null) {
                        ivCF.setImageResource(R.drawable.ic_conver_c);
                        // Kelvin to Celsius: 300 K gives 26.85, which rounds to "27°C".
                        StringBuilder builder = new StringBuilder(String.format(Locale.US, "%d°", Math.round(weather.main.temp - 273.15)));
                        tvTemp.setText(builder + "C");
                        foreCastHourAdapter = new ForeCastHourAdapter(WeatherActivity.this, hourlyDataList, false);
                        recyclerViewHour.setAdapter(foreCastHourAdapter);
                        foreCastAdapter = new ForeCastAdapter(forecastdayList, this, false);
                        recyclerView.setAdapter(foreCastAdapter);
                        isCelsius = true;
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Inner, non-static task: it writes the activity's place and weather fields, and its location
     * is fixed when it is constructed.
     */
    public class LoadDataService extends AsyncTask<Void, Void, String> {
        private Location location;

        public LoadDataService(Location location) {
            this.location = location;

        }

        @Override
        protected String doInBackground(Void... param) {

            // The place-name lookup runs on the worker thread; AsyncTask runs onPostExecute, which
            // reads place, on the UI thread after this method returns.
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            place = locationLoad.getLocationNameCompass(latLng);
            // The request URL is built from the same coordinates as the place lookup.
            String url = ApiKeyWeather.QUERY(location.getLatitude(), location.getLongitude());
            String result = "";
            HttpURLConnection connection = null;
            try {
                URL url1 = new URL(url);
                connection = (HttpURLConnection) url1.openConnection();
                // Only a 6000 ms read timeout is set; the connect timeout is left at the
                // connection's default.
                connection.setReadTimeout(6000);
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // readLine drops line breaks, so the body is joined into one string without
                // separators, which JSON parsing tolerates.
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                reader.close();
                inputStream.close();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Reached after an exception, returning "" or whatever part of the body was read
            // before it.
            return result;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Gson gson = new Gson();
                // An empty result makes Gson return null, so nothing below runs; malformed JSON
                // throws and is caught at the end.
                weather = gson.fromJson(result, CurrentWeatherToday.class);
                if (weather != null) {
                    String DATE_FORMAT = "E, dd MMM yyyy HH:mm z";
                    // An English locale keeps day and month names in English whatever the device
                    // language.
                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, new Locale("EN"));
                    String currentDate = sdf.format(new Date());

                    tvDate.setText(currentDate);
                    tvName.setText(place);

                    if (weather.main != null) {
                        // The float is printed as-is, e.g. 65.0 gives " 65.0%".
                        tvHumidity.setText(" " + weather.main.humidity + "%");


                    }
                    if (weather.sys != null) {
                        // Twelve-hour clock in the device's default time zone and locale.
                        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
                        // Times arrive as Unix seconds; multiplying by 1000L gives the
                        // milliseconds Date expects without int overflow.
                        Date sunrise = new Date(weather.sys.sunrise * 1000L);
                        String rise = formatter.format(sunrise);
                        tvSunrise.setText(" " + rise);

                        Date sunset = new Date(weather.sys.sunset * 1000L);
                        String set = formatter.format(sunset);
                        tvSunset.setText(set);
                    }

                    assert weather.main != null;

                    // temperature arrives in Kelvin
                    StringBuilder builder = new StringBuilder(String.format(Locale.US, "%d°", Math.round(weather.main.temp - 273.15)));
                    tvTemp.setText(builder + "C");
                    // wind speed arrives in metres per second, 2.23694 mph each
                    tvWind.setText(BestUtils.getSpannableString("", String.format(Locale.US, "%.1f km/h", BestUtils.mphToKmh(weather.wind.speed * 2.23694))));
                    // Pressure is shown unconverted with two decimals, e.g. 1013 gives " 1013.00
                    // mb".
                    tvPressure.setText(BestUtils.getSpannableString("", String.format(Locale.US, "%.2f mb", weather.main.pressure)));
                    // visibility arrives in metres
                    tvVisibility.setText(BestUtils.getSpannableString("", String.format(Locale.US, "%.0f  (%.2f km)", weather.visibility, weather.visibility / 1000.0f)));


                }
            } catch (Exception e) {
                // An exception stops the remaining updates; views already set keep their new text.
                e.printStackTrace();
            }
        }
    }


}
