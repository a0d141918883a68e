/*
 * Drives the app end to end against a stub backend that AppHost starts. The test logs in, opens an
 * empty bookings list and checks the user in through BookingsController. It then feeds push
 * messages straight into a GCMPushReceiver service and reads back the notifications that
 * Robolectric's notification manager recorded. It fires the notification's content intent to see
 * which screen and fragment open. Finally it simulates a token refresh, runs the GCMIntentService
 * that this starts, and checks the flags that service writes into PrefUtils.
 */
package com.evsaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.evsaria.app.booking.controllers.BookingsController;
import com.evsaria.app.booking.models.request.CheckInRequest;
import com.evsaria.app.booking.models.response.CheckInResponse;
import com.evsaria.app.config.AppController;
import com.evsaria.app.gcm.GCMIntentService;
import com.evsaria.app.gcm.GCMPushReceiver;
import com.evsaria.app.gcm.GMPInstanceIDListenerService;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.activities.BookingsActivity;
import com.evsaria.app.ui.fragments.BookingListFragment;
import com.evsaria.app.utils.PrefUtils;
import com.evsaria.server.StubBackend;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Job 31: a push shows a notification that opens the bookings and reloads an open list; a new token is recorded. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private StubBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aPushShowsANotificationThatOpensTheBookingsAndANewTokenIsRecorded() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        Application app = RuntimeEnvironment.getApplication();
        BaseActivity home = (BaseActivity) AppHost.logIn(AppHost.EMAIL, AppHost.PASSWORD);
        home.findViewById(R.id.btn_book).performClick();
        Activity bookings = AppHost.next();
        // idleUntil returns whether the condition came to hold; asserting on it turns a list that
        // never shows the empty-state text into a failure instead of a silent pass.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(bookings).contains("You do not have any bookings")));

        // the user is checked in at Red Fort elsewhere, and the backend pushes it
        CheckInRequest checkIn = new CheckInRequest();
        checkIn.parkingSubLotId = 21L;
        checkIn.userVehicleId = 1;
        checkIn.parkingSessionStatus = "ACTIVE";
        // A one-element array, because the anonymous listener can capture only effectively final
        // locals; the array reference stays final while its element is written.
        boolean[] checkedIn = new boolean[1];
        // The empty onRequestFailure leaves checkedIn false, so a refused check-in makes the wait
        // just below fail.
        new BookingsController(home).createSession(checkIn, new RequestListener<CheckInResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {
            }

            @Override
            public void onRequestSuccess(CheckInResponse response) {
                checkedIn[0] = true;
            }
        });
        assertTrue(AppHost.idleUntil(() -> checkedIn[0]));
        // a message without its payload shows nothing
        Robolectric.setupService(GCMPushReceiver.class).onMessageReceived(new RemoteMessage(Collections.singletonMap("other", "{}")));
        // The notification list must still be empty, because a message keyed "other" carries no
        // "default" payload.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        Robolectric.setupService(GCMPushReceiver.class).onMessageReceived(new RemoteMessage(Collections.singletonMap("default",
                "{\"event\": \"checked_in\", \"user\": \"1\", \"data\": \"You are checked in at Red Fort\"}")));

        // Index 0 is the only notification, since the list was shown empty just before this push.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // Joining title and text with ": " lets one assertion cover both extras.
        assertEquals("checked_in: You are checked in at Red Fort", notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        // the open list reloads
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(bookings).contains("Red Fort Underground Parking")));
        // a tap opens the bookings list
        notification.contentIntent.send();
        // Cast to FragmentActivity to reach the support fragment manager that holds the list
        // fragment.
        FragmentActivity opened = (FragmentActivity) AppHost.next();
        assertTrue(opened instanceof BookingsActivity);
        assertTrue(opened.getSupportFragmentManager().findFragmentByTag("2") instanceof BookingListFragment);

        // a new token: the service that records it starts, and once it has run the check is satisfied
        shadowOf(app).clearStartedServices();
        Robolectric.setupService(GMPInstanceIDListenerService.class).onTokenRefresh();
        // The started-services list was cleared just above, so the next started service is the one
        // onTokenRefresh requested.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
        // The captured intent is handed to a Robolectric-built GCMIntentService, and handleIntent
        // runs its work on the test thread before the prefs are read.
        Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
        PrefUtils prefs = AppController.getPrefUtils();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs.getStringPref("gmp-user-appgcm_id"));
        // Both flags default to false here, so each must have been stored as true.
        assertTrue(prefs.getBooleanPref("gmp-user-appgcm_registered", false) && prefs.getBooleanPref("gmp-user-appgcm_sync", false));
        // The default of true means a missing key fails this check: the update flag must be stored
        // explicitly as false.
        assertFalse(prefs.getBooleanPref("gmp-user-appgcm_update", true));
        // With the token recorded, checkGCMStatus must start no further service, which leaves
        // nothing queued below.
        home.checkGCMStatus();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
