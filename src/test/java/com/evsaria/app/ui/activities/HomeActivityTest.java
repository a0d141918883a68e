/*
 * Drives HomeActivity against a stub backend, started before and stopped after every test, and
 * checks how the screen reacts to the phone's fix, to camera moves and to location permission.
 * AppHost.home opens Home at a given fix or none, and each check then polls the main looper with
 * idleUntil until a panel, marker or toast appears. The panel under test is either
 * ServiceLocationUnavailableFragment, whose message text message reads, or MiniDetailsFragment for
 * a tapped marker.
 */
package com.evsaria.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.evsaria.app.AppHost;
import com.evsaria.app.R;
import com.evsaria.app.ui.fragments.MiniDetailsFragment;
import com.evsaria.app.ui.fragments.ServiceLocationUnavailableFragment;
import com.evsaria.server.StubBackend;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What Home does with the location, the served area and the camera. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static final String SAKET = "Saket District Centre Parking";

    private StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppHost.start(AppHost.DATA);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aFixOutsideTheServedAreaShowsServiceUnavailable() {
        // Mumbai lies outside the area the test data serves, so no lots come back and no markers
        // are drawn.
        HomeActivity home = AppHost.home(new LatLng(19.0760, 72.8777), false);
        GoogleMap map = AppHost.map(home);

        assertTrue(AppHost.idleUntil(() -> AppHost.panel(home) instanceof ServiceLocationUnavailableFragment));
        assertEquals("Service is not available in this area yet", message(home));
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void serviceUnavailableShowsAgainAfterBackTookItOffACard() {
        HomeActivity home = AppHost.home(AppHost.CENTRE, false);
        GoogleMap map = AppHost.map(home);
        // A marker must exist before it can be clicked, so the test waits for the Chandni Chowk
        // marker first.
        assertTrue(AppHost.idleUntil(() -> AppHost.marker(map, "Chandni Chowk Multilevel Parking") != null));
        map.clickMarker(AppHost.marker(map, "Chandni Chowk Multilevel Parking"));
        assertTrue(AppHost.idleUntil(() -> AppHost.panel(home) instanceof MiniDetailsFragment));

        // To Mumbai, outside the served area, and back
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(19.0760, 72.8777), 15));
        assertTrue(AppHost.idleUntil(() -> AppHost.panel(home) instanceof ServiceLocationUnavailableFragment));
        // Back must take the unavailable panel down; the next move is only about half a kilometre
        // from the first, and the panel must come back anyway.
        home.onBackPressed();
        assertTrue(AppHost.idleUntil(() -> AppHost.panel(home) == null));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(19.0800, 72.8800), 15));
        assertTrue(AppHost.idleUntil(() -> AppHost.panel(home) instanceof ServiceLocationUnavailableFragment));
    }

    @Test
    public void theCameraRefetchesOnlyMoreThan3kmFromTheLastFetch() {
        // 5 km north of the Saket lot, where there is none, then 2.9 km and 3.5 km south of there
        HomeActivity home = AppHost.home(new LatLng(28.5736, 77.2190), false);
        GoogleMap map = AppHost.map(home);
        // From the first fix, 5 km north, the fetch finds no lot and says so in a toast.
        assertTrue(AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("No parking found in this area", ShadowToast.getTextOfLatestToast());

        // 28.5736 − 28.5475 = 0.0261° of latitude, about 2.9 km: under 3 km, so within a second no
        // refetch may bring the Saket marker.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.5475, 77.2190), 15));
        assertFalse(AppHost.idleUntil(() -> AppHost.marker(map, SAKET) != null, 1_000));
        // 28.5736 − 28.5421 = 0.0315°, about 3.5 km from the last fetch, so this move must refetch
        // and the Saket marker appears.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.5421, 77.2190), 15));
        assertTrue(AppHost.idleUntil(() -> AppHost.marker(map, SAKET) != null));
    }

    @Test
    public void refusedLocationOffersTheAppsSettings() {
        HomeActivity home = AppHost.home(null, false);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // The request code is read back from the shadow so that the refusal answers the very
        // request Home made.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // Runs the work the refusal posted to the main thread before the snackbar is looked for.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppHost.texts(home).contains("Location permission is needed to show parking near you"));
        home.findViewById(R.id.snackbar_action).performClick();
        // The snackbar's action must start the system screen for this app's details, addressed by
        // its package URI.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.evsaria.app", settings.getDataString());
    }

    @Test
    public void aLateFixTakesDownTheLocationNotFoundPanel() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = AppHost.home(null, false);
        // With the permission granted but no fix, the main looper's clock is advanced 20 seconds,
        // after which Home must have given up and shown its not-found panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(AppHost.panel(home) instanceof ServiceLocationUnavailableFragment);
        assertEquals("Unable to find your location", message(home));

        // A fix arriving only now must still load the lots and remove the not-found panel.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(AppHost.fix(AppHost.CENTRE));
        GoogleMap map = AppHost.map(home);
        assertTrue(AppHost.idleUntil(() -> AppHost.marker(map, "Chandni Chowk Multilevel Parking") != null));
        assertNull(AppHost.panel(home));
    }

    /**
     * Reads the current panel's message; the panel must be showing, since it is dereferenced
     * directly.
     */
    private static String message(HomeActivity home) {
        return ((TextView) AppHost.panel(home).getView().findViewById(R.id.tv_message)).getText().toString();
    }
}
