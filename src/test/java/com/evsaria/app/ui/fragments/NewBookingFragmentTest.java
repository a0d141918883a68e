/*
 * Tests booking parking for an event. Each test starts the StubBackend with AppHost.DATA and a
 * logged-in home screen at AppHost.CENTRE, then goes through book. That helper opens the event's
 * map via Router.startEventActivity, taps Book on the named lot's card, and the booking screen is
 * taken from AppHost.next. The first test checks that dates outside the event are refused. The
 * second checks that a FIXED sub-occasion fills in its own times, prices them, blocks the time
 * picker and keeps the booking when payment fails. The third edits the sub-lot's collection flags
 * and reopens the booking screen to see the total and the shown fee rows change.
 */
package com.evsaria.app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsaria.app.AppHost;
import com.evsaria.app.BookingHost;
import com.evsaria.app.R;
import com.evsaria.app.booking.controllers.BookingsController;
import com.evsaria.app.config.Router;
import com.evsaria.app.config.constants.Key;
import com.evsaria.app.models.entities.MapEntity;
import com.evsaria.app.models.entities.SubOccasion;
import com.evsaria.app.models.response.ConsumerBookings;
import com.evsaria.app.models.response.ConsumerBookingsList;
import com.evsaria.app.ui.activities.BookingsActivity;
import com.evsaria.app.ui.activities.EventActivity;
import com.evsaria.server.StubBackend;
import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The rules of booking event parking: the event's window for the times the user picks, the
 * event's own times when they are fixed, and the fees the event leaves out of the total.
 */
@RunWith(RobolectricTestRunner.class)
public class NewBookingFragmentTest {

    // Sub-occasion 21 of the data: bookable on lots 4 (sub-lot 41, security not collected) and 6
    private static final String OPENING_NIGHT = "{\"id\": 21, \"name\": \"Opening night concert\", \"bookingTimeType\": \"FIXED\","
            + " \"startTime\": \"2030-06-01T13:30:00.000Z\", \"endTime\": \"2030-06-01T18:30:00.000Z\"}";

    private StubBackend backend;
    /**
     * The logged-in screen that every booking screen is started from, both by book and by
     * bookingScreen.
     */
    private Activity home;

