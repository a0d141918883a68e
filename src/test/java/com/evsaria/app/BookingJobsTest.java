/*
 * Robolectric tests that drive the booking screens and the bookings list against a backend started
 * before each test and stopped after it. Most tests first open the home screen with AppHost.home,
 * then create sessions and bookings by calling the backend directly through BookingHost. They then
 * open the screens the way the app does and check the text the screens show, or the backend's
 * stored session. The P2P tests read WifiP2pServices' static fields to see what was broadcast and
 * to feed gate replies in. The last test binds BookingsAdapter rows directly.
 */
package com.evsaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsaria.app.booking.controllers.BookingsController;
import com.evsaria.app.booking.models.response.VerifyTransactionResponse;
import com.evsaria.app.config.Router;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.controllers.interfaces.ResponseCallback;
import com.evsaria.app.models.entities.BookingContent;
import com.evsaria.app.models.entities.VehicleSpinner;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.activities.BookingsActivity;
import com.evsaria.app.ui.activities.TicketActivity;
import com.evsaria.app.ui.adapters.BookingsAdapter;
import com.evsaria.app.ui.viewholder.BookingsViewHolder;
import com.evsaria.app.utils.P2PUtils;
import com.evsaria.host.WifiP2pServices;
import com.evsaria.server.StubBackend;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs 20 to 26: book and pay, postpaid check-in, my bookings, stop, delete, ticket and the P2P ticket. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BookingJobsTest {

    /**
     * One backend per test, started in startBackend and stopped in stopBackend. Anything a test
     * creates is made through BookingHost calls against this instance.
     */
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
    public void bookABayAndPay() throws Exception {
        // Opens the booking screen of the first lot near the centre whose name starts with
        // "Chandni Chowk". BookingHost.booking returns only once the Book button is shown.
        BookingsActivity booking = BookingHost.booking(AppHost.home(AppHost.CENTRE, true), "Chandni Chowk");
        Spinner vehicles = booking.findViewById(R.id.spinner_reg_nos);
        assertEquals("DL01AB1234", ((VehicleSpinner) vehicles.getSelectedItem()).value);
        AutoCompleteTextView bay = booking.findViewById(R.id.atv_parking_bay_name);
        // An unknown bay name comes first: the screen must report "Incorrect bay name" rather than
        // go on to payment.
        bay.setText("Z9");
        booking.findViewById(R.id.btn_book).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(booking).contains("Incorrect bay name")));

        // The wait below compares by reference, so the options seen before the tap let it end as
        // soon as a new checkout is opened.
        JSONObject before = Checkout.getLastOptions();
        // The price is read from the button label, e.g. "Proceed and Pay ₹50" gives "50". The
        // assertion below then expects the checkout amount in minor units, 5000.
        String price = ((Button) booking.findViewById(R.id.btn_book)).getText().toString().replace("Proceed and Pay ₹", "");
        // Given in lower case, yet the list later shows "A2", so a case difference alone does not
        // reject the bay.
        bay.setText("a2");
        booking.findViewById(R.id.btn_book).performClick();
        AppHost.idleUntil(() -> Checkout.getLastOptions() != before);
        assertEquals(Integer.parseInt(price) * 100, Checkout.getLastOptions().getInt("amount"));
        // Calls the screen's success handler as the checkout would, with the order id the checkout
        // was given. The same activity then switches to the bookings list.
        booking.onPaymentSuccess("pay_1", new PaymentData("pay_1", Checkout.getLastOptions().getString("order_id"), "signature"));
        BookingHost.listLoaded(booking);
        String list = AppHost.texts(booking);
        // The list text is the assertion message, so a failure prints what the screen showed.
        assertTrue(list, list.contains("Chandni Chowk Multilevel Parking") && list.contains("A2") && list.contains("₹ " + price));
    }

    @Test
    public void startAPostpaidSession() throws Exception {
        // This lot's button reads "Start Session" instead of a price. Confirming the dialog leaves
        // an active session of 0 minutes for the default car on the list.
        BookingsActivity booking = BookingHost.booking(AppHost.home(AppHost.CENTRE, true), "Red Fort");
        Button start = booking.findViewById(R.id.btn_book);
        assertEquals("Start Session", start.getText().toString());
        start.performClick();
        assertEquals("Start the parking session now?", BookingHost.message());
        BookingHost.answer(AlertDialog.BUTTON_POSITIVE);
        BookingHost.listLoaded(booking);
        assertTrue(AppHost.texts(booking).contains("Active | Red Fort Underground Parking | Time elapsed:  | 0 minutes | DL01AB1234 | Stop"));
    }

    @Test
    public void myBookingsShowActiveUpcomingAndPreviousSessions() throws Exception {
        BaseActivity home = AppHost.home(AppHost.CENTRE, true);
        // Each group latest first, though the backend lists them as made; an unpaid booking is left out
        BookingHost.bookAndPay(backend, 61, 0, 60);
        // Two paid bookings one and two hours ahead, two check-ins 60 and 30 minutes ago, and a
        // stopped session with amount 0 cover the upcoming, active and previous groups.
        BookingHost.bookAndPay(backend, 41, 0, 120);
        BookingHost.checkIn(backend, 32, 2, 60);
        BookingHost.checkIn(backend, 21, 1, 30);
        BookingHost.stop(backend, BookingHost.checkIn(backend, 22, 2, 90), 0);
        // Never verified, so this booking stays unpaid. Sub-lot 11 is the Chandni Chowk lot, as
        // viewATicket shows, and so the name must be absent.
        BookingHost.api(backend, "POST", "/bookings", "{\"parkingSubLotId\": 11, \"userVehicleId\": 1, \"bookedCheckinTime\": \""
                + BookingHost.iso(30) + "\", \"bookingDuration\": 60, \"amount\": 5000}");
        String list = AppHost.texts(BookingHost.bookings(home));
        // (?s) lets .* cross line breaks. The sequence checks group order and the order within
        // each group: sub-lot 21 checked in 30 minutes ago precedes 32 from 60 minutes ago, and 41
        // due in 120 minutes precedes 61 due in 60.
        assertTrue(list, list.matches("(?s).*Active \\| Red Fort .*Netaji Subhash Marg .*Upcoming \\| Kashmere Gate .*Old Delhi Railway .*Previous \\| Red Fort .*"));
        assertFalse(list, list.contains("Chandni Chowk"));
    }

    @Test
    public void stopAnActiveSessionAndPayLater() throws Exception {
        BaseActivity home = AppHost.home(AppHost.CENTRE, true);
        // The car checked in 90 minutes ago on sub-lot 21. The id is needed later for the payment
        // page URL.
        int session = BookingHost.checkIn(backend, 21, 1, 90);
        // The quote uses the same 90 minutes and the check-in time exactly as the backend stored
        // it, so it matches what the stop dialog computes.
        double quote = BookingHost.price(backend, 21, 90, BookingHost.session(backend).get("sessionCheckInTime").getAsString());
        BookingsActivity bookings = BookingHost.bookings(home);
        bookings.findViewById(R.id.btn_start_stop).performClick();
        // The dialog appears only after the screen has fetched its price, so the test waits for
        // its message.
        AppHost.idleUntil(() -> BookingHost.message().startsWith("Stop"));
        // The slots' price of the elapsed minutes, rounded up
        String message = BookingHost.message();
        // A quote of 47.5, for example, is shown as "₹ 48".
        assertEquals("Stop this session and pay ₹ " + (int) Math.ceil(quote) + "?", message);
        BookingHost.answer(AlertDialog.BUTTON_POSITIVE);
        AppHost.idleUntil(() -> AppHost.texts(bookings).contains("| Pay |"));
        // Stripping non-digits from "Stop this session and pay ₹ 48?" leaves "48", since the
        // message has no other digits.
        String price = message.replaceAll("\\D", "");
        assertTrue(AppHost.texts(bookings).contains("₹ " + price));
        JsonObject stopped = BookingHost.session(backend);
        assertEquals(90, stopped.get("sessionDuration").getAsInt());
        // The stored amount is the unrounded quote in minor units: 47.5 becomes 4750, while the
        // screen shows 48.
        assertEquals(Math.round(quote * 100), stopped.get("amount").getAsInt());
        // Stopped but not paid, which is why the row now offers Pay.
        assertEquals("INIT", stopped.get("sessionTransactionStatus").getAsString());

        // The same button, now Pay, opens the payment page as a VIEW of a backend URL.
        bookings.findViewById(R.id.btn_start_stop).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The URL carries the shown rupees as minor units, "48" followed by "00", and the session
        // id.
        assertTrue(page.getDataString(), page.getDataString().startsWith(backend.baseUrl() + "/consumer/v2/EcPay/formData?amount=" + price + "00&sessionId=" + session + "&"));
        // Opened once
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // back from the page unpaid, the verification says so after its one retry
        String[] verification = new String[1];
        // Invoked directly as on return from the payment page. With the session still unpaid, the
        // callback must report failure.
        new BookingsController(bookings).verifyEcpay(0, Integer.parseInt(price), "ecpay", new ApiCallback<VerifyTransactionResponse>() {
            public boolean preExecute() {
                return true;
            }

            public void onSuccess(VerifyTransactionResponse response) {
                verification[0] = "paid";
            }

            public void onFailure(ErrorResponse error) {
                verification[0] = error.getMessage();
            }
        }, (long) session, "");
        // idleUntil returns whether its condition became true, so this fails when no callback
        // arrives at all.
        assertTrue(AppHost.idleUntil(() -> verification[0] != null));
        assertEquals("Transaction is in init state", verification[0]);
    }

    @Test
    public void deleteAFinishedPaidSession() throws Exception {
        BaseActivity home = AppHost.home(AppHost.CENTRE, true);
        // Stopped with amount 0, so the session counts as paid and finished, the state in which it
        // can be deleted.
        BookingHost.stop(backend, BookingHost.checkIn(backend, 22, 2, 90), 0);
        BookingsActivity bookings = BookingHost.bookings(home);
        assertTrue(AppHost.texts(bookings).contains("Red Fort Underground Parking"));
        // The only row's delete button; the confirmation dialog is answered next, leaving an empty
        // list.
        bookings.findViewById(R.id.btn_delete_session).performClick();
        BookingHost.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(bookings).contains("You do not have any bookings")));
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(AppHost.texts(bookings).contains("Red Fort Underground Parking"));
    }

    @Test
    public void viewATicket() throws Exception {
        BaseActivity home = AppHost.home(AppHost.CENTRE, true);
        // Booked for bay id 1103, which the ticket shows as "A3". The 5000 minor units appear as
        // "50".
        BookingHost.bookAndPay(backend, 11, 1103, 60);
        BookingHost.bookings(home).findViewById(R.id.btn_ticket).performClick();
        Activity ticket = AppHost.next();
        assertTrue(ticket instanceof TicketActivity);
        String text = AppHost.texts(ticket);
        // "Duration: 1 hours" comes from the booking's 60 minutes.
        assertTrue(text, text.matches("(?s)Back \\| Ticket \\| Chandni Chowk Multilevel Parking \\| .*\nDuration: 1 hours  \\| DL01AB1234 \\| Bay:  \\| A3 \\| 50 \\| Navigate \\|"));
    }

    @Test
    public void checkInOverWifiP2p() throws Exception {
        BaseActivity home = AppHost.home(AppHost.CENTRE, true);
        BookingHost.bookAndPay(backend, 41, 0, 60);
        BookingsActivity bookings = BookingHost.bookings(home);
        // Starts broadcasting the booking over Wi-Fi P2P. WifiP2pServices.services collects each
        // service the app registers.
        bookings.findViewById(R.id.btn_checkin_p2p).performClick();
        Fragment list = bookings.getSupportFragmentManager().findFragmentByTag("2");
        AppHost.idleUntil(() -> !WifiP2pServices.services.isEmpty());
        String record = txt(WifiP2pServices.services.get(0));
        String serial = BookingHost.session(backend).get("serialNumber").getAsString();
        // The record holds the serial as hex of its UTF-8 bytes, e.g. "AB" becomes "4142".
        assertTrue(record, record.contains("gmp_booking_serial=" + String.format("%x", new BigInteger(1, serial.getBytes(StandardCharsets.UTF_8)))));

        // The countdown lives in the dialog fragment tagged "fragment_name", a child of the list
        // fragment.
        TextView timer = list.getChildFragmentManager().findFragmentByTag("fragment_name").getView().findViewById(R.id.tv_timer);
        // It counts down a second a second, from under 20 (the clock may have moved since it started).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int seconds = Integer.parseInt(timer.getText().toString());
        assertTrue(seconds < 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds on the main looper must lower the shown value by exactly 2.
        assertEquals(String.valueOf(seconds - 2), timer.getText().toString());

        // A real check-in on the backend, followed by the "update_status" broadcast, makes the
        // list reload and the P2P dialog close.
        BookingHost.checkIn(backend, 21, 1, 5);
        LocalBroadcastManager.getInstance(bookings).sendBroadcast(new Intent("update_status"));
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(bookings).contains("Red Fort Underground Parking")));
        assertNull(list.getChildFragmentManager().findFragmentByTag("fragment_name"));
    }

    @Test
    public void aMatchingP2pReplyIsTheOnlyOutcome() throws Exception {
        // No screen is opened here: broadcastBooking is called directly with a bare booking
        // holding only a serial.
        WifiP2pManager manager = (WifiP2pManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_P2P_SERVICE);
        // The callbacks may run on the worker thread, so a thread-safe list collects them.
        List<String> outcomes = new CopyOnWriteArrayList<>();
        P2PUtils.broadcastBooking(manager, manager.initialize(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), null),
                new Gson().fromJson("{\"serialNumber\": \"S1\"}", BookingContent.class), new ResponseCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        outcomes.add("response");
                    }

                    @Override
                    public void onFail(String reason) {
                        outcomes.add("fail " + reason);
                    }
                });
        // The reply arrives while the worker waits to ask again.
        Thread worker = ReflectionHelpers.getStaticField(P2PUtils.class, "mThread");
        // TIMED_WAITING means the worker is sleeping between queries, which is the moment the
        // reply must arrive.
        assertTrue(AppHost.idleUntil(() -> worker.getState() == Thread.State.TIMED_WAITING));
        WifiP2pServices.txtRecordListener.onDnsSdTxtRecordAvailable("GMP._presence._tcp.local.", reply("S1", "yes"), new WifiP2pDevice());
        // The 5-second bound keeps the test from hanging. Afterwards the only outcome may be the
        // single response, with no fail.
        worker.join(5000);
        assertEquals("[response]", outcomes.toString());
    }

    @Test
    public void aStoppedP2pDialogBroadcastsNoMoreAndTakesALateReply() throws Exception {
        BaseActivity home = AppHost.home(AppHost.CENTRE, true);
        BookingHost.bookAndPay(backend, 41, 0, 60);
        Router.startBookingActivity(home, 2);
        // Built by hand from the started intent instead of AppHost.next, so the test holds an
        // ActivityController and can drive pause and stop.
        ActivityController<BookingsActivity> screen = Robolectric.buildActivity(BookingsActivity.class, AppHost.nextIntent()).setup();
        BookingHost.listLoaded(screen.get());
        screen.get().findViewById(R.id.btn_checkin_p2p).performClick();
        assertTrue(AppHost.idleUntil(() -> WifiP2pServices.txtRecordListener != null));
        Fragment list = screen.get().getSupportFragmentManager().findFragmentByTag("2");
        String serial = BookingHost.session(backend).get("serialNumber").getAsString();

        // The user leaves the app; the gate's refusal that comes after starts no new broadcast
        screen.pause().saveInstanceState(new Bundle()).stop();
        // Keep the current listener: assertSame then shows that a refusal after stop registered no
        // new one.
        WifiP2pManager.DnsSdTxtRecordListener gate = WifiP2pServices.txtRecordListener;
        gate.onDnsSdTxtRecordAvailable("GMP._presence._tcp.local.", reply(serial, "no"), new WifiP2pDevice());
        assertSame(gate, WifiP2pServices.txtRecordListener);
        // and its acceptance closes the dialog
        gate.onDnsSdTxtRecordAvailable("GMP._presence._tcp.local.", reply(serial, "yes"), new WifiP2pDevice());
        // Runs what the accepted reply posted to the main looper, such as closing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(list.getChildFragmentManager().findFragmentByTag("fragment_name"));
    }

    /** A gate's TXT record answering the booking's serial. */
    private static Map<String, String> reply(String serial, String isSuccess) {
        // Holds the serial the gate answers, its verdict "yes" or "no", and a message.
        Map<String, String> record = new HashMap<>();
        record.put("gmp_booking_serial", serial);
        record.put("isSuccess", isSuccess);
        record.put("message", "Not at this gate");
        return record;
    }

    @Test
    public void aReusedRowShowsItsOwnDurationStatusAndNavigation() {
        // Two rows: a confirmed prepaid check-in with a 60-minute duration, and a checked-out
        // postpaid booking.
        BookingsAdapter adapter = new BookingsAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                new BookingContent(1, 1, "Red Fort Underground Parking", "", 60, "50", 28.6559, 77.2375, "EVS00000001", "CONFIRMED",
                        null, "PREPAID", 2, 21, "2030-01-01T10:00:00Z", "CAPTURE", null, null, null, "STANDARD", null, 0, "INR"),
                new BookingContent(2, 1, "Kashmere Gate Open Parking", "", 0, "50", 28.6675, 77.2282, "EVS00000002", "CHECKED_OUT",
                        null, "POSTPAID", 2, 41, null, "CAPTURE", null, "1", "EVB00000001", "BOOKING", "2030-01-01T10:00:00Z", 60, "INR"))), null);
        // A single holder is bound to both rows in turn, the way a recycled row is.
        BookingsViewHolder row = (BookingsViewHolder) adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 2);
        adapter.onBindViewHolder(row, 0);
        assertEquals("Confirmed", row.tvBookingStatus.getText().toString());

        // The holder of a confirmed check-in session, bound to a checked-out postpaid booking
        adapter.onBindViewHolder(row, 1);
        // The second bind must clear the status and duration left over from the first row and show
        // navigation.
        assertEquals("", row.tvBookingStatus.getText().toString());
        assertEquals("", row.tvSessionDuration.getText().toString());
        assertEquals(View.VISIBLE, row.btnNavigation.getVisibility());
    }

    /** The text of a DNS-SD service's TXT record, from the queries it hands the Wi-Fi supplicant ("bonjour <query> <rdata>" in hex). */
    private static String txt(WifiP2pServiceInfo service) throws Exception {
        // The last supplicant query carries the TXT record; its third space-separated field is the
        // rdata in hex.
        List<String> queries = service.getSupplicantQueryList();
        String rdata = queries.get(queries.size() - 1).split(" ")[2];
        // ISO-8859-1 turns each byte into one character, so the record's length bytes show up as
        // stray characters. For that reason the tests use contains, not equals.
        return new String(new BigInteger(rdata, 16).toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
