package com.evsaria.app;

import android.app.Activity;

import com.evsaria.app.ui.activities.SplashActivity;
import com.evsaria.server.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app the way a phone does, in Robolectric, against the stand-in backend, and
 * prints each screen it reaches. Not a test (surefire passes it over unless named with -Dtest).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubBackend backend = AppHost.start(System.getProperty("data", AppHost.DATA));
        System.out.println("Stand-in backend at " + backend.baseUrl());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (screen != null) {
            AppHost.idleUntil(() -> false, 2_000);
            System.out.println("Screen: " + screen.getClass().getSimpleName() + ": " + AppHost.texts(screen));
            screen = AppHost.next();
        }
        backend.stop();
    }
}
