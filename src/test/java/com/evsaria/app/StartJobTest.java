/*
 * Each test builds SplashActivity with Robolectric against a fresh stub backend and asserts where
 * the launch leads. That is either the next activity started or, for the version case, the
 * incompatibility message and the store intent its click fires. The backend field is shared with
 * the @After, which stops the last backend a test assigned.
 */
package com.evsaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evsaria.app.ui.activities.HomeActivity;
import com.evsaria.app.ui.activities.LoginActivity;
import com.evsaria.app.ui.activities.SplashActivity;
import com.evsaria.server.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launch routes a fresh install to Login, a stored login to Home (or to Login when refused), and an old app to the store. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private StubBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void freshInstallReachesLogin() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        // setup() takes the splash through its creation and resume, which starts the launch
        // routing.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AppHost.next() instanceof LoginActivity);
    }

    @Test
    public void storedLoginReachesHome() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        // Logging in first leaves a stored login behind for the splash built next.
        assertTrue(AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD) instanceof HomeActivity);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AppHost.next() instanceof HomeActivity);
    }

    @Test
    public void aStoredLoginTheBackendRefusesReachesLogin() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        assertTrue(AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD) instanceof HomeActivity);
        // A new backend knows none of the old one's tokens: the sessions are refused
        backend.stop();
        // The replacement backend serves the same data but none of the tokens issued by the
        // stopped one.
        backend = AppHost.start(AppHost.DATA);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AppHost.next() instanceof LoginActivity);
    }

    @Test
    public void appOlderThanTheTenantsVersionOpensTheStore() throws Exception {
        // Raises consumerAppVersion in the tenant data from 1 to 2, so the installed app counts as
        // older than the tenant allows.
        backend = AppHost.start(AppHost.dataWith("\"consumerAppVersion\":\\s*1", "\"consumerAppVersion\": 2"));

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View message = splash.findViewById(R.id.tv_app_not_compatible_error_message);
        // The message appears only after the splash has received the tenant data, so the test
        // waits for it rather than checking at once.
        assertTrue(AppHost.idleUntil(() -> message.getVisibility() == View.VISIBLE));
        message.performClick();
        // The click starts an activity, which Robolectric records on the shadow application
        // instead of launching.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A market: URI carrying the app's package id, which opens the store page.
        assertEquals("market://details?id=com.evsaria.app", store.getDataString());
    }
}
