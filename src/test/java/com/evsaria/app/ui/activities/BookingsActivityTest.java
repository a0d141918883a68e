package com.evsaria.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evsaria.app.AppHost;
import com.evsaria.app.BookingHost;
import com.evsaria.app.R;
import com.evsaria.server.StubBackend;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The unpaid answer the booking screen hears through BookingsActivity (the paid one: BookingJobsTest.bookABayAndPay). */
@RunWith(RobolectricTestRunner.class)
public class BookingsActivityTest {

    private StubBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void anUnpaidAnswerSaysSoAndTheBookingStaysUnpaid() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        BookingsActivity booking = BookingHost.booking(AppHost.home(AppHost.CENTRE, true), "Kashmere Gate");
        JSONObject before = Checkout.getLastOptions();
        booking.findViewById(R.id.btn_book).performClick();
        AppHost.idleUntil(() -> Checkout.getLastOptions() != before);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(booking).contains("There was an error processing your payment")));
        JsonObject session = BookingHost.session(backend);
        assertEquals("INIT", session.get("status").getAsString());
        assertEquals("INIT", session.get("sessionTransactionStatus").getAsString());
        assertNull(booking.getSupportFragmentManager().findFragmentByTag("2"));
    }
}