    @Before
    public void startLoggedIn() throws Exception {
        backend = AppHost.start(AppHost.DATA);
        home = AppHost.home(AppHost.CENTRE, true);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void pickedTimesStayInsideTheEventsDays() {
        // Sub-occasion 11 (on sub-lot 51) held today only.
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        // The event runs from midnight today to one second before the next midnight, with type IN.
        book(subOccasion(11, "IN", today, today.plusDays(1).minusSeconds(1)), "Jama Masjid Covered Parking");
        Activity booking = AppHost.next();
        TextView checkInDate = booking.findViewById(R.id.btn_booking_date);
        TextView checkoutDate = booking.findViewById(R.id.btn_checkout_date);
        // Dates show as day:month:year with a two-digit day and month, e.g. 06:05:2024 for 6 May
        // 2024. The check-in starts on the event's only day.
        String todayText = String.format("%02d:%02d:%d", today.getDayOfMonth(), today.getMonthOfYear(), today.getYear());
        assertEquals(todayText, checkInDate.getText().toString());

        // Tomorrow is after the event, for the check-in and for the checkout.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow is refused, so the check-in date text stays today.
        BookingHost.pickDate(checkInDate, tomorrow);
        assertEquals(todayText, checkInDate.getText().toString());

        // A check-in time of 00:00 is set first. The checkout text is then recorded so the refused
        // tomorrow can be shown to leave it unchanged.
        BookingHost.pickTime(booking.findViewById(R.id.btn_booking_time), 0, 0);
        String noCheckout = checkoutDate.getText().toString();
        BookingHost.pickDate(checkoutDate, tomorrow);
        assertEquals(noCheckout, checkoutDate.getText().toString());

        // From 00:00 to 23:59 today is inside it, and is priced.
        BookingHost.pickDate(checkoutDate, Calendar.getInstance());
        BookingHost.pickTime(booking.findViewById(R.id.btn_checkout_time), 23, 59);
        assertEquals(todayText, checkoutDate.getText().toString());
        View book = booking.findViewById(R.id.btn_book);
        // The Book button appears once the stay is priced; idleUntil must report true, meaning the
        // button became visible while it idled.
        assertTrue(AppHost.idleUntil(() -> book.getVisibility() == View.VISIBLE));
    }

    @Test
    public void fixedTimesAreTheEventsOwnPricedAtOnceAndBooked() {
        book(new Gson().fromJson(OPENING_NIGHT, SubOccasion.class), "Old Delhi Railway Station Parking");
        BookingsActivity booking = (BookingsActivity) AppHost.next();
        TextView book = booking.findViewById(R.id.btn_book);
        // The OPENING_NIGHT times are UTC: 13:30 to 18:30 UTC is 19:00 to 00:00 in Delhi
        // (UTC+5:30), which is what the four time fields must show.
        assertTrue(AppHost.idleUntil(() -> book.getVisibility() == View.VISIBLE));
        // 19:00 to midnight in Delhi on a Saturday: 30 for the first hour, 40 for each two after.
        assertEquals("01:06:2030 07:00 PM 02:06:2030 00:00 AM", text(booking, R.id.btn_booking_date) + " " + text(booking, R.id.btn_booking_time)
                + " " + text(booking, R.id.btn_checkout_date) + " " + text(booking, R.id.btn_checkout_time));
        // Parking is 30 for the first hour plus two two-hour blocks of 40, 30 + 40 + 40 = 110. The
        // pay button asks 125, which is 15 above that estimate.
        assertEquals("₹110", text(booking, R.id.tv_estimated_cost));
        assertEquals("Proceed and Pay 125", book.getText().toString());
        booking.findViewById(R.id.btn_booking_time).performClick();
        // With fixed times, tapping the time button opens no TimePickerDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);

        ((Spinner) booking.findViewById(R.id.spinner_reg_nos)).setSelection(1);
        // The second registration number is chosen before tapping. The booking then goes out, and
        // the payment step fails in the stub, showing its error.
        book.performClick();
        // Unpaid, the booking is kept as sent.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(booking).contains("There was an error processing your payment")));
        // A one-element array lets the anonymous listener hand the first booking back to the test.
        // On failure it stays null, and idleUntil then reports false.
        ConsumerBookings[] booked = new ConsumerBookings[1];
        new BookingsController(booking).getBookings(new RequestListener<ConsumerBookingsList>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
            }

            @Override
            public void onRequestSuccess(ConsumerBookingsList bookings) {
                booked[0] = bookings.get(0);
            }
        });
        assertTrue(AppHost.idleUntil(() -> booked[0] != null));
        // The stored check-in is the event's start in UTC, and 300 is the five hours to 18:30 in
        // minutes. The amount 12500 is the 125 on the button times one hundred.
        assertEquals("2030-06-01T13:30:00.000Z", booked[0].bookedCheckinTime);
        assertEquals(300, (int) booked[0].bookingDuration);
        assertEquals(12500, (int) booked[0].amount);
    }

    @Test
    public void feesTheEventDoesNotCollectAreLeftOutOfTheTotal() {
        // Sub-lot 41: parking 110 for the opening night, security 50, convenience fee 10.
        book(new Gson().fromJson(OPENING_NIGHT, SubOccasion.class), "Kashmere Gate Open Parking");
        // The MapEntity carried by the intent that started the booking screen is read before
        // AppHost.next takes that screen, and its bookableSubLot is then edited for the later
        // screens. As loaded, the 120 is 110 parking plus the 10 convenience fee, without
        // security.
        MapEntity lot = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getParcelableExtra(Key.MAP_ENTITIY);
        // As the data has it: the security is not collected.
        assertCost(AppHost.next(), "Proceed and Pay 120", "Amount to be paid at the parking", false, true);

        // With security collected the total becomes 110 + 50 + 10 = 170, the label reads Estimated
        // cost, and both fee rows show.
        lot.bookableSubLot.bookingSecurityCollection = 1;
        assertCost(bookingScreen(lot), "Proceed and Pay 170", "Estimated cost", true, true);
        // Without the convenience fee it is 110 + 50 = 160, and that fee's row is hidden.
        lot.bookableSubLot.convenienceFeeCollection = 0;
        assertCost(bookingScreen(lot), "Proceed and Pay 160", "Amount to be paid at the parking", true, false);
        lot.bookableSubLot.convenienceFeeCollection = 1;
        // With parking not collected only security and convenience remain: 50 + 10 = 60.
        lot.bookableSubLot.parkingFeeCollection = 0;
        assertCost(bookingScreen(lot), "Proceed and Pay 60", "Amount to be paid at the parking", true, true);
        // A sub-lot that says nothing of the security collects it
        lot.bookableSubLot.bookingSecurityCollection = null;
        // A null flag counts as collected, so the total stays 60 and the security row stays shown.
        assertCost(bookingScreen(lot), "Proceed and Pay 60", "Amount to be paid at the parking", true, true);
    }

    /**
     * Waits for Book to show, then checks the button text, the cost label, and whether the
     * security and convenience rows are visible, with true meaning VISIBLE.
     */
    private void assertCost(Activity booking, String button, String label, boolean security, boolean convenience) {
        TextView book = booking.findViewById(R.id.btn_book);
        assertTrue(AppHost.idleUntil(() -> book.getVisibility() == View.VISIBLE));
        assertEquals(button, book.getText().toString());
        assertEquals(label, text(booking, R.id.tv_e_cost));
        assertEquals(security, booking.findViewById(R.id.ll_security_cost).getVisibility() == View.VISIBLE);
        assertEquals(convenience, booking.findViewById(R.id.ll_convenience_cost).getVisibility() == View.VISIBLE);
    }

    private Activity bookingScreen(MapEntity lot) {
        // Starts a fresh booking screen for the edited lot straight from home, without the event
        // map, so each change is priced from scratch.
        Router.startBookingActivity(home, lot, 1, null);
        return AppHost.next();
    }

    private static SubOccasion subOccasion(int id, String bookingTimeType, DateTime start, DateTime end) {
        // The DateTimes go in through their toString, Joda's ISO-8601 form with offset, as the
        // startTime and endTime of the JSON.
        return new Gson().fromJson("{\"id\": " + id + ", \"name\": \"Event\", \"bookingTimeType\": \"" + bookingTimeType
                + "\", \"startTime\": \"" + start + "\", \"endTime\": \"" + end + "\"}", SubOccasion.class);
    }

    /** Opens the event's map, then the lot's card, and taps its Book. */
    private void book(SubOccasion subOccasion, String lotName) {
        Router.startEventActivity(home, new MapEntity(subOccasion));
        BookingHost.book((EventActivity) AppHost.next(), lotName);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
