/*
 * Robolectric tests of the weather screen, opened from the main screen's weather button, against a
 * MockWebServer. The server's dispatcher answers the current-weather path for the test coordinates
 * with a body built from kelvin, and the forecast path with FORECAST carrying icon; any other path
 * gets {}, and every answer carries the status in code. startServer runs before each test: it sets
 * system properties naming the server's URLs and key, adds a location fix and grants the
 * permission. Tests therefore change code, kelvin or icon before they open the screen, and read
 * views only after waitFor sees them filled from the answers.
 */
package com.telvovo.digital.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovo.digital.compass.ui.weather_package.WeatherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The weather screen, with the weather services on MockWebServer on this machine.
 */
public class WeatherTest extends AppTest {
    /**
     * Forecast body with one %s slot for currently.icon. The two daily entries (lows 15.4 and 16,
     * highs 25.6 and 26) and three hourly temperatures (20, 21, 22.5) feed the list checks.
     */
    private static final String FORECAST = "{\"currently\":{\"icon\":\"%s\",\"summary\":\"Clear\"},"
            + "\"daily\":{\"summary\":\"Dry week\",\"data\":[{\"time\":1700000000,\"temperatureLow\":15.4,"
            + "\"temperatureHigh\":25.6},{\"time\":1700086400,\"temperatureLow\":16,\"temperatureHigh\":26}]},"
            + "\"hourly\":{\"summary\":\"Clear all day\",\"data\":[{\"time\":1700000000,\"temperature\":20},"
            + "{\"time\":1700003600,\"temperature\":21},{\"time\":1700007200,\"temperature\":22.5}]}}";
    private final MockWebServer server = new MockWebServer();
    /**
     * Status of every answer; errorAnswersLeaveTheViews sets 500.
     */
    private int code = 200;
    /**
     * 293.15 K is 20 °C and 68 °F.
     */
    private double kelvin = 293.15;
    /**
     * The dispatcher reads this field at each request, so a test can change it before opening a
     * screen.
     */
    private String icon = "clear-day";

