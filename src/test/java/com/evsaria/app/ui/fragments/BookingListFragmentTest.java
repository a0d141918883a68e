/*
 * Checks the bookings list against a stub backend on a 1600dp-tall screen: a session checked in
 * under a minute ago may not be stopped, and a booking whose lot has no location is still listed,
 * with its navigate button saying so. BookingHost sets up each booking through the backend before
 * the bookings screen is opened from Home.
 */
package com.evsaria.app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsaria.app.AppHost;
import com.evsaria.app.BookingHost;
import com.evsaria.app.R;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.activities.BookingsActivity;
import com.evsaria.server.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bookings list's rule for stopping a session: not under a minute; a session without a location. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BookingListFragmentTest {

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
    public void aSessionUnderAMinuteOldCannotBeStopped() throws Exception {
        BaseActivity home = AppHost.home(AppHost.CENTRE, true);
        BookingHost.checkIn(backend, 21, 1, 0);
        BookingsActivity bookings = BookingHost.bookings(home);
        bookings.findViewById(R.id.btn_start_stop).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(bookings).contains("A session shorter than a minute cannot be stopped")));
        // The backend still holds the session as ACTIVE, so the refused stop changed nothing.
        assertEquals("ACTIVE", BookingHost.session(backend).get("status").getAsString());
    }

    @Test
    public void aSessionWithoutALocationIsListedAndItsNavigateSaysSo() throws Exception {
        // The default backend from startBackend is replaced here; stopBackend then stops this
        // second one.
        backend.stop();
        // Kashmere Gate's lot without its location; no location on the phone either, so no map asks for lots
        backend = AppHost.start(AppHost.dataWith("\"geoLocation\": \\{\"lat\": 28.6667, \"lng\": 77.2283\\}, ", ""));
        BaseActivity home = AppHost.home(null, true);
        BookingHost.bookAndPay(backend, 41, 0, 60);
        BookingsActivity bookings = BookingHost.bookings(home);
        assertTrue(AppHost.texts(bookings).contains("Kashmere Gate Open Parking"));
        bookings.findViewById(R.id.btn_navigate).performClick();
        assertEquals("Location is not available for this parking", AppHost.snackbar(bookings.getWindow()));
    }
}
