/*
 * Checks the location features of the main and info screens: the address lookup done by
 * LocationLoadService, the reactions to network changes, shared and copied text, the info screen's
 * map, and the location permission flow. PlacesGeocoder answers the lookups from the places each
 * test adds. The helpers run the address service by hand, switch the active network and broadcast
 * the change, and read the chooser intent, the clipboard and the info map. Network and address
 * results reach the screens asynchronously, which is why the tests poll with waitFor.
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
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.telvovo.digital.compass.common.ConvertUtil;
import com.telvovo.digital.compass.service.LocationLoadService;
import com.telvovo.digital.compass.ui.screen.InfoLocationActivity;
import com.telvovo.digital.compass.ui.screen.MainCompassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;

/**
 * The address, the network, sharing, the info screen and the permission.
 */
public class LocationTest extends AppTest {

    /** Starts the address service that the screen asked for, as Android would. */
    private void runAddressService() {
        // Takes the next recorded service start, so each call handles one request. With none
        // recorded the intent is null and the next line throws, so this only succeeds after a
        // screen has asked for an address.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(LocationLoadService.class.getName(), intent.getComponent().getClassName());
        // Only create is run on the service, so the request is processed by the direct call below
        // rather than through a service start.
        LocationLoadService service = Robolectric.buildService(LocationLoadService.class, intent).create().get();
        // Robolectric's ResultReceiver answers on the sender's thread, so the work runs on this one.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }

    private void connect(int type) {
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network. Any other type builds a connected NetworkInfo
        // of that type, for example TYPE_WIFI.
        shadowOf(connectivityManager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast makes the screens' connectivity receivers check again, and idling the main
        // looper delivers it before the helper returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    private static String shared(Activity activity) {
        // Sharing goes through a chooser, whose wrapped EXTRA_INTENT carries the shared link as
        // EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static GoogleMap infoMap(Activity info) {
        // A one-element array lets the lambda store the map. Idling the main looper runs the
        // getMapAsync callback, so the array is filled before the method returns.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) info.getFragmentManager().findFragmentById(R.id.info_location__map)).getMapAsync(m -> map[0] = m);
        shadowOf(getMainLooper()).idle();
        return map[0];
    }

    private String copied() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip. This throws when nothing has been copied, so
        // the tests call it only after a copy.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Opens the info screen until the address lookup that the network started has ended. */
    private Activity openInfoOnceAddressKnown(Activity main) {
        // Each attempt taps the info button again and takes the newest screen, so the screen
        // returned is the first one whose address text is not empty.
        Activity[] info = new Activity[1];
        waitFor(() -> {
            tap(main, R.id.main_lnl__info_location);
            info[0] = next(main);
            return text(info[0], R.id.location__tv_address).length() > 0;
        });
        return info[0];
    }

    @Test
    public void mainScreenShowsTheAddressOfTheLastFixAndOfLaterOnes() {
        // Both places are known before the screen starts. The geocoder answers each position with
        // the nearest place, so the Hanoi fix reads Hanoi and the later Paris location reads
        // Paris.
        PlacesGeocoder.add("Hanoi", 21.0285, 105.8542);
        PlacesGeocoder.add("Paris", 48.8566, 2.3522);
        setFix(21.0285, 105.8542);
        MainCompassActivity main = startMain();
        // Until the service has run, the address field shows "Wait...".
        assertEquals("Wait...", text(main, R.id.main_tv__address));
        runAddressService();
        // The text is the two address lines that PlacesGeocoder.add sets, "1 Main St" and the
        // place name, joined by a comma.
        waitFor(() -> text(main, R.id.main_tv__address).equals("1 Main St, Hanoi"));

        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        // The new GPS location is delivered once the looper idles, and the screen then asks for a
        // new address, which the second runAddressService handles.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(paris);
        shadowOf(getMainLooper()).idle();
        runAddressService();
        waitFor(() -> text(main, R.id.main_tv__address).equals("1 Main St, Paris"));
    }

    @Test
    public void failedAddressLookupShowsAnEmptyAddress() {
        // offline makes every geocoder lookup throw IOException.
        PlacesGeocoder.offline = true;
        setFix(21.0285, 105.8542);
        MainCompassActivity main = startMain();
        runAddressService();
        // A failed lookup leaves the address field empty rather than at "Wait...".
        waitFor(() -> text(main, R.id.main_tv__address).isEmpty());
        // ConvertUtil reports the same failure as an empty name and a null position.
        assertEquals("", new ConvertUtil(app).getLocationName(new LatLng(21, 105)));
        assertNull(new ConvertUtil(app).getLocationByName("Hanoi"));
    }

    @Test
    public void locationOffOpensTheLocationSettings() {
        // With GPS off, starting the main screen opens the system location settings.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainCompassActivity main = startMain();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void offlineDialogClosesAndWifiKeepsTheFixForTheInfoScreen() {
        PlacesGeocoder.add("Hanoi", 21.0285, 105.8542);
        setFix(21.0285, 105.8542);
        // There is no active network before the screen starts, so the main screen opens its
        // offline dialog.
        connect(-1);
        MainCompassActivity main = startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_close).performClick();
        assertFalse(dialog.isShowing());

        tap(main, R.id.main_lnl__share_location);
        // Without a network, the share button finds no location and only shows a toast.
        assertEquals("No location!", ShadowToast.getTextOfLatestToast());

        connect(ConnectivityManager.TYPE_WIFI);
        tap(main, R.id.main_lnl__share_location);
        // Once Wi-Fi arrives, the same button shares the fix as a maps link with six decimals, so
        // 21.0285 becomes 21.028500.
        assertEquals("http://www.google.com/maps/place/21.028500,105.854200", shared(main));

        assertEquals("1 Main St, Hanoi", text(openInfoOnceAddressKnown(main), R.id.location__tv_address));
    }

    @Test
    public void infoScreenShowsCopiesSharesAndCloses() {
        PlacesGeocoder.add("Sydney", -33.8688, 151.2093);
        setFix(-33.8688, 151.2093);
        MainCompassActivity main = startMain();
        connect(ConnectivityManager.TYPE_MOBILE);
        Activity info = openInfoOnceAddressKnown(main);
        // For |−33.8688|: 0.8688 × 60 = 52.128′ and 0.128 × 60 = 7.68″, giving 33°52'07.7", marked
        // S because the latitude is negative. For 151.2093: 0.2093 × 60 = 12.558′ and 0.558 × 60 =
        // 33.48″.
        assertEquals("33°52'07.7\"S", text(info, R.id.info__tv_latitude));
        assertEquals("151°12'33.5\"E", text(info, R.id.info__tv_longitude));
        assertEquals("1 Main St, Sydney", text(info, R.id.location__tv_address));

        connect(ConnectivityManager.TYPE_WIFI);
        // The map is read after a Wi-Fi broadcast. It holds one marker at the fix, with the camera
        // at zoom 15 on it.
        GoogleMap map = infoMap(info);
        assertEquals(1, map.markers.size());
        assertEquals(-33.8688, map.markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(15, map.getCameraPosition().zoom, 0);
        assertEquals(151.2093, map.getCameraPosition().target.longitude, 1e-9);

        tap(info, R.id.info__ln_copy_location);
        assertEquals("1 Main St, Sydney", copied());
        assertEquals("Text has been copied to clipboard!", ShadowToast.getTextOfLatestToast());

        tap(info, R.id.info__ln_share);
        // The info screen's link uses the plain coordinate text, unlike the main screen's
        // six-decimal form.
        assertEquals("http://www.google.com/maps/place/-33.8688,151.2093", shared(info));

        tap(info, R.id.info__iv_location_back);
        assertTrue(info.isFinishing());
    }

    @Test
    public void infoScreenWithoutAddressLooksItUpWhenTheNetworkComes() {
        PlacesGeocoder.add("Hanoi", 21.0285, 105.8542);
        MainCompassActivity main = startMain();
        tap(main, R.id.main_lnl__info_location);
        Activity info = next(main);
        // There is no fix when the screen opens, so the address stays empty.
        assertEquals("", text(info, R.id.location__tv_address));

        setFix(21.0285, 105.8542);
        // The gate holds the geocoder's answer for up to two seconds, so the checks below see the
        // screen before the address arrives.
        PlacesGeocoder.gate = new CountDownLatch(1);
        connect(ConnectivityManager.TYPE_WIFI);
        // the screen goes on while the address is looked up
        assertEquals("21°01'42.6\"N", text(info, R.id.info__tv_latitude));
        assertEquals("", text(info, R.id.location__tv_address));
        // Opening the gate lets the held lookup answer, and waitFor polls until the address
        // appears.
        PlacesGeocoder.gate.countDown();
        waitFor(() -> text(info, R.id.location__tv_address).equals("1 Main St, Hanoi"));
    }

    @Test
    public void infoScreenKeepsThePassedPlaceWithoutAFixAndCopiesNothingWithoutOne() {
        // Every lookup fails here, so the map position below can only come from the place the main
        // screen passed.
        PlacesGeocoder.offline = true;
        setFix(21.0285, 105.8542);
        MainCompassActivity main = startMain();
        connect(ConnectivityManager.TYPE_WIFI);
        // Both providers are turned off after the main screen has its fix, so the info screen
        // cannot get a fix of its own.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(provider, false);
        tap(main, R.id.main_lnl__info_location);
        Activity info = next(main);
        connect(ConnectivityManager.TYPE_WIFI);
        GoogleMap map = infoMap(info);
        // The camera and the marker sit on the passed place.
        assertEquals(21.0285, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(105.8542, map.markers.get(0).getPosition().longitude, 1e-9);

        connect(-1);
        // Built without an intent from the main screen and with no network, this screen has no
        // place, and copying puts empty text on the clipboard.
        Activity bare = Robolectric.buildActivity(InfoLocationActivity.class).setup().get();
        tap(bare, R.id.info__ln_copy_location);
        assertEquals("", copied());
    }

    @Test
    public void permissionIsAskedWith68AndItsResultSetsUpGps() {
        setFix(21.0285, 105.8542);
        MainCompassActivity main = startMain();
        // The main screen asks for the permission with request code 68 as it starts.
        assertEquals(68, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Reporting the grant for code 68 sets up location, after which sharing yields the fix's
        // link.
        main.onRequestPermissionsResult(68, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        tap(main, R.id.main_lnl__share_location);
        assertEquals("http://www.google.com/maps/place/21.028500,105.854200", shared(main));

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission denied and a rationale due, the next start shows an explanation
        // dialog instead of asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        main = startMain();
        assertNull(shadowOf(main).getLastRequestedPermission());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(68, shadowOf(main).getLastRequestedPermission().requestCode);

        // The map and weather screens each make their own request, with code 1.
        int[] buttons = {R.id.main_lnl__map_direction, R.id.main_lnl__weather};
        for (int button : buttons) {
            tap(main, button);
            Activity screen = next(main);
            assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    public void networkTypesAndDegreeFormat() {
        connect(ConnectivityManager.TYPE_WIFI);
        assertEquals(ConvertUtil.TYPE_WIFI, ConvertUtil.checkNetwork(app));
        connect(ConnectivityManager.TYPE_MOBILE);
        assertEquals(ConvertUtil.TYPE_MOBILE, ConvertUtil.checkNetwork(app));
        // Only Wi-Fi and mobile are told apart; Ethernet counts as not connected, the same as no
        // network at all.
        connect(ConnectivityManager.TYPE_ETHERNET);
        assertEquals(ConvertUtil.TYPE_NOT_CONNECTED, ConvertUtil.checkNetwork(app));
        connect(-1);
        assertEquals(ConvertUtil.TYPE_NOT_CONNECTED, ConvertUtil.checkNetwork(app));

        // −0.5 is 30′ south. For −179.99999: 0.99999 × 60 = 59.9994′ and 0.9994 × 60 = 59.964″,
        // which rounds to 60.0 and carries up to 180°00'00.0"W. 10.999999 carries up to 11° the
        // same way.
        String[] dms = ConvertUtil.formatInDegree(-0.5, -179.99999);
        assertEquals("0°30'00.0\"S", dms[0]);
        assertEquals("180°00'00.0\"W", dms[1]);
        dms = ConvertUtil.formatInDegree(10.999999, 0);
        assertEquals("11°00'00.0\"N", dms[0]);
        // A longitude of exactly 0 is labelled E.
        assertEquals("0°00'00.0\"E", dms[1]);
    }
}
