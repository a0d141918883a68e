package com.evsaria.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.evsaria.app.AppHost;
import com.evsaria.app.R;
import com.evsaria.app.ui.fragments.ServiceLocationUnavailableFragment;
import com.evsaria.server.StubBackend;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What Home does with the location, the served area and the camera. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static final String SAKET = "Saket District Centre Parking";

    private StubBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aFixOutsideTheServedAreaShowsServiceUnavailable() throws Exception {
        HomeActivity home = home(location(19.0760, 72.8777));
        GoogleMap map = map(home);

        assertTrue(AppHost.idleUntil(() -> panel(home) instanceof ServiceLocationUnavailableFragment));
        assertEquals("Service is not available in this area yet", message(home));
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void anAreaWithoutLotsSaysSo() throws Exception {
        home(location(28.6129, 77.2295));
        assertTrue(AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("No parking found in this area", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCameraRefetchesOnlyMoreThan3kmFromTheLastFetch() throws Exception {
        // 5 km north of the Saket lot, then 2.9 km and 3.5 km south of there
        HomeActivity home = home(location(28.5736, 77.2190));
        GoogleMap map = map(home);
        assertTrue(AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null));

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.5475, 77.2190), 15));
        assertFalse(AppHost.idleUntil(() -> marker(map, SAKET) != null, 1_000));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.5421, 77.2190), 15));
        assertTrue(AppHost.idleUntil(() -> marker(map, SAKET) != null));
    }

    @Test
    public void refusedLocationOffersTheAppsSettings() throws Exception {
        HomeActivity home = home(null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppHost.texts(home).contains("Location permission is needed to show parking near you"));
        home.findViewById(R.id.snackbar_action).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.evsaria.app", settings.getDataString());
    }

    @Test
    public void aLateFixTakesDownTheLocationNotFoundPanel() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = home(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(panel(home) instanceof ServiceLocationUnavailableFragment);
        assertEquals("Unable to find your location", message(home));

        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location(28.6538, 77.2290));
        GoogleMap map = map(home);
        assertTrue(AppHost.idleUntil(() -> marker(map, "Chandni Chowk Multilevel Parking") != null));
        assertNull(panel(home));
    }

    /**
     * Launches the app with the given last fix (and location granted), or with neither, skips the
     * login and returns Home.
     */
    private HomeActivity home(Location fix) throws Exception {
        backend = AppHost.start(AppHost.DATA);
        Application app = RuntimeEnvironment.getApplication();
        if (fix != null) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity login = AppHost.next();
        login.findViewById(R.id.btn_skip).performClick();
        return (HomeActivity) AppHost.next();
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static GoogleMap map(HomeActivity home) {
        GoogleMap[] map = new GoogleMap[1];
        home.getMapFragment().getMapAsync(googleMap -> map[0] = googleMap);
        AppHost.idleUntil(() -> map[0] != null);
        return map[0];
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    private static Fragment panel(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fr_mini_parking);
    }

    private static String message(HomeActivity home) {
        return ((TextView) panel(home).getView().findViewById(R.id.tv_message)).getText().toString();
    }
}
