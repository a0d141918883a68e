/*
 * Drives event parking end to end under Robolectric. Each test starts a local backend seeded with
 * AppHost.DATA and a Home at AppHost.CENTRE with the flag set to true. It then clicks through
 * occasions, sub-occasions, an event map's lot markers, the lot's card and details, and the
 * booking screen. AppHost.next hands over each activity a click starts, and AppHost.idleUntil runs
 * the app until a condition holds, so every check on loaded data waits first. The backend is
 * stopped after every test, so each one begins from the same seed.
 */
package com.evsaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsaria.app.config.Router;
import com.evsaria.app.ui.activities.BookingsActivity;
import com.evsaria.app.ui.activities.EventActivity;
import com.evsaria.app.ui.activities.OccasionActivity;
import com.evsaria.app.ui.activities.ParkingDetailsActivity;
import com.evsaria.app.ui.fragments.BookingListFragment;
import com.evsaria.app.ui.fragments.NewBookingFragment;
import com.evsaria.app.ui.fragments.SubOccasionListFragment;
import com.evsaria.server.StubBackend;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Jobs 18 and 19: from Home's banner through the occasions to an event's map, its lots' cards and
 * details, and booking event parking, paid or not, through to the bookings list.
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    /**
     * Replaced in every test by startLoggedIn and stopped by stopBackend; the tests themselves
     * never query it.
     */
    private StubBackend backend;
    private Activity home;

    @Before
    public void startLoggedIn() throws Exception {
        // Started before Home is built, so the screens opened below have data to load.
        backend = AppHost.start(AppHost.DATA);
        // Home centred on AppHost.CENTRE; every test in this class passes the flag as true.
        home = AppHost.home(AppHost.CENTRE, true);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void homesBannerLeadsThroughTheOccasionsToTheEventMapsLotsAndTheirDetails() {
        View banner = home.findViewById(R.id.rl_on_going_events);
        // Clicking before the banner is visible would act on a hidden view, so the test waits for
        // it to show.
        assertTrue(AppHost.idleUntil(() -> banner.getVisibility() == View.VISIBLE));
        banner.performClick();
        Activity occasions = AppHost.next();
        assertTrue(occasions instanceof OccasionActivity);
        RecyclerView list = occasions.findViewById(R.id.list_occasion);
        // Two occasions are seeded: row 0 is the festival and row 1 the music week, and the steps
        // below rely on that order.
        assertTrue(AppHost.idleUntil(() -> list.getChildCount() == 2));

        // The festival has one sub-occasion: its map opens at once.
        list.getChildAt(0).findViewById(R.id.container).performClick();
        // With a single sub-occasion, the click starts an event screen directly, titled with the
        // sub-occasion's name.
        Activity festival = AppHost.next();
        assertEquals("Festival evenings", ((TextView) festival.findViewById(R.id.tv_title)).getText().toString());

        // The music week has two: they are listed, and one opens its map.
        list.getChildAt(1).findViewById(R.id.container).performClick();
        // With two sub-occasions no new activity starts: the list appears inside the same
        // OccasionActivity, so the wait is on the view existing.
        assertTrue(AppHost.idleUntil(() -> occasions.findViewById(R.id.list_sub_occasion) != null));
        RecyclerView subOccasions = occasions.findViewById(R.id.list_sub_occasion);
        assertTrue(AppHost.idleUntil(() -> subOccasions.getChildCount() == 2));
        subOccasions.getChildAt(0).findViewById(R.id.container).performClick();
        EventActivity concert = (EventActivity) AppHost.next();
        // AppHost.map returns the event screen's GoogleMap, whose markers here are the event's
        // lots.
        GoogleMap map = AppHost.map(concert);
        assertTrue(AppHost.idleUntil(() -> !map.getMarkers().isEmpty()));
        // titles sorts the marker titles, so this comparison does not depend on the order in which
        // markers were added.
        assertEquals(Arrays.asList("Kashmere Gate Open Parking", "Old Delhi Railway Station Parking"), titles(map));

        // A lot's card, then its details, whose Book opens the event booking.
        map.clickMarker(AppHost.marker(map, "Old Delhi Railway Station Parking"));
        // Clicking the marker shows the lot's card on the event screen, which BookingHost.card
        // returns.
        View card = BookingHost.card(concert);
        assertEquals("Old Delhi Railway Station Parking", ((TextView) card.findViewById(R.id.tv_parking_name)).getText().toString());
        // The card's root opens ParkingDetailsActivity, and that screen's Book button then starts
        // BookingsActivity.
        card.findViewById(R.id.rootView).performClick();
        Activity details = AppHost.next();
        assertTrue(details instanceof ParkingDetailsActivity);
        assertTrue(AppHost.texts(details).contains("Shyama Prasad Mukherjee Marg"));
        details.findViewById(R.id.btn_book).performClick();
        BookingsActivity booking = (BookingsActivity) AppHost.next();
        // Tag "1" is the fragment BookingsActivity shows for a new booking; tag "2" further down
        // is its bookings list.
        assertTrue(booking.getSupportFragmentManager().findFragmentByTag("1") instanceof NewBookingFragment);
    }

    @Test
    public void theSubOccasionsListMadeForAnOccasionsIdFetchesThem() {
        // Opens OccasionActivity without the banner and swaps in a SubOccasionListFragment built
        // only from occasion id 2, so its two rows must come from the fragment's own fetch, not
        // from a click on an occasion.
        Router.startOccasionActivity(home);
        FragmentActivity occasions = (FragmentActivity) AppHost.next();
        occasions.getSupportFragmentManager().beginTransaction().replace(R.id.fl_occasion_list, SubOccasionListFragment.newInstance(2)).commit();
        assertTrue(AppHost.idleUntil(() -> occasions.findViewById(R.id.list_sub_occasion) != null
                && ((RecyclerView) occasions.findViewById(R.id.list_sub_occasion)).getChildCount() == 2));
    }

    @Test
    public void eventParkingBookedInsideTheEventWindowIsPricedPaidAndListed() throws Exception {
        Router.startOccasionActivity(home);
        RecyclerView list = AppHost.next().findViewById(R.id.list_occasion);
        assertTrue(AppHost.idleUntil(() -> list.getChildCount() == 2));
        // Row 0, the festival, opens its event map directly.
        list.getChildAt(0).findViewById(R.id.container).performClick();
        // BookingHost.book picks the named lot on the event map and presses Book, leaving
        // BookingsActivity as the next activity.
        BookingHost.book((EventActivity) AppHost.next(), "Jama Masjid Covered Parking");
        BookingsActivity booking = (BookingsActivity) AppHost.next();

        // Today from 00:00 to 23:59, inside the festival; the price comes with both times.
        Calendar today = Calendar.getInstance();
        BookingHost.pickTime(booking.findViewById(R.id.btn_booking_time), 0, 0);
        BookingHost.pickDate(booking.findViewById(R.id.btn_checkout_date), today);
        BookingHost.pickTime(booking.findViewById(R.id.btn_checkout_time), 23, 59);
        TextView book = booking.findViewById(R.id.btn_book);
        // The Book button shows only once a price for both times has come back; reading the cost
        // before this wait could find it empty.
        assertTrue(AppHost.idleUntil(() -> book.getVisibility() == View.VISIBLE));
        // The sub-lot's security (100) and convenience fee (20) are both collected.
        int parking = Integer.parseInt(((TextView) booking.findViewById(R.id.tv_estimated_cost)).getText().toString().substring(1));
        // Worked example: an estimated cost of 80 gives 80 + 100 + 20 = 200, shown as "Proceed and
        // Pay 200".
        assertEquals("Proceed and Pay " + (parking + 120), book.getText().toString());

        // Unpaid: the payment's error shows and the screen stays.
        ((Spinner) booking.findViewById(R.id.spinner_reg_nos)).setSelection(1);
        // With a vehicle chosen at position 1, past the prompt row, the click hands the payment to
        // Checkout, which reports an error here.
        book.performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(booking).contains("There was an error processing your payment")));
        // getLastOptions returns the options last passed to Checkout; they carry the amount
        // checked next and the order id used below.
        JSONObject payment = Checkout.getLastOptions();
        // The amount is the total times 100: a button reading 200 gives 20000.
        assertEquals((parking + 120) * 100, payment.getInt("amount"));

        // Paid: the booking is confirmed and the list shows it.
        booking.onPaymentSuccess("pay_1", new PaymentData("pay_1", payment.getString("order_id"), "signature"));
        // Success switches the screen to the list fragment tagged "2", which must then show the
        // booked lot.
        assertTrue(AppHost.idleUntil(() -> booking.getSupportFragmentManager().findFragmentByTag("2") instanceof BookingListFragment
                && AppHost.texts(booking).contains("Jama Masjid Covered Parking")));
    }

    /**
     * Collects every marker's title and sorts the titles in natural order through sort(null), so
     * two equal sets compare equal as lists.
     */
    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        titles.sort(null);
        return titles;
    }
}
