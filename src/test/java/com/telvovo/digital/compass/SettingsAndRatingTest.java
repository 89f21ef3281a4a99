/*
 * Robolectric tests that drive the settings screen and the back-button rating dialog through
 * AppTest's helpers (startMain, tap, next). They read the results from the views, from the
 * COMPASS_DATA preferences file, and from Robolectric's shadows of dialogs, toasts and started
 * activities. IS_RATED in that file stops back from showing the dialog, so any test that needs the
 * dialog again clears the file first.
 */
package com.telvovo.digital.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.telvovo.digital.compass.common.AppConstant;
import com.telvovo.digital.compass.model.FormatInDegree;
import com.telvovo.digital.compass.ui.screen.MainCompassActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen, and the rating dialog that back shows until the app is rated.
 */
public class SettingsAndRatingTest extends AppTest {
    /**
     * Star ids in order from one to five, so index i is star i+1.
     */
    private static final int[] STARS = {R.id.iv_dialog_start_1, R.id.iv_dialog_start_2, R.id.iv_dialog_start_3,
            R.id.iv_dialog_start_4, R.id.iv_dialog_start_5};

    /**
     * Reads the flag straight from the preferences file, so the tests check what is stored and not
     * what app code reports.
     */
    private boolean isRated() {
        return app.getSharedPreferences("COMPASS_DATA", Context.MODE_PRIVATE).getBoolean("IS_RATED", false);
    }

    /**
     * Gives whatever dialog Robolectric saw created last; if back shows none, this is an older
     * dialog or null, so callers check isShowing.
     */
    private Dialog pressBack(Activity activity) {
        activity.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsAreShownChangedAndKept() {
        MainCompassActivity main = startMain();
        tap(main, R.id.main_iv__setting);
        Activity settings = next(main);
        // Both boxes start checked on a fresh run; the taps below uncheck them.
        assertTrue(((CheckBox) settings.findViewById(R.id.setting_cb__metric)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.setting_cb__magnetic)).isChecked());
        tap(settings, R.id.setting_cb__metric);
        tap(settings, R.id.setting_cb__magnetic);
        // The unit is stored as soon as the box changes, before the screen closes.
        assertEquals("IMPERIAL", FormatInDegree.getSetting(app, AppConstant.UNIT_MEASURE));
        tap(settings, R.id.setting_iv__back);
        assertTrue(settings.isFinishing());

        // The reopened screen must read the stored choices back, so both boxes now show unchecked.
        tap(main, R.id.main_iv__setting);
        settings = next(main);
        assertFalse(((CheckBox) settings.findViewById(R.id.setting_cb__metric)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.setting_cb__magnetic)).isChecked());
        tap(settings, R.id.setting_cb__metric);
        // Checking the box again stores METRIC, so the unit switches both ways.
        assertEquals(AppConstant.METRIC, FormatInDegree.getSetting(app, AppConstant.UNIT_MEASURE));
    }

    @Test
    public void backShowsTheRatingUntilAStarIsTapped() {
        MainCompassActivity main = startMain();
        Dialog dialog = pressBack(main);
        assertTrue(dialog.isShowing());
        // While the app is unrated, back shows the dialog and keeps the activity open.
        assertFalse(main.isFinishing());
        dialog.findViewById(R.id.iv_dialog_start_3).performClick();
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertTrue(isRated());
        // Any star ends the prompt, so this second back finishes the activity instead of showing
        // the dialog.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void fiveStarsOpenTheStoreAndExitCancelsOnEveryScreen() {
        MainCompassActivity main = startMain();
        // Five stars starts an ACTION_VIEW on a market: URI naming this app's package.
        pressBack(main).findViewById(R.id.iv_dialog_start_5).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.telvovo.digital.compass", store.getDataString());

        // The five-star tap above and each round's exit set IS_RATED, so every round clears the
        // preferences to bring the dialog back.
        int[] buttons = {R.id.main_lnl__info_location, R.id.main_lnl__map_direction};
        for (int button : buttons) {
            app.getSharedPreferences("COMPASS_DATA", Context.MODE_PRIVATE).edit().clear().commit();
            tap(main, button);
            Activity screen = next(main);
            Dialog dialog = pressBack(screen);
            assertTrue(dialog.isShowing());
            // The exit area closes the dialog and also marks the app rated but keeps the screen;
            // only the next back finishes it.
            dialog.findViewById(R.id.rl_exit_dialog).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(isRated());
            assertFalse(screen.isFinishing());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void eachStarFillsUpToItself() {
        MainCompassActivity main = startMain();
        // Taps stars one to four, one per round; star five's tap starts the store and is checked
        // in the five-star test.
        for (int tapped = 0; tapped < 4; tapped++) {
            Dialog dialog = pressBack(main);
            dialog.findViewById(STARS[tapped]).performClick();
            for (int i = 0; i < STARS.length; i++) {
                ImageView star = dialog.findViewById(STARS[i]);
                // A star at or before the tapped index must come from iv_star_1, and the rest from
                // ic_star_false. For example, tapping index 2 gives stars 0 to 2 iv_star_1 and
                // stars 3 and 4 ic_star_false.
                assertEquals(i <= tapped ? R.drawable.iv_star_1 : R.drawable.ic_star_false, shadowOf(star.getDrawable()).getCreatedFromResId());
            }
            // Clearing IS_RATED lets the next round's back show the dialog again.
            app.getSharedPreferences("COMPASS_DATA", Context.MODE_PRIVATE).edit().clear().commit();
        }
    }
}
