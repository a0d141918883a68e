package com.evsaria.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evsaria.app.api.services.APIService;
import com.evsaria.app.api.services.DistanceService;
import com.evsaria.app.config.AppController;
import com.evsaria.app.ui.activities.LoginActivity;
import com.evsaria.app.utils.PrefUtils;
import com.evsaria.server.StubBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric, shared by the start and the tests: a fresh
 * stand-in backend with the app's settings pointed at it, the RoboSpice services bound as a phone
 * binds them, the main looper run until something holds, and the screens followed as they start.
 */
public final class AppHost {

    public static final String DATA = "stubs/server/data.json";

    /** The user that the stand-in backend's data holds. */
    public static final String EMAIL = "demo@evsaria.example";

    public static final String PASSWORD = "demo1234";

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
        Intent[] started = new Intent[1];
        if (!idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null)) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            return Robolectric.buildActivity(type, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in on the login screen, as a user does, and returns the screen that follows. */
    public static Activity logIn(String email, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return next();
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