    @Before
    public void startServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matched by path prefix: the current-weather query gives the coordinates to six
                // decimals and the forecast path to four, with the key segment set in
                // weather.forecast.key. A request for any other place falls through to {}.
                String body = request.getPath().startsWith("/weather?lat=21.028500&lon=105.854200")
                        ? "{\"name\":\"Hanoi\",\"main\":{\"temp\":" + kelvin + ",\"humidity\":81,\"pressure\":1013},"
                        + "\"sys\":{\"sunrise\":1700000000,\"sunset\":1700040000},\"wind\":{\"speed\":2.5},\"visibility\":10000}"
                        : request.getPath().startsWith("/forecast/key/21.0285,105.8542?units=si&exclude=")
                        ? String.format(FORECAST, icon) : "{}";
                // One status for all paths, so 500 fails the current weather and both forecasts
                // alike.
                return new MockResponse().setResponseCode(code).setBody(body);
            }
        });
        server.start();
        System.setProperty("weather.current.url", server.url("/weather").toString());
        System.setProperty("weather.forecast.url", server.url("/forecast/").toString());
        System.setProperty("weather.forecast.key", "key");
        // The server's answer only names Hanoi, so the fuller city line checked later ("1 Main St,
        // Hanoi") comes from this geocoder entry at the fix's coordinates.
        PlacesGeocoder.add("Hanoi", 21.0285, 105.8542);
        setFix(21.0285, 105.8542);
        // Tests start with the permission; forecastsWaitForAFixAndThePermission denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    private WeatherActivity openWeather() {
        Activity main = startMain();
        tap(main, R.id.main_lnl__weather);
        return next(main);
    }

    /** The text of a row of the list, as the adapter binds it. */
    private static String row(Activity activity, int list, int position) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(list)).getAdapter();
        // Creates and binds a new holder rather than reading an on-screen child, so any position
        // can be read whether or not the list has laid it out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) activity.findViewById(list), 0);
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.item_forecast__tv_time)).getText() + " "
                + ((TextView) holder.itemView.findViewById(R.id.item_forecast__tv_temperature)).getText();
    }

    private static int count(Activity activity, int list) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(list)).getAdapter();
        // A list with no adapter counts as empty, as it is before any answer arrives.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static int icon(Activity activity) {
        ImageView image = activity.findViewById(R.id.imvCurrentWeather);
        // 0 means no drawable is set, so a test can expect 0 for an icon name that has no image.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsCurrentWeatherAndForecastsAndSwitchesUnits() {
        WeatherActivity weather = openWeather();
        // Waits for all three views, which are filled from separate answers.
        waitFor(() -> text(weather, R.id.tv_temp).length() > 0 && count(weather, R.id.rvForecast) > 0
                && count(weather, R.id.rvForecastHour) > 0);
        assertEquals("1 Main St, Hanoi", text(weather, R.id.tv_city));
        // 293.15 − 273.15 = 20, shown without decimals.
        assertEquals("20°C", text(weather, R.id.tv_temp));
        assertEquals(" 81.0%", text(weather, R.id.tv_humidity));
        assertTrue(text(weather, R.id.tv_sunrise).matches(" \\d\\d:\\d\\d [AP]M"));
        assertTrue(text(weather, R.id.tv_sunset).matches("\\d\\d:\\d\\d [AP]M"));
        // 2.5 m/s × 3.6 = 9.0 km/h.
        assertEquals(" 9.0 km/h", text(weather, R.id.tv_wind));
        assertEquals(" 1013.00 mb", text(weather, R.id.tv_pressure));
        // The raw 10000 is shown, followed by 10000 / 1000 = 10.00 km.
        assertEquals(" 10000  (10.00 km)", text(weather, R.id.tv_visibility));
        assertTrue(text(weather, R.id.tv_date).matches("\\w{3}, \\d\\d \\w{3} \\d{4} \\d\\d:\\d\\d .+"));

        assertEquals(2, count(weather, R.id.rvForecast));
        // Daily temperatures are rounded: 15.4 to 15 and 25.6 to 26.
        assertTrue(row(weather, R.id.rvForecast, 0).matches("\\w{3} \\d\\d/\\d\\d 15°C / 26°C"));
        assertEquals("Dry week", text(weather, R.id.tvSummaryNext7));
        assertEquals(R.drawable.ic_clear_day, icon(weather));
        assertEquals("Clear", text(weather, R.id.tvCurrentSummary));
        assertEquals(3, count(weather, R.id.rvForecastHour));
        // The third hourly row's 22.5 rounds up to 23.
        assertTrue(row(weather, R.id.rvForecastHour, 2).matches("\\d\\d:\\d\\d 23°C"));
        assertEquals("Clear all day", text(weather, R.id.tvSummaryNext24));

        tap(weather, R.id.iv_c_f);
        // 20 × 9/5 + 32 = 68. The lists convert too: 15.4 gives 59.72, shown as 60; 25.6 gives
        // 78.08, shown as 78; 22.5 gives 72.5, shown as 73.
        assertEquals("68°F", text(weather, R.id.tv_temp));
        assertTrue(row(weather, R.id.rvForecast, 0).endsWith(" 60°F / 78°F"));
        assertTrue(row(weather, R.id.rvForecastHour, 2).endsWith(" 73°F"));
        tap(weather, R.id.iv_c_f);
        // A second tap returns to Celsius, so the button toggles between the two units.
        assertEquals("20°C", text(weather, R.id.tv_temp));
        assertTrue(row(weather, R.id.rvForecastHour, 2).endsWith(" 23°C"));

        tap(weather, R.id.imBack);
        assertTrue(weather.isFinishing());
    }

    @Test
    public void halfDegreesRoundUpAndIconsFollowTheForecast() {
        // 293.65 K is 20.5 °C, which must show as 21, and 68.9 °F, which must show as 69.
        kelvin = 293.65;
        String[] icons = {"rain", "partly-cloudy-night", "fog", "tornado"};
        // Paired by index with icons; tornado expects 0, meaning the image has no drawable.
        int[] drawables = {R.drawable.ic_heavyrain_24h, R.drawable.ic_cloudynight, R.drawable.ic_fog, 0};
        for (int i = 0; i < icons.length; i++) {
            icon = icons[i];
            // Each round opens a new screen, whose forecast request picks up the icon set just
            // above.
            WeatherActivity weather = openWeather();
            waitFor(() -> text(weather, R.id.tv_temp).length() > 0 && count(weather, R.id.rvForecast) > 0);
            assertEquals(drawables[i], icon(weather));
            assertEquals("21°C", text(weather, R.id.tv_temp));
            tap(weather, R.id.iv_c_f);
            assertEquals("69°F", text(weather, R.id.tv_temp));
        }
    }

    @Test
    public void forecastsWaitForAFixAndThePermission() throws InterruptedException {
        // With no permission and no network fix, the screen must ask for the permission with
        // request code 1.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Clears the network provider's last fix.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        WeatherActivity weather = openWeather();
        assertEquals(1, shadowOf(weather).getLastRequestedPermission().requestCode);
        setFix(21.0285, 105.8542);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The activity gets the permission result directly, after the fix and the grant are in
        // place.
        weather.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> count(weather, R.id.rvForecast) > 0 && count(weather, R.id.rvForecastHour) > 0);
        // Takes every request the server recorded, including any sent before the grant; none may
        // carry 0.0,0.0 in its path.
        for (int i = server.getRequestCount(); i > 0; i--)
            assertFalse(server.takeRequest().getPath().contains("/0.0,0.0"));
    }

    @Test
    public void errorAnswersLeaveTheViews() throws InterruptedException {
        code = 500;
        WeatherActivity weather = openWeather();
        // Three requests must come in, all answered 500. The sleep and the idle then let any late
        // main-thread work run before the views are read.
        waitFor(() -> server.getRequestCount() == 3);
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        // The city keeps its placeholder and the temperature stays empty. The daily list never
        // gets an adapter, while the hourly one has no rows.
        assertEquals("Wait...", text(weather, R.id.tv_city));
        assertEquals("", text(weather, R.id.tv_temp));
        assertNull(((RecyclerView) weather.findViewById(R.id.rvForecast)).getAdapter());
        assertEquals(0, count(weather, R.id.rvForecastHour));
        // Switching units with no data still leaves the temperature empty.
        tap(weather, R.id.iv_c_f);
        assertEquals("", text(weather, R.id.tv_temp));
    }
}
