/*
 * Listens to both sensors at game rate between start and stop and keeps a copy of the latest
 * reading from each. An accelerometer event updates the face-down state and calls ControlBalance
 * only when that state flips. A magnetometer event reports the field magnitude. After either kind
 * of event, once both readings exist, the rotation matrix yields an azimuth that goes to
 * UpdateViewCompass and counter-rotates arrowView.
 */
package com.telvovo.digital.compass.ui.custom_view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;

import com.telvovo.digital.compass.common.AppConstant;
import com.telvovo.digital.compass.common.transfer.ControlBalance;
import com.telvovo.digital.compass.common.transfer.UpdateViewCompass;

/**
 * Turns accelerometer and magnetometer readings into the heading, the field strength and the
 * face-down state, and turns arrowView so that the dial follows north. The screens set arrowView
 * and ivNeedle after construction; either may stay null.
 */
public class MainCompassView implements SensorEventListener {
    public ImageView arrowView;
    public ImageView ivNeedle;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private UpdateViewCompass updateViewCompass;
    private ControlBalance controlBalance;
    /**
     * The latest accelerometer values. They stay null until the first event, and until then no
     * heading is computed.
     */
    private float[] gravity;
    private float[] geomagnetic;
    /**
     * Starts false, so a first face-up reading sends nothing, while a first face-down reading
     * sends onScreenDown.
     */
    private boolean isScreenDown;

    public MainCompassView(Context context, UpdateViewCompass updateViewCompass, ControlBalance controlBalance) {
        this.updateViewCompass = updateViewCompass;
        this.controlBalance = controlBalance;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Every construction overwrites the static flag, so the most recently built view decides
        // its value.
        AppConstant.IS_SENSOR = accelerometer != null && magnetometer != null;
    }

    public void start() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        // Unregisters this listener from every sensor at once.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Cloned because the system may reuse the event's array for later events.
            gravity = event.values.clone();
            // z is negative when the screen faces the ground
            boolean down = gravity[2] < 0;
            // The callbacks fire only when the state changes, not on every event.
            if (down != isScreenDown) {
                isScreenDown = down;
                if (down)
                    controlBalance.onScreenDown();
                else
                    controlBalance.onScreenUp();
            }
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
            // The Euclidean length of the field vector: readings of (30, 0, -40) give 50 µT.
            updateViewCompass.updateMagnetic(Math.sqrt(geomagnetic[0] * geomagnetic[0]
                    + geomagnetic[1] * geomagnetic[1] + geomagnetic[2] * geomagnetic[2]));
        }
        // Reached after every event of either type, so the heading refreshes at the combined rate
        // of both sensors.
        float[] rotation = new float[9];
        if (gravity != null && geomagnetic != null
                && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // getOrientation gives the azimuth in -π..π. Adding 360 and taking % 360 maps -90° to
            // 270° and leaves 90° at 90°.
            float azimuth = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
            if (arrowView != null)
                arrowView.setRotation(-azimuth);
            updateViewCompass.changeCoordinate(azimuth);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
