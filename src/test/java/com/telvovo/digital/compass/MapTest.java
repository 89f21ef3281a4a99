/*
 * Checks the map screen, opened from the main screen's map button once the permission is granted,
 * places are added and a fix is set. It covers the camera after zoom, search, my-location, picker
 * and suggestion actions, the map type cycle, the shared links, marker removal, the coordinate
 * panel and the clocks. openMap fills the map and googleMap fields, so every test calls it first,
 * and assertCamera and search work on those fields.
 */
package com.telvovo.digital.compass;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.telvovo.digital.compass.common.AppConstant;
import com.telvovo.digital.compass.model.FormatInDegree;
import com.telvovo.digital.compass.ui.screen.MapCompassActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The map screen, opened from the main screen's map button with a last fix.
 */
public class MapTest extends AppTest {
    /**
     * Set by openMap; each test opens a fresh screen.
     */
    private MapCompassActivity map;
    /**
     * Filled by the getMapAsync callback once the looper runs.
     */
    private GoogleMap googleMap;

    private void openMap() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PlacesGeocoder.add("Hanoi", 21.0285, 105.8542);
        PlacesGeocoder.add("Paris", 48.8566, 2.3522);
        setFix(21.0285, 105.8542);
        Activity main = startMain();
        tap(main, R.id.main_lnl__map_direction);
        map = next(main);
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.fragment_map))
                .getMapAsync(m -> googleMap = m);
        // Idling 500 ms of Robolectric time runs the map callback and any delayed work the screen
        // posted on opening.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void assertCamera(double latitude, double longitude, float zoom) {
        CameraPosition camera = googleMap.getCameraPosition();
        assertEquals(latitude, camera.target.latitude, 1e-9);
        assertEquals(longitude, camera.target.longitude, 1e-9);
        // The zoom must match exactly, while positions are allowed 1e-9 of difference.
        assertEquals(zoom, camera.zoom, 0);
    }

    private void search(String name) {
        AutoCompleteTextView search = map.findViewById(R.id.tv_autocomplete);
        search.setText(name);
        // Fires the field's editor action the way the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void cameraSettlesOnTheFixWithCoordinatesAndPlace() {
        openMap();
        // The first camera settles on the fix at zoom 12.
        assertCamera(21.0285, 105.8542, 12);
        assertEquals("21.028500°", text(map, R.id.tv_latitude_two));
        assertEquals("105.854200°", text(map, R.id.tv_longitude_two));
        // For 21.0285: 0.0285 × 60 = 1.71′ and 0.71 × 60 = 42.6″, giving 21°01'42.6"N. For
        // 105.8542: 0.8542 × 60 = 51.252′ and 0.252 × 60 = 15.12″.
        assertEquals("21°01'42.6\"N", text(map, R.id.tv_latitude_three));
        assertEquals("105°51'15.1\"E", text(map, R.id.tv_longitude_three));
        assertEquals("1 Main St, Hanoi", text(map, R.id.map__tv_location));
        // The unit setting reads as METRIC, and the "mangetic" key reads back its own text.
        assertEquals(AppConstant.METRIC, FormatInDegree.getSetting(map, AppConstant.UNIT_MEASURE));
        assertEquals("mangetic", FormatInDegree.getSetting(map, "mangetic"));
    }

    @Test
    public void zoomTypeAndMyLocationButtons() {
        openMap();
        tap(map, R.id.iv_zoom_in);
        // Zoom in adds one level to 12.
        assertCamera(21.0285, 105.8542, 13);
        search("Paris");
        tap(map, R.id.iv_zoom_out);
        // A search moves to the place at zoom 16, and zoom out then removes one level, giving 15.
        // The address label follows the new centre.
        assertCamera(48.8566, 2.3522, 15);
        assertEquals("1 Main St, Paris", text(map, R.id.map__tv_location));
        tap(map, R.id.iv_location_map);
        // My-location returns to the fix at zoom 12.
        assertCamera(21.0285, 105.8542, 12);

        // Each tap moves to the next type, from normal through hybrid, satellite and terrain, then
        // back to normal.
        int[] types = {GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NORMAL};
        for (int type : types) {
            tap(map, R.id.iv_type_map);
            assertEquals(type, googleMap.getMapType());
        }
    }

    @Test
    public void searchByNameAndBySuggestion() {
        openMap();
        search("Paris");
        assertCamera(48.8566, 2.3522, 16);
        // An unknown name leaves the camera where it was.
        search("Atlantis");
        assertCamera(48.8566, 2.3522, 16);

        AutoCompleteTextView search = map.findViewById(R.id.tv_autocomplete);
        search.requestFocus();
        search.setText("Ha");
        // "ha" is part of "hanoi" but not of "paris", so one place matches. The suggestions fill
        // asynchronously, hence waitFor.
        waitFor(() -> search.getAdapter().getCount() == 1);
        // The static list holds the found places, and the adapter shows their descriptions.
        assertEquals("1 Main St, Hanoi", MapCompassActivity.listPlaces.get(0).getDescription());
        assertEquals("1 Main St, Hanoi", search.getAdapter().getItem(0));
        // Picking the first suggestion moves to it at zoom 16.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertCamera(21.0285, 105.8542, 16);
    }

    private void pickLouvre() {
        // Delivers a result for request code 1 carrying the Louvre's name, address and position.
        shadowOf(map).callOnActivityResult(1, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_NAME, "Louvre").putExtra(PlaceAutocomplete.EXTRA_ADDRESS, "Rue de Rivoli")
                .putExtra(PlaceAutocomplete.EXTRA_LATITUDE, 48.8606).putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, 2.3376));
    }

    @Test
    public void placePickerResultAddsAMarker() {
        openMap();
        tap(map, R.id.iv_search_map);
        // No activity resolves the picker action yet, so tapping search starts nothing.
        assertNull(shadowOf(map).getNextStartedActivity());

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.google.android.gms";
        picker.activityInfo.name = "Picker";
        // Once a resolver exists, the same tap starts the picker for a result with code 1.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(PlaceAutocomplete.ACTION), picker);
        tap(map, R.id.iv_search_map);
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(PlaceAutocomplete.ACTION, request.intent.getAction());
        assertEquals(1, request.requestCode);

        pickLouvre();
        // The result adds one marker, titled with the name and with the address as its snippet,
        // and centres the camera on it at zoom 12.
        assertEquals(1, googleMap.markers.size());
        assertEquals("Louvre", googleMap.markers.get(0).getTitle());
        assertEquals("Rue de Rivoli", googleMap.markers.get(0).getSnippet());
        assertCamera(48.8606, 2.3376, 12);
    }

    @Test
    public void smsAndShareSendTheCentreLink() {
        openMap();
        tap(map, R.id.tv_send_sms);
        Intent sms = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes through SENDTO with an empty smsto: address and carries the centre's link
        // as sms_body.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("http://www.google.com/maps/place/21.028500,105.854200", sms.getStringExtra("sms_body"));

        tap(map, R.id.iv_share_map);
        Intent chooser = shadowOf(map).getNextStartedActivity();
        // Sharing sends the same link through the chooser.
        assertEquals("http://www.google.com/maps/place/21.028500,105.854200",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteIconClearsTextThenHidesPanelAndMarkers() {
        openMap();
        pickLouvre();
        search("Paris");
        // The first tap, with text in the field, clears the text but keeps the panel and the
        // markers.
        tap(map, R.id.imDeletePlace);
        assertEquals("", text(map, R.id.tv_autocomplete));
        assertTrue(shown(map, R.id.rl_search_place));
        assertEquals(1, googleMap.markers.size());
        // The second tap, with the field empty, hides the search panel and removes the markers.
        tap(map, R.id.imDeletePlace);
        assertFalse(shown(map, R.id.rl_search_place));
        assertEquals(0, googleMap.markers.size());
    }

    @Test
    public void titleTogglesCoordinatePanelAndClocksTick() throws InterruptedException {
        openMap();
        ImageView arrow = map.findViewById(R.id.iv_show_title);
        // Each tap flips the coordinate panel and switches the arrow icon between collapse and
        // expand.
        tap(map, R.id.loShowTitle);
        assertTrue(shown(map, R.id.ll_my_location));
        assertEquals(R.drawable.ic_arrow_collasse, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        tap(map, R.id.loShowTitle);
        assertFalse(shown(map, R.id.ll_my_location));
        assertEquals(R.drawable.ic_arrow_expand, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        // Sleeps just over a second of real time before idling, so that at least one clock tick
        // has come due and run.
        Thread.sleep(1100);
        shadowOf(getMainLooper()).idle();
        assertTrue(text(map, R.id.tv_local_time).matches("local \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(map, R.id.tv_gmt_time).matches("GMT \\d\\d:\\d\\d:\\d\\d"));
        // The day reads as three capital letters, then dd.dd.yyyy.
        assertTrue(text(map, R.id.tv_day).matches("[A-Z]{3} \\d\\d\\.\\d\\d\\.\\d{4}"));

        // a closed screen's clocks stop
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        ((TextView) map.findViewById(R.id.tv_local_time)).setText("closed");
        Thread.sleep(1100);
        shadowOf(getMainLooper()).idle();
        assertEquals("closed", text(map, R.id.tv_local_time));
    }
}
