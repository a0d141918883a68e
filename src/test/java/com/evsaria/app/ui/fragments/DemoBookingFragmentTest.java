/*
 * Walks the booking screen through four cases, each on its own stub backend started with data
 * suited to it and stopped after the test. BookingHost.booking opens the Kashmere Gate lot's
 * booking screen from Home; a click on book then creates a session the test reads back from the
 * backend, and a change in Checkout.getLastOptions shows that the in-app checkout was opened. The
 * cases cover the slider ranges and price with an unpaid answer, the web payment page, a pending
 * payment and a free lot.
 */
package com.evsaria.app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evsaria.app.AppHost;
import com.evsaria.app.BookingHost;
import com.evsaria.app.R;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.activities.BookingsActivity;
import com.evsaria.server.StubBackend;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The booking screen's rules: the booking window and an unpaid answer, the web payment page, the
 * pending-payment block and a free booking.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoBookingFragmentTest {

    private StubBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theBookingWindowFollowsTheLotsConfigurationAndIsPricedFromItsSlots() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        // Kashmere Gate: check-in every 30 minutes up to 12 hours, from 30 minutes; stays of 1 to 12 hours
        BookingsActivity booking = BookingHost.booking(AppHost.home(AppHost.CENTRE, true), "Kashmere Gate");
        SeekBar checkIn = booking.findViewById(R.id.seekbar_parking_check_in);
        SeekBar duration = booking.findViewById(R.id.seekbar_parking_duration);
        // Check-in every 30 minutes up to 12 hours gives 12 × 60 / 30 = 24 steps.
        assertEquals(24, checkIn.getMax());
        assertEquals("30 minutes", ((TextView) booking.findViewById(R.id.tv_check_in)).getText().toString());
        assertEquals(12, duration.getMax());
        assertEquals("6 hours ", ((TextView) booking.findViewById(R.id.tv_booking_duration)).getText().toString());

        // Four 30-minute steps must put check-in 120 minutes from now, and duration progress 2
        // must give 120 minutes.
        checkIn.setProgress(4);
        duration.setProgress(2);
        long now = System.currentTimeMillis();
        JSONObject before = Checkout.getLastOptions();
        booking.findViewById(R.id.btn_book).performClick();
        // getLastOptions is compared by reference, so the wait ends once checkout has been handed
        // new options.
        AppHost.idleUntil(() -> Checkout.getLastOptions() != before);
        JsonObject session = BookingHost.session(backend);
        long start = DateTime.parse(session.get("bookingStartTime").getAsString()).getMillis();
        // The start may differ by under 60 000 ms from now plus 120 × 60 000 ms, which covers the
        // time the click took.
        assertTrue(Math.abs(start - now - 120 * 60000L) < 60000L);
        assertEquals(120, session.get("bookingDuration").getAsInt());
        double price = BookingHost.price(backend, 41, 120, session.get("bookingStartTime").getAsString());
        // The amount is the price in hundredths: a price of 45.5 gives 4550, while the button's
        // label truncates it to ₹45.
        assertEquals(Math.round(price * 100), session.get("amount").getAsInt());
        assertEquals("Proceed and Pay ₹" + (int) price, ((Button) booking.findViewById(R.id.btn_book)).getText().toString());

        // The payment's unpaid answer, heard through BookingsActivity: said, and the booking stays unpaid
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(booking).contains("There was an error processing your payment")));
        assertEquals("INIT", BookingHost.session(backend).get("status").getAsString());
        assertEquals("INIT", BookingHost.session(backend).get("sessionTransactionStatus").getAsString());
        assertNull(booking.getSupportFragmentManager().findFragmentByTag("2"));
    }

    @Test
    public void aBookingPaidOnTheWebOpensItsPaymentPageOnce() throws Exception {
        // The lots' country pays through the web payment page
        backend = AppHost.start(AppHost.dataWith("\"country\": \"IN\", \"name\": \"razor_pay\"", "\"country\": \"IN\", \"name\": \"ec_pay\""));
        BookingsActivity booking = BookingHost.booking(AppHost.home(AppHost.CENTRE, true), "Kashmere Gate");
        booking.findViewById(R.id.btn_book).performClick();
        // A one-element array, because the lambda may only capture effectively final locals yet
        // must hand the started intent out.
        Intent[] page = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertTrue(page[0].getDataString(), page[0].getDataString().startsWith(backend.baseUrl() + "/consumer/v2/EcPay/formData?amount="));
        // getNextStartedActivity takes intents off the queue, so a second, null answer shows the
        // page was started only once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aPendingPaymentBlocksABookingAndLeadsToTheBookings() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        BaseActivity home = AppHost.home(AppHost.CENTRE, true);
        // Checks in and stops an earlier session, giving the pending payment that blocks the new
        // booking.
        BookingHost.stop(backend, BookingHost.checkIn(backend, 21, 1, 90), 6000);
        BookingHost.bookings(home);
        BookingsActivity booking = BookingHost.booking(home, "Kashmere Gate");
        booking.findViewById(R.id.btn_book).performClick();
        assertEquals("You have a pending payment. Pay now?", BookingHost.message());
        BookingHost.answer(AlertDialog.BUTTON_POSITIVE);
        BookingsActivity bookings = (BookingsActivity) AppHost.next();
        BookingHost.listLoaded(bookings);
        assertTrue(AppHost.texts(bookings).contains("Previous | Red Fort Underground Parking"));
        // Still one session on the backend: the blocked booking created none.
        assertEquals(1, BookingHost.api(backend, "GET", "/parkingSession", null).getAsJsonArray().size());
    }

    @Test
    public void aFreeBookingSkipsPayment() throws Exception {
        // The data's costs are set to 0, so the lot is free.
        backend = AppHost.start(AppHost.dataWith("\"cost\": \\d+", "\"cost\": 0"));
        BookingsActivity booking = BookingHost.booking(AppHost.home(AppHost.CENTRE, true), "Kashmere Gate");
        Button book = booking.findViewById(R.id.btn_book);
        assertEquals("Proceed and Book", book.getText().toString());
        JSONObject before = Checkout.getLastOptions();
        book.performClick();
        BookingHost.listLoaded(booking);
        assertTrue(AppHost.texts(booking).contains("Upcoming | Kashmere Gate Open Parking"));
        // The same options object as before means checkout was never opened.
        assertSame(before, Checkout.getLastOptions());
    }
}
