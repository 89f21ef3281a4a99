/*
 * Checks the launcher screen's timed hand-off. With the main looper idled in steps, nothing starts
 * at 3.5 s, and by 3.7 s the main screen has been started and the launcher is finishing. A back
 * press followed by destroy before the timer ends keeps anything from starting. The visible texts
 * of the started main screen are collected and printed.
 */
package com.telvovo.digital.compass;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvovo.digital.compass.ui.screen.LoadDataActivity;
import com.telvovo.digital.compass.ui.screen.MainCompassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The launcher opens the main screen when its 3.6 s timer ends (the ad stand-in never loads
 * an ad). Run alone, it is the README's start command and prints the screen that shows.
 */
public class LaunchTest extends AppTest {

    @Test
    public void splashOpensMainScreenAfterTimer() {
        ActivityController<LoadDataActivity> splash = Robolectric.buildActivity(LoadDataActivity.class).setup();
        // idleFor advances Robolectric's clock, so the timer runs without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // 3.5 s + 0.2 s = 3.7 s, past the timer's end, so the main screen's intent is now
        // recorded.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainCompassActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // The main screen is built from the recorded intent, so any extras the launcher put on it
        // reach the screen.
        Activity main = Robolectric.buildActivity(MainCompassActivity.class, next).setup().get();
        StringBuilder texts = new StringBuilder();
        collectTexts(main.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + main.getClass().getSimpleName() + "\nTexts:" + texts);
        // The address field still shows its waiting text, since no address lookup has run.
        assertTrue(texts.toString().contains("Wait..."));
    }

    @Test
    public void backBeforeTheTimerOpensNothing() {
        ActivityController<LoadDataActivity> splash = Robolectric.buildActivity(LoadDataActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // 3600 ms covers the whole timer, so any pending start would have fired by now.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /**
     * Walks the view tree depth first and appends every shown TextView that has text, each on its
     * own indented line. Buttons and edit fields count too, since they extend TextView.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            out.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), out);
    }
}
