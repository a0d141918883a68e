package com.evsaria.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.evsaria.app.config.AppController;
import com.evsaria.app.config.Router;
import com.evsaria.app.controllers.ParkingLotController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.entities.FilterEntity;
import com.evsaria.app.models.entities.MapEntity;
import com.evsaria.app.models.entities.ParkingLotEntity;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.activities.BookingsActivity;
import com.evsaria.app.ui.activities.EventActivity;
import com.evsaria.server.StubBackend;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.io.IOUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

/**
 * The booking tests' part of the host: the booking and bookings screens opened the way the app's
 * cards and menu open them, times picked on them, and the backend reached as the logged-in user to
 * set up sessions and read them back.
 */
public final class BookingHost {

    private BookingHost() {
    }

    /** Opens the booking screen of the named car lot near the centre of the data, as its card's Book does. */
    public static BookingsActivity booking(BaseActivity from, String lotName) {
        @SuppressWarnings("unchecked")
        List<ParkingLotEntity>[] lots = new List[1];
        new ParkingLotController(from).getNearbyParkingLots(AppHost.CENTRE, new FilterEntity(), new ApiCallback<List<ParkingLotEntity>>() {
            public boolean preExecute() {
                return true;
            }

            public void onSuccess(List<ParkingLotEntity> response) {
                lots[0] = response;
            }

            public void onFailure(ErrorResponse error) {
            }
        });
        AppHost.idleUntil(() -> lots[0] != null);
        for (ParkingLotEntity lot : lots[0]) {
            if (lot.name.startsWith(lotName)) {
                Router.startBookingActivity(from, new MapEntity(lot), 1, null);
            }
        }
        BookingsActivity booking = (BookingsActivity) AppHost.next();
        AppHost.idleUntil(() -> booking.findViewById(R.id.btn_book).isShown());
        return booking;
    }

    /** Taps Book on the card of the named lot on an event's map. */
    public static void book(EventActivity event, String lotName) {
        GoogleMap map = AppHost.map(event);
        if (!AppHost.idleUntil(() -> AppHost.marker(map, lotName) != null)) {
            throw new AssertionError("No marker " + lotName);
        }
        map.clickMarker(AppHost.marker(map, lotName));
        card(event).findViewById(R.id.btn_book).performClick();
    }

    /** The view of the lot's card on an event's map, once it shows. */
    public static View card(EventActivity event) {
        if (!AppHost.idleUntil(() -> AppHost.panel(event) != null && AppHost.panel(event).getView() != null)) {
            throw new AssertionError("No card");
        }
        return AppHost.panel(event).getView();
    }

    /** Picks a time on the booking screen's time button, as its dialog does. */
    public static void pickTime(View button, int hour, int minute) {
        button.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a day on the booking screen's date button, as its dialog does. */
    public static void pickDate(View button, Calendar day) {
        button.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens My Bookings and waits for the list. */
    public static BookingsActivity bookings(Activity from) {
        Router.startBookingActivity(from, 2);
        BookingsActivity bookings = (BookingsActivity) AppHost.next();
        listLoaded(bookings);
        return bookings;
    }

    /** Waits until the bookings screen shows a loaded list. */
    public static void listLoaded(BookingsActivity bookings) {
        AppHost.idleUntil(() -> {
            Fragment list = bookings.getSupportFragmentManager().findFragmentByTag("2");
            return list != null && list.getView() != null && !list.getView().findViewById(R.id.progress_bar).isShown();
        });
    }

    /** Clicks a button (e.g. AlertDialog.BUTTON_POSITIVE) of the dialog shown last. */
    public static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(button).performClick();
    }

    /** The message of the dialog shown last. */
    public static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Calls the backend as the logged-in user; returns its JSON answer, or null when it has none. */
    public static JsonElement api(StubBackend backend, String method, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + "/consumer/v2" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("authorization", AppController.getPrefUtils().getAuthToken());
        connection.setRequestProperty("X_GMP_TENANT", "evsaria");
        connection.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (connection.getResponseCode() >= 400) {
            throw new IOException(method + " " + path + ": " + IOUtils.toString(connection.getErrorStream(), "UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            String text = IOUtils.toString(in, "UTF-8");
            return text.isEmpty() ? null : JsonParser.parseString(text);
        }
    }

    /** The user's first session, as the backend has it. */
    public static JsonObject session(StubBackend backend) {
        try {
            return api(backend, "GET", "/parkingSession", null).getAsJsonArray().get(0).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The backend's price of a stay of minutes on a sub-lot from a check-in time as the backend writes it. */
    public static double price(StubBackend backend, int subLot, int minutes, String checkIn) throws IOException {
        return api(backend, "GET", "/ParkingSubLots/" + subLot + "/price?duration=" + minutes + "&checkInTime="
                + URLEncoder.encode(checkIn, "UTF-8"), null).getAsJsonObject().get("totalAmount").getAsDouble();
    }

    /** A session checked in minutes ago on a sub-lot, for one of the user's vehicles (1 the car, 2 the bike); returns its id. */
    public static int checkIn(StubBackend backend, int subLot, int vehicle, int minutesAgo) throws IOException {
        return api(backend, "POST", "/parkingSession", "{\"parkingSubLotId\": " + subLot + ", \"userVehicleId\": " + vehicle
                + ", \"sessionCheckInTime\": \"" + iso(-minutesAgo) + "\", \"sessionType\": \"STANDARD\"}").getAsJsonObject().get("id").getAsInt();
    }

    /** Stops a session now, for an amount in minor units (0: nothing to pay, so paid). */
    public static void stop(StubBackend backend, int session, int amount) throws IOException {
        api(backend, "PUT", "/parkingSession", "{\"parkingSessionId\": " + session + ", \"parkingSessionStatus\": \"COMPLETED\", \"amount\": " + amount + "}");
    }

    /** A prepaid booking of the car on a sub-lot (bay 0: none) from minutes from now for an hour, paid; returns its session id. */
    public static int bookAndPay(StubBackend backend, int subLot, int bay, int minutesFromNow) throws IOException {
        JsonObject booking = api(backend, "POST", "/bookings", "{\"parkingSubLotId\": " + subLot + ", \"userVehicleId\": 1, \"bayId\": " + bay
                + ", \"bookedCheckinTime\": \"" + iso(minutesFromNow) + "\", \"bookingDuration\": 60, \"amount\": 5000, \"sessionType\": \"BOOKING\"}").getAsJsonObject();
        int session = booking.get("parkingSessionId").getAsInt();
        api(backend, "POST", "/sessionTransaction/verify", "{\"parkingSessionId\": " + session + ", \"pgReferenceId\": \"pay_" + session
                + "\", \"pgOrderId\": \"" + booking.get("orderId").getAsString() + "\"}");
        return session;
    }

    /** The time minutes from now, as the backend writes times. */
    public static String iso(int minutesFromNow) {
        return new DateTime(System.currentTimeMillis() + minutesFromNow * 60000L, DateTimeZone.UTC).toString();
    }
}
