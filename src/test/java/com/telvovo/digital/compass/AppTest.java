/*
 * The base class for the Robolectric tests. Before each test it resets the PlacesGeocoder shadow's
 * places, offline flag and gate, and points both weather services at a port that refuses
 * connections. The helpers drive the app as a user would: startMain runs the launcher and waits
 * out its timer, and next opens whatever screen was started last and keeps its controller. tap
 * clicks and drains the main looper, and waitFor polls while background threads finish. addSensor
 * and setFix must run before the objects that read them are built, since MainCompassView and
 * GPS_ProviderService read sensors and the fix only in their constructors.
 */
package com.telvovo.digital.compass;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.telvovo.digital.compass.ui.screen.LoadDataActivity;
import com.telvovo.digital.compass.ui.screen.MainCompassActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app on a Robolectric device: helpers that set the device's parts and start screens as the
 * app itself does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesGeocoder.class)
public abstract class AppTest {
    /**
     * The application Robolectric creates for each test; the sensor and location services come
     * from it.
     */
    protected Application app;
    /** The lifecycle of the screen that next() opened last. */
    protected ActivityController<? extends Activity> controller;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        // PlacesGeocoder keeps static state, so it is reset here; otherwise one test's places,
        // offline flag or gate would carry into the next.
        PlacesGeocoder.places.clear();
        PlacesGeocoder.offline = false;
        PlacesGeocoder.gate = null;
        // no test reaches the public weather services: this port refuses at once
        System.setProperty("weather.current.url", "http://localhost:9/weather");
        System.setProperty("weather.forecast.url", "http://localhost:9/forecast/");
    }

    /** The launcher, its timer, then the screen that it opens. */
    protected MainCompassActivity startMain() {
        Activity splash = Robolectric.buildActivity(LoadDataActivity.class).setup().get();
        // Advances the paused main looper's clock by 3.6 seconds at once and runs every task
        // posted within that span, so the launcher's delayed start fires without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3600));
        return (MainCompassActivity) next(splash);
    }

    /** The screen that the activity started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        // getNextStartedActivity consumes the intent it returns, so each call sees the next start.
        // Precondition: from must have started an activity, or intent is null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class comes from the intent's component, so the screen is the one the app chose.
            // The cast to T is unchecked, so a mismatch only shows up at the caller.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, post-create, resume and visible. The intent is passed on,
            // so the screen sees the same extras.
            controller = Robolectric.buildActivity(screen, intent).setup();
            return (T) controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Drains the looper so any work the click handler posted finishes before assertions run.
        shadowOf(getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        // Fails with ClassCastException when the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        // GONE and INVISIBLE both count as not shown, and the parents' visibility is not checked.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Idles the main looper until the condition holds, while background work runs. */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of idling plus a 10 ms sleep, roughly five seconds. The sleeps let
        // background threads post their results, which the next idle then runs.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }

    protected Sensor addSensor(int type) {
        // The sensor becomes visible to getDefaultSensor only after addSensor, so it must be added
        // before MainCompassView is constructed.
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    protected void sendSensor(Sensor sensor, float... values) {
        // Delivers the values, x then y then z, to listeners registered for this sensor. Idling
        // afterwards runs any main-thread work the listener posted.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
        shadowOf(getMainLooper()).idle();
    }

    /** GPS and network on, with this last fix. */
    protected Location setFix(double latitude, double longitude) {
        // The same fix, stamped with the current time, is stored under both providers, so
        // GPS_ProviderService finds it whichever provider it checks.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // Enabling matters as much as the fix itself, because GPS_ProviderService skips a
            // disabled provider.
            shadowOf(locationManager).setProviderEnabled(provider, true);
            shadowOf(locationManager).setLastKnownLocation(provider, location);
        }
        return location;
    }
}
