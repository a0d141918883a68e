package com.evsaria.app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;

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

/** The bookings list's rules: its grouping and order, and the price of stopping a session. */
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
    public void activeThenUpcomingSessionsLatestFirstAndUnpaidBookingsLeftOut() throws Exception {
        BaseActivity home = AppHost.home(AppHost.CENTRE, true);
        BookingHost.checkIn(backend, 21, 1, 60);
        BookingHost.checkIn(backend, 32, 2, 20);
        BookingHost.bookAndPay(backend, 41, 0, 60);
        BookingHost.bookAndPay(backend, 61, 0, 180);
        BookingHost.api(backend, "POST", "/bookings", "{\"parkingSubLotId\": 11, \"userVehicleId\": 1, \"bookedCheckinTime\": \""
                + BookingHost.iso(30) + "\", \"bookingDuration\": 60, \"amount\": 5000}");
        String list = AppHost.texts(BookingHost.bookings(home));
        assertTrue(list, list.matches("(?s).*Active \\| Netaji Subhash Marg .*Red Fort .*Upcoming \\| Old Delhi Railway .*Kashmere Gate .*"));
        assertFalse(list, list.contains("Chandni Chowk"));
    }

    @Test
    public void aSessionUnderAMinuteOldCannotBeStopped() throws Exception {
        BaseActivity home = AppHost.home(AppHost.CENTRE, true);
        BookingHost.checkIn(backend, 21, 1, 0);
        BookingsActivity bookings = BookingHost.bookings(home);
        bookings.findViewById(R.id.btn_start_stop).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(bookings).contains("A session shorter than a minute cannot be stopped")));
        assertEquals("ACTIVE", BookingHost.session(backend).get("status").getAsString());
    }

    @Test
    public void stoppingChargesTheSlotsPriceOfTheElapsedMinutes() throws Exception {
        BaseActivity home = AppHost.home(AppHost.CENTRE, true);
        BookingHost.checkIn(backend, 21, 1, 90);
        double price = BookingHost.price(backend, 21, 90, BookingHost.session(backend).get("sessionCheckInTime").getAsString());
        BookingsActivity bookings = BookingHost.bookings(home);
        bookings.findViewById(R.id.btn_start_stop).performClick();
        AppHost.idleUntil(() -> BookingHost.message().startsWith("Stop"));
        assertEquals("Stop this session and pay ₹ " + (int) Math.ceil(price) + "?", BookingHost.message());
        BookingHost.answer(AlertDialog.BUTTON_POSITIVE);
        AppHost.idleUntil(() -> "COMPLETED".equals(BookingHost.session(backend).get("status").getAsString()));
        assertEquals(90, BookingHost.session(backend).get("sessionDuration").getAsInt());
        assertEquals(Math.round(price * 100), BookingHost.session(backend).get("amount").getAsInt());
        assertEquals("INIT", BookingHost.session(backend).get("sessionTransactionStatus").getAsString());
    }
}
