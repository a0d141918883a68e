package com.evsaria.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evsaria.app.api.services.APIService;
import com.evsaria.app.api.services.DistanceService;
import com.evsaria.app.config.AppController;
import com.evsaria.app.ui.activities.HomeActivity;
import com.evsaria.app.ui.activities.LoginActivity;
import com.evsaria.app.ui.activities.ParkingMapActivity;
import com.evsaria.app.ui.activities.SplashActivity;
import com.evsaria.app.utils.PrefUtils;
import com.evsaria.server.StubBackend;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric, shared by the start and the tests: a fresh
 * stand-in backend with the app's settings pointed at it, the RoboSpice services bound as a phone
 * binds them, the main looper run until something holds, and the screens followed as they start;
 * for the tests, the launch to Home and what they read off the screens, dialogs and map.
 */
public final class AppHost {

    public static final String DATA = "stubs/server/data.json";

    /** The user that the stand-in backend's data holds. */
    public static final String EMAIL = "demo@evsaria.example";

    public static final String PASSWORD = "demo1234";

    /** The centre of the data's lots, in Old Delhi: lots 1 to 6 lie within 3 km of it. */
    public static final LatLng CENTRE = new LatLng(28.6538, 77.2290);

    private AppHost() {
    }

    /** Starts a stand-in backend on a free port with the given data, and points the app at it. */
    public static StubBackend start(String dataFile) throws IOException {
        StubBackend backend = StubBackend.start(0, dataFile);
        // PrefUtils is a singleton that would outlive each test's application: every run starts as a fresh install.
        ReflectionHelpers.setStaticField(PrefUtils.class, "instance", null);
        System.setProperty(AppController.SERVER_URL, backend.baseUrl());
        System.setProperty(AppController.DISTANCE_SERVER_URL, backend.baseUrl() + "/maps/api/distancematrix");
        // Robolectric hands a bound service a null binder unless told which one, per intent.
        Application app = RuntimeEnvironment.getApplication();
        bind(app, APIService.class);
        bind(app, DistanceService.class);
        return backend;
    }

    private static void bind(Application app, Class<? extends Service> service) {
        Intent intent = new Intent(app, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                Robolectric.setupService(service).onBind(intent));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean idleUntil(BooleanSupplier condition) {
        return idleUntil(condition, 10_000);
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Waits for the next screen of the app that the app starts (passing over other apps' screens and
     * permission requests), and creates, starts and resumes it.
     */
    @SuppressWarnings("unchecked")
    public static Activity next() {
        Intent started = nextIntent();
        if (started == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            return Robolectric.buildActivity(type, started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the next screen of the app that the app starts, as next() does, and returns its intent. */
    public static Intent nextIntent() {
        Intent[] started = new Intent[1];
        return idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null) ? started[0] : null;
    }

    /** Logs in on the login screen, as a user does, and returns the screen that follows. */
    public static Activity logIn(String email, String password) {
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, password);
    }

    private static Activity logIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return next();
    }

    /**
     * Launches the app with location granted and a last fix at the place (neither when null), logs
     * the seeded user in on the login screen or skips the login, and returns Home.
     */
    public static HomeActivity home(LatLng place, boolean logIn) {
        Application app = RuntimeEnvironment.getApplication();
        if (place != null) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(place));
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity login = next();
        if (logIn) {
            return (HomeActivity) logIn(login, EMAIL, PASSWORD);
        }
        login.findViewById(R.id.btn_skip).performClick();
        return (HomeActivity) next();
    }

    /** A GPS fix at the place, taken now. */
    public static Location fix(LatLng place) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(place.latitude);
        fix.setLongitude(place.longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** Runs the app until the screen shows the text; the clock moves on, so earlier messages make way. */
    public static void shows(Activity activity, String text) {
        if (!idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return texts(activity).contains(text);
        }, 15_000)) {
            throw new AssertionError("Not shown: " + text);
        }
    }

    /** The text of the newest snackbar in a window (a screen's or a dialog's), once the app has run; or null. */
    public static String snackbar(Window window) {
        shadowOf(Looper.getMainLooper()).idle();
        return newestSnackbar(window.getDecorView(), null);
    }

    private static String newestSnackbar(View view, String found) {
        if (view.getId() == R.id.snackbar_text) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found = newestSnackbar(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The dialog fragment with the tag, once its view is made. */
    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        DialogFragment[] dialog = new DialogFragment[1];
        if (!idleUntil(() -> (dialog[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && dialog[0].getView() != null)) {
            throw new AssertionError("No dialog " + tag);
        }
        return dialog[0];
    }

    /** The map of a map screen, once it is handed over. */
    public static GoogleMap map(ParkingMapActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        activity.getMapFragment().getMapAsync(googleMap -> map[0] = googleMap);
        idleUntil(() -> map[0] != null);
        return map[0];
    }

    /** The marker with the title, or null. */
    public static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    /** The fragment in a map screen's panel (a lot's card, a message), or null. */
    public static Fragment panel(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fr_mini_parking);
    }

    /** A copy of the backend's data with what the regex matches replaced; returns the copy's path. */
    public static String dataWith(String regex, String replacement) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
        String changed = json.replaceAll(regex, replacement);
        if (changed.equals(json)) {
            throw new IllegalArgumentException("Not in the data: " + regex);
        }
        File data = File.createTempFile("data", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), changed.getBytes(StandardCharsets.UTF_8));
        return data.getPath();
    }

    /** The texts of the visible TextViews (and Buttons) of a screen, in layout order. */
    public static String texts(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString().trim();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
