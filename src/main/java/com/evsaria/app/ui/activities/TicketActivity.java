/*
 * Shows one booking as a ticket: parking name, time window and duration, vehicle registration
 * number, amount paid, bay name and a ticket image loaded with Picasso, plus a navigate button.
 * The booking arrives as the "booking_content" parcelable extra, and the screen leaves at once
 * without it. init builds a vehicle-id-to-registration map from the stored user details, binds
 * views from the shared booking details layout, then calls populate. SELF_CHECKIN and STANDARD
 * sessions use the check-in time, session duration and the tenant's standard image URL. Every
 * other session type uses the booking start time, booking duration and booking image URL.
 */
package com.evsaria.app.ui.activities;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaria.app.R;
import com.evsaria.app.config.AppController;
import com.evsaria.app.config.Router;
import com.evsaria.app.controllers.TenantController;
import com.evsaria.app.models.entities.BookingContent;
import com.evsaria.app.models.entities.UserVehicle;
import com.evsaria.app.utils.BookingUtils;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.joda.time.DateTime;

public class TicketActivity extends BaseActivity implements View.OnClickListener {
    private View detailsView;
    private View btnNavigation;
    private TextView tvSessionDuration;
    private TextView tvParkingName;
    private BookingUtils utils;
    private TextView tvVehicleRegistrationNo;
    private TextView tvPrice;
    private ImageView mIvTicket;
    private View tvBayNameLabel;
    private TextView tvBayName;
    /**
     * Filled in init from the stored user's vehicles. populate looks up the booking's vehicleId
     * here, so an id not among them yields null and the registration text is left empty.
     */
    private HashMap<Integer, String> hmVehicleIdToRegNo = new HashMap<>();
    private BookingContent bookingContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("booking_content")) {
            bookingContent = getIntent().getExtras().getParcelable("booking_content");
            init();
        } else {
            // Without the extra, init never runs, so populate never reads a null booking.
            superBack();
        }
    }

    private void init() {
        for (UserVehicle userVehicle : AppController.getPrefUtils().getUserDetails().getUserVehicles()) {
            hmVehicleIdToRegNo.put(userVehicle.getId(), userVehicle.getRegistrationNumber());
        }
        setUpBackToolbar(R.id.toolbar, getStringFromRes(R.string.ticket));
        detailsView = findViewById(R.id.bookingDetails);
        // The status label and ticket button in the shared details layout are hidden, since this
        // screen already is the ticket.
        findViewById(R.id.tv_booking_status).setVisibility(View.GONE);
        tvParkingName = (TextView) detailsView.findViewById(R.id.tv_parking_name);
        tvSessionDuration = (TextView) detailsView.findViewById(R.id.tv_session_duration);
        tvVehicleRegistrationNo = (TextView) detailsView.findViewById(R.id.tv_registration_no);
        btnNavigation = detailsView.findViewById(R.id.btn_navigate);
        tvPrice = (TextView) detailsView.findViewById(R.id.tv_price);
        detailsView.findViewById(R.id.btn_ticket).setVisibility(View.GONE);
        mIvTicket = (ImageView) findViewById(R.id.iv_ticket);
        tvBayNameLabel = findViewById(R.id.tv_bay_number_label);
        tvBayName = (TextView) findViewById(R.id.tv_bay_number);
        btnNavigation.setOnClickListener(this);
        utils = new BookingUtils();
        populate();
    }


    private void populate() {
        tvParkingName.setText(bookingContent.parkingName);
        // The session type picks which start time and duration fields build the time window.
        // Inside each branch, the status decides whether the duration view is made visible.
        // POSTPAID bookings never get text. For example, an ACTIVE POSTPAID session shows the view
        // with no text set here.
        if (bookingContent.sessionType.equalsIgnoreCase("SELF_CHECKIN") ||
                bookingContent.sessionType.equalsIgnoreCase("STANDARD")) {
            DateTime checkinTime = DateTime.parse(bookingContent.sessionCheckInTime);
            if (bookingContent.status.equalsIgnoreCase("ACTIVE")) {
                tvSessionDuration.setVisibility(View.VISIBLE);
                if (!bookingContent.paymentType.equalsIgnoreCase("POSTPAID")) {
                    String time = utils.getSessionTime(DateTime
                            .parse(bookingContent.sessionCheckInTime), checkinTime.
                            plusMinutes(bookingContent.sessionDuration)) + "\n";
                    time = time + getString(R.string.duration_my_bookings) + utils.getTime(bookingContent.sessionDuration);
                    tvSessionDuration.setText(time);
                }
            } else if (bookingContent.status.equalsIgnoreCase("SCHEDULED")) {
                if (!bookingContent.paymentType.equalsIgnoreCase("POSTPAID")) {
                    tvSessionDuration.setVisibility(View.VISIBLE);
                    String time = utils.getSessionTime(checkinTime, checkinTime.
                            plusMinutes(bookingContent.sessionDuration)) + "\n";
                    time = time + getString(R.string.duration_my_bookings) + utils.getTime(bookingContent.sessionDuration);
                    tvSessionDuration.setText(time);
                }
            } else {
                if (!bookingContent.paymentType.equalsIgnoreCase("POSTPAID")) {
                    String time = utils.getSessionTime(checkinTime, checkinTime.
                            plusMinutes(bookingContent.sessionDuration)) + "\n";
                    time = time + getString(R.string.duration_my_bookings) + utils.getTime(bookingContent.sessionDuration);
                    tvSessionDuration.setText(time);
                }
            }
        } else {
            DateTime checkinTime = DateTime.parse(bookingContent.bookingStartTime);
            if (bookingContent.status.equalsIgnoreCase("ACTIVE")) {
                tvSessionDuration.setVisibility(View.VISIBLE);
                if (!bookingContent.paymentType.equalsIgnoreCase("POSTPAID")) {
                    String time = utils.getSessionTime(checkinTime, checkinTime.
                            plusMinutes(bookingContent.bookingDuration)) + "\n";
                    time = time + getString(R.string.duration_my_bookings) + utils.getTime(bookingContent.bookingDuration);
                    tvSessionDuration.setText(time);
                }
            } else if (bookingContent.status.equalsIgnoreCase("SCHEDULED")) {
                if (!bookingContent.paymentType.equalsIgnoreCase("POSTPAID")) {
                    tvSessionDuration.setVisibility(View.VISIBLE);
                    String time = utils.getSessionTime(checkinTime, checkinTime.
                            plusMinutes(bookingContent.bookingDuration)) + "\n";
                    time = time + getString(R.string.duration_my_bookings) + utils.getTime(bookingContent.bookingDuration);
                    tvSessionDuration.setText(time);
                }
            } else {
                if (!bookingContent.paymentType.equalsIgnoreCase("POSTPAID")) {
                    String time = utils.getSessionTime(checkinTime, checkinTime.
                            plusMinutes(bookingContent.bookingDuration)) + "\n";
                    time = time + getString(R.string.duration_my_bookings) + utils.getTime(bookingContent.bookingDuration);
                    tvSessionDuration.setText(time);
                }
            }
        }
        tvVehicleRegistrationNo.setText(hmVehicleIdToRegNo.get(bookingContent.vehicleId));
        tvPrice.setText(bookingContent.bookingAmountPaid);
        Picasso picasso = Picasso.with(this);
        picasso.setLoggingEnabled(true);
        // The bay label and value are hidden together when the booking has no bay name.
        if (bookingContent.bayName != null) {
            tvBayName.setText(bookingContent.bayName);
        } else {
            tvBayNameLabel.setVisibility(View.GONE);
            tvBayName.setVisibility(View.GONE);
        }
        String HOST;
        String url = null;
        if (bookingContent.sessionType.equalsIgnoreCase("SELF_CHECKIN") ||
                bookingContent.sessionType.equalsIgnoreCase("STANDARD")) {
            HOST = TenantController.getTenant().getStandardImageURL();
        } else {
            HOST = TenantController.getTenant().getBookingImageURL();
        }
        // Ticket image name is the Base64-encoded serial number
        if (bookingContent.serialNumber != null && !bookingContent.serialNumber.isEmpty()) {
            // NO_WRAP keeps the encoded name free of line breaks inside the URL. For example, a
            // serial "AB1" becomes "QUIx" and the file name becomes "QUIx.png".
            url = HOST + Base64.encodeToString(bookingContent.serialNumber.getBytes(), Base64.NO_WRAP) + ".png";
        } else if (bookingContent.bookingSerialNumber != null && !bookingContent.bookingSerialNumber.isEmpty()) {
            url = HOST + Base64.encodeToString(bookingContent.bookingSerialNumber.getBytes(), Base64.NO_WRAP) + ".png";
        }
        Log.d(TAG, TenantController.getTenant().toString());
        Log.d(TAG, TenantController.getTenant().getBookingImageURL());
        Log.d(TAG, String.valueOf(url));
        // Picasso shows the placeholder while loading and the error drawable if the load fails. A
        // null url starts no request and leaves the placeholder in place.
        picasso.load(url).placeholder(R.drawable.parking_placeholder).error(R.drawable.icn_rupee).into(mIvTicket);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate:
                // Navigation starts only when the booking has a geo location; otherwise a short
                // snackbar says the parking's location is unavailable.
                if (bookingContent.geoLocation != null) {
                    LatLng parkingLatLng = new LatLng(bookingContent.geoLocation.lat,
                            bookingContent.geoLocation.lng);
                    Router.startGoogleNavigation(this, parkingLatLng);
                } else {
                    showShortDurationSnackBar(findViewById(android.R.id.content),
                            getStringFromRes(R.string.location_unavialable_for_parking));
                }
                break;
        }
    }
}
