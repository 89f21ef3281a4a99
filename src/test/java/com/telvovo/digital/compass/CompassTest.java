/*
 * Drives the main and map screens with accelerometer and magnetometer readings sent through
 * AppTest's helpers, and checks the heading text, field strength, dial rotation, needle visibility
 * and the level bubble's final offset. Each test adds the sensors it needs before the screen
 * starts, because a start without a magnetometer shows the no-sensor dialog instead. The heading
 * labels are checked by calling the main screen's changeCoordinate directly, with no sensors
 * involved.
 */
package com.telvovo.digital.compass;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.telvovo.digital.compass.ui.screen.MainCompassActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The heading, field strength, face-down needle and the level on the main and map screens, and
 * the no-sensor dialog.
 */
public class CompassTest extends AppTest {

    /** Where the bubble's last animation leaves it, in pixels from its place in the layout. */
    private static float[] bubbleOffset(View bubble) {
        // Reads the end state of the animation. The first getTransformation call at time 0 fixes
        // the animation's start, so the call at 10000 ms falls past the end of any animation
        // shorter than ten seconds. initialize resolves the animation's deltas before any
        // transformation is read.
        Animation animation = bubble.getAnimation();
        animation.initialize(0, 0, 0, 0);
        Transformation transformation = new Transformation();
        animation.getTransformation(0, transformation);
        animation.getTransformation(10000, transformation);
        float[] values = new float[9];
        // Android's 3×3 matrix holds the translation at MTRANS_X and MTRANS_Y; any rotation or
        // scale in it is ignored here.
        transformation.getMatrix().getValues(values);
        return new float[]{values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }

    @Test
    public void mainScreenFollowsTheSensors() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        MainCompassActivity main = startMain();
        // getLatestDialog is null when no dialog was ever built, so this passes both with no
        // dialog and with a hidden one.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // flat, face up, top pointing east: north lies to the device's left
        sendSensor(accelerometer, 0, 0, 9.81f);
        // The field strength is √(28.6² + 39.3²) ≈ 48.6 μT, shown rounded as 49. With the device
        // face up and the horizontal part along −x, the heading reads 90°E.
        sendSensor(magnetometer, -28.6f, 0, -39.3f);
        assertEquals("90°E", text(main, R.id.main_tv__degree));
        assertEquals("49μT", text(main, R.id.main_tv__feild));
        // The dial turns by minus the heading, so 90° becomes a rotation of −90.
        assertEquals(-90, main.findViewById(R.id.main_iv__compass).getRotation(), 0.01);

        // Gravity along −z means the device lies face down, and the needle stays hidden until it
        // lies face up again.
        sendSensor(accelerometer, 0, 0, -9.81f);
        assertFalse(shown(main, R.id.main_iv__niddle));
        sendSensor(accelerometer, 0, 0, 9.81f);
        assertTrue(shown(main, R.id.main_iv__niddle));

        // A tilt with gravity partly along +x moves the bubble only sideways, to the right.
        sendSensor(accelerometer, 3, 0, 9);
        float[] offset = bubbleOffset(main.findViewById(R.id.iv_ball_yellow));
        assertTrue(offset[0] > 0);
        assertEquals(0, offset[1], 0.01);
    }

    @Test
    public void mapScreenFollowsTheSensors() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        MainCompassActivity main = startMain();
        tap(main, R.id.main_lnl__map_direction);
        Activity map = next(main);

        sendSensor(accelerometer, 0, 0, 9.81f);
        // A horizontal part along −y with the device face up reads 180, south; the strength is
        // √(30² + 40²) = 50.
        sendSensor(magnetometer, 0, -30, -40);
        assertEquals("180", text(map, R.id.tv_number_direction));
        assertEquals("°S", text(map, R.id.tv_direction));
        assertEquals(-180, map.findViewById(R.id.map_route__iv_compass).getRotation(), 0.01);

        // in the background the sensors are left alone, and back in front they are read again
        controller.pause();
        // While the screen is paused, this reading would turn the heading to east, yet the text
        // stays at 180.
        sendSensor(magnetometer, -28.6f, 0, -39.3f);
        assertEquals("180", text(map, R.id.tv_number_direction));
        controller.resume();
        sendSensor(magnetometer, -28.6f, 0, -39.3f);
        assertEquals("°E", text(map, R.id.tv_direction));

        // On the map screen, a tilt with gravity along +y moves the bubble up, with no sideways
        // offset.
        sendSensor(accelerometer, 0, 3, 9);
        float[] offset = bubbleOffset(map.findViewById(R.id.iv_gyroscope));
        assertEquals(0, offset[0], 0.01);
        assertTrue(offset[1] < 0);
    }

    @Test
    public void withoutMagnetometerTheDialogOffersExitAndOk() {
        addSensor(Sensor.TYPE_ACCELEROMETER);
        MainCompassActivity main = startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // OK only closes the dialog; the screen stays open.
        dialog.findViewById(R.id.tv_ok_dialog_sensor).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // A fresh start shows the dialog again. This time it is left through Exit, which also
        // finishes the screen.
        main = startMain();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_exit_dialog_sensor).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void headingLabelsChangeAtTheSectorEdges() {
        MainCompassActivity main = startMain();
        // Each heading is paired with its expected label. The number is the heading with its
        // fraction dropped (22.9 gives "22"). The sector switches at 23, 68, 113, 158, 203, 248
        // and 293, while 337 is still NW and 337.5 is already N.
        float[] headings = {0, 22.9f, 23, 67, 68, 112, 113, 157, 158, 202, 203, 247, 248, 292, 293, 337, 337.5f, 360};
        String[] labels = {"0°N", "22°N", "23°NE", "67°NE", "68°E", "112°E", "113°SE", "157°SE", "158°S", "202°S",
                "203°SW", "247°SW", "248°W", "292°W", "293°NW", "337°NW", "337°N", "360°N"};
        for (int i = 0; i < headings.length; i++) {
            main.changeCoordinate(headings[i]);
            assertEquals(labels[i], text(main, R.id.main_tv__degree));
        }
    }
}
