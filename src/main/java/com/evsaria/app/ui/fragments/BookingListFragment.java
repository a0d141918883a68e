/*
 * Shows the consumer's parking sessions from the server as one list, grouped into active, upcoming
 * and previous sections, and handles each row's buttons. onStart runs init, which fetches sessions
 * while the list is empty and converts them to BookingContent rows. segregateBookings then adds
 * title rows, and the result becomes both the bookings field and the adapter's data, so button
 * tags index into it. Stopping an active postpaid session prices it, asks the user to confirm and
 * sends a COMPLETED update. Paying for other start/stop rows opens the server's payment form in a
 * Custom Tab, and its return runs verifyEcpay, which retries every 10 seconds while the
 * transaction stays in init state. A local "update_status" broadcast clears the list, dismisses
 * the check-in dialog and fetches again.
 */
package com.evsaria.app.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evsaria.app.R;
import com.evsaria.app.booking.controllers.BookingsController;
import com.evsaria.app.booking.models.request.UpdateSessionsRequest;
import com.evsaria.app.booking.models.request.UpdateSessionsResponse;
import com.evsaria.app.booking.models.response.VerifyTransactionResponse;
import com.evsaria.app.config.AppController;
import com.evsaria.app.config.Router;
import com.evsaria.app.config.constants.Code;
import com.evsaria.app.config.constants.Key;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.controllers.ParkingSubLotController;
import com.evsaria.app.controllers.TenantController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.entities.BookingBase;
import com.evsaria.app.models.entities.BookingContent;
import com.evsaria.app.models.entities.BookingTitle;
import com.evsaria.app.models.response.ConsumerSessionList;
import com.evsaria.app.models.response.ConsumerSessions;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.models.response.PaymentGateway;
import com.evsaria.app.models.response.Tenant;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.adapters.BookingsAdapter;
import com.evsaria.app.ui.dialog.P2PConnectionFragment;
import com.evsaria.app.ui.interfaces.BookingFragmentInteractionListener;
import com.evsaria.app.utils.NetworkManager;
import com.evsaria.app.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Passed to BookingsAdapter as the click listener; onClick reads each row button's view tag as a
 * position in bookings.
 */
public class BookingListFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = BookingListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * Once a fetch succeeds this holds the grouped rows with their BookingTitle headers, and it is
     * the list handed to the adapter, so a tag position matches the row that was tapped.
     */
    private ArrayList<BookingBase> bookings;
    private BookingsController bookingsController;
    private TenantController tenantController;
    private BookingsAdapter bookingsAdapter;

    private BookingFragmentInteractionListener mListener;

    /**
     * Re-read on each init; getPaymentMerchant searches its payment gateways.
     */
    private Tenant tenant;
    private ParkingSubLotController parkingSubLotController;
    private View progressBar;

    /**
     * Set true only when verification reports the init state; schedulePayment posts a retry only
     * while it is set, then clears it.
     */
    private boolean paymentScheduled;
    // Posts the verification retries; onDestroy removes those still waiting
    private final Handler handler = new Handler();
    /**
     * Both are stored by ecPayPayment and sent by verifyEcpay after the payment tab returns, so
     * ecPayPayment must run first. estimatedCost holds whole units, and the payment form receives
     * it times 100.
     */
    private Long bookingId;
    private Integer estimatedCost;

    /**
     * The fetch flag keeps init from starting a second request while one is running. onStart and
     * the update_status receiver can both call init, and each fetch callback clears the flag.
     */
    boolean isFetchBookingsRequestInProgress, isP2PRequestInProgress;

    /**
     * Root view, kept as the anchor for the zero-duration snackbar.
     */
    View mRootView;
    /**
     * The open check-in dialog, kept so the receiver can dismiss it; null when none is shown.
     */
    P2PConnectionFragment mFragment;

    public static BookingListFragment newInstance() {
        return new BookingListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, while init makes new tenant and booking controllers
        // on every start.
        parkingSubLotController = new ParkingSubLotController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_booking_list, container, false);
        // Each newly built view starts with a fresh empty list, so init fetches again after the
        // view is recreated.
        bookings = new ArrayList<BookingBase>();
        bookingsAdapter = new BookingsAdapter(getActivity(), bookings, this);

        progressBar = mRootView.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_bookings);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so
        // changes to the items do not resize the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(bookingsAdapter);

        // Registered each time the view is built and unregistered only in onDestroy.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mReceiver, new IntentFilter("update_status"));
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface; otherwise this cast throws
        // ClassCastException during attach.
        mListener = (BookingFragmentInteractionListener) context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but a fetch happens only when init finds the list empty and no
        // fetch running.
        init();
    }

    private void init() {
        tenantController = new TenantController(this);
        tenant = TenantController.getTenant();

        // && binds tighter than ||, so this reads as: no list, or an empty list with no fetch
        // running. A list that already holds rows is kept as it is, with no refetch.
        if (bookings == null ||
                bookings.size() == 0 && !isFetchBookingsRequestInProgress) {

            // When offline, nothing is requested; the no-internet message shows and the spinner is
            // hidden.
            if (NetworkManager.isDeviceConnected(getActivity())) {
                bookingsController = new BookingsController(this);
                isFetchBookingsRequestInProgress = true;
                bookingsController.getSessions(new
                        RequestListener<ConsumerSessionList>() {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                isFetchBookingsRequestInProgress = false;
                                ErrorResponse errorResponse = Utils.getResponseFromSpiceException(spiceException);
                                BookingListFragment.this.progressBar.setVisibility(View.GONE);
                                // Server errors of 500 and above get their own handler. Any other
                                // failure is treated as no response, including one whose error
                                // body could not be read (a null errorResponse).
                                if (errorResponse != null && errorResponse.statusCode >= 500) {
                                    handle500Error(BookingListFragment.this.recyclerView);
                                } else {
                                    BookingListFragment.this.handleNoResponseError(BookingListFragment.this.recyclerView);
                                }
                            }

                            @Override
                            public void onRequestSuccess(ConsumerSessionList consumerSessions) {
                                BookingListFragment.this.progressBar.setVisibility(View.GONE);
                                isFetchBookingsRequestInProgress = false;
                                // Cleared first and set again below only if this response holds an
                                // unpaid completed session, so the flag reflects the latest fetch
                                // alone.
                                mPrefUtils.insertBooleanPref(Key.PENDING_PAYMENT, false);

                                for (ConsumerSessions consumerSession : consumerSessions) {
                                    // Only sessions with a check-in or a booking start time are
                                    // listed, and INIT sessions are skipped. cleanUp later fills
                                    // whichever of those two times is missing from the other.
                                    if ((consumerSession.sessionCheckInTime != null || consumerSession.bookingStartTime != null) && !consumerSession.status.equalsIgnoreCase("INIT")) {
                                        bookings.add(convertConsumerBookingToBookingContent(consumerSession));
                                        // A completed session whose transaction status is not
                                        // CAPTURE marks a pending payment. A null transaction
                                        // status also counts, because the literal's
                                        // equalsIgnoreCase(null) returns false.
                                        if(consumerSession.status != null &&
                                                consumerSession.status.equalsIgnoreCase("COMPLETED") &&
                                                !"CAPTURE".equalsIgnoreCase(consumerSession.sessionTransactionStatus)){
                                            mPrefUtils.insertBooleanPref(Key.PENDING_PAYMENT, true);
                                        }
                                    }
                                }
                                // An empty result leaves a snackbar that stays until dismissed,
                                // and the adapter receives the empty list.
                                if (bookings.size() == 0) {
                                    Snackbar.make(recyclerView, R.string.you_do_not_have_any_bookings, Snackbar.LENGTH_INDEFINITE).show();
                                } else {
                                    // The field is replaced by the grouped list with its title
                                    // rows, so later tag positions index the same list the adapter
                                    // shows.
                                    bookings = segregateBookings(bookings);
                                }
                                bookingsAdapter.setBookingsList(bookings);
                                bookingsAdapter.notifyDataSetChanged();
                            }
                        });
            } else {
                handleNoInternet(recyclerView);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Splits rows by status, ignoring case: ACTIVE, SCHEDULED, and everything else as previous.
     * Each non-empty group is sorted and preceded by one BookingTitle, in the order active,
     * upcoming, previous. For example, statuses ACTIVE, COMPLETED, SCHEDULED, COMPLETED give
     * title, ACTIVE, title, SCHEDULED, title, then the two COMPLETED rows. A group with no rows
     * gets no title.
     */
    private ArrayList<BookingBase> segregateBookings(ArrayList<BookingBase> bookings) {
        ArrayList<BookingContent> activeSessions = new ArrayList<>();
        ArrayList<BookingContent> previousSessions = new ArrayList<>();
        ArrayList<BookingContent> upComingSessions = new ArrayList<>();

        ArrayList<BookingBase> segregatedSessions = new ArrayList<>();

        for (BookingBase bookingContent : bookings) {
            // Only BookingContent rows are grouped; any title rows in the input are dropped and
            // replaced by fresh ones.
            if (bookingContent instanceof  BookingContent) {
                if (((BookingContent) bookingContent).status.equalsIgnoreCase("ACTIVE")) {
                    activeSessions.add((BookingContent) bookingContent);
                } else if (((BookingContent) bookingContent).status.equalsIgnoreCase("SCHEDULED")) {
                    upComingSessions.add((BookingContent) bookingContent);
                } else {
                    previousSessions.add((BookingContent) bookingContent);
                }
            }
        }
        if (!activeSessions.isEmpty()) {
            // Active rows are ordered by check-in text alone. compareTo runs on the second value
            // against the first, so the larger string comes first. When either check-in is
            // missing, the first row is ranked before the second.
            Collections.sort(activeSessions, new Comparator<BookingContent>() {
                @Override
                public int compare(BookingContent o1, BookingContent o2) {
                    // getCheckInCheckOut runs cleanUp on both rows, so sorting also fills missing
                    // times and durations on the rows themselves.
                    String[] checkInCheckOut = getCheckInCheckOut(o1, o2);
                    String checkInTime1 = checkInCheckOut[0];
                    String checkOutTime1 = checkInCheckOut[1];
                    String checkInTime2 = checkInCheckOut[2];
                    String checkOutTime2 = checkInCheckOut[3];

                    if (checkInTime2 != null && checkInTime1 != null) {
                        return checkInTime2.compareTo(checkInTime1);
                    }
                    return -1;
                }
            });

            segregatedSessions.add(new BookingTitle(getStringFromRes(R.string.active_session)));
            segregatedSessions.addAll(activeSessions);
        }
        if (!upComingSessions.isEmpty()) {
            // Upcoming rows are ordered latest end first. The end here is the booking start plus
            // bookingDuration minutes, and check-in is the fallback when either end is missing.
            Collections.sort(upComingSessions, new Comparator<BookingContent>() {
                @Override
                public int compare(BookingContent o1, BookingContent o2) {
                    String[] checkInCheckOut = getCheckInCheckOut(o1, o2);
                    String checkInTime1 = checkInCheckOut[0];
                    String checkOutTime1 = checkInCheckOut[1];
                    String checkInTime2 = checkInCheckOut[2];
                    String checkOutTime2 = checkInCheckOut[3];

                    if (checkOutTime2 != null && checkOutTime1 != null) {
                        return checkOutTime2.compareTo(checkOutTime1);
                    } else if (checkInTime2 != null && checkInTime1 != null) {
                        return checkInTime2.compareTo(checkInTime1);
                    }
                    return -1;
                }
            });

            segregatedSessions.add(new BookingTitle(getStringFromRes(R.string.upcoming_session)));
            segregatedSessions.addAll(upComingSessions);
        }
        if (!previousSessions.isEmpty()) {
            // Previous rows use their recorded check-in and check-out times, filled by cleanUp
            // where missing, in the same larger-first order.
            Collections.sort(previousSessions, new Comparator<BookingContent>() {
                @Override
                public int compare(BookingContent o1, BookingContent o2) {
                    String[] checkInCheckOut = getCheckInCheckOut(o1, o2);
                    String checkInTime1 = checkInCheckOut[0];
                    String checkOutTime1 = checkInCheckOut[1];
                    String checkInTime2 = checkInCheckOut[2];
                    String checkOutTime2 = checkInCheckOut[3];

                    if (checkOutTime2 != null && checkOutTime1 != null) {
                        return checkOutTime2.compareTo(checkOutTime1);
                    } else if (checkInTime2 != null && checkInTime1 != null) {
                        return checkInTime2.compareTo(checkInTime1);
                    }
                    return -1;
                }
            });

            segregatedSessions.add(new BookingTitle(getStringFromRes(R.string.previous_session)));
            segregatedSessions.addAll(previousSessions);
        }
        return segregatedSessions;
    }

    // Returns {checkIn1, checkOut1, checkIn2, checkOut2} for the two bookings.
    private String[] getCheckInCheckOut(BookingContent o1, BookingContent o2) {
        // Slots 0 and 1 belong to o1 and slots 2 and 3 to o2, and the three comparators read them
        // in that layout.
        String[] checkInCheckOut = new String[4];
        cleanUp(o1);
        cleanUp(o2);

        // ACTIVE and SCHEDULED rows use the booking window: the start, and the start plus
        // bookingDuration minutes. For example, a 10:00 start with 90 minutes ends at 11:30,
        // written by DateTime.toString in ISO form. Other statuses use the session's recorded
        // times.
        if (o1.status.equalsIgnoreCase("ACTIVE") || o1.status.equalsIgnoreCase("SCHEDULED")) {
            checkInCheckOut[0] = o1.bookingStartTime;
            checkInCheckOut[1] = DateTime.parse(o1.bookingStartTime).plusMinutes(o1.bookingDuration).toString();
        } else {
            checkInCheckOut[0] = o1.sessionCheckInTime;
            checkInCheckOut[1] = o1.sessionCheckOutTime;
        }


        if (o2.status.equalsIgnoreCase("ACTIVE") || o2.status.equalsIgnoreCase("SCHEDULED")) {
            checkInCheckOut[2] = o2.bookingStartTime;
            checkInCheckOut[3] = DateTime.parse(o2.bookingStartTime).plusMinutes(o2.bookingDuration).toString();
        } else {
            checkInCheckOut[2] = o2.sessionCheckInTime;
            checkInCheckOut[3] = o2.sessionCheckOutTime;
        }
        return checkInCheckOut;
    }

    /**
     * Fills each missing time or duration on a row from the others, in place, and the order of the
     * steps matters. Start and check-in first copy each other. Check-out then becomes start plus
     * bookingDuration, and a zero bookingDuration becomes check-out minus check-in in whole
     * minutes: check-in 10:00 and check-out 10:45 give 2,700,000 ms / 60,000 = 45. With no
     * check-out and a zero duration, check-out equals the start.
     */
    private void cleanUp(BookingContent o1) {
        if (o1.sessionCheckInTime == null) {
            o1.sessionCheckInTime = o1.bookingStartTime;
        }
        if (o1.bookingStartTime == null) {
            o1.bookingStartTime = o1.sessionCheckInTime;
        }

        if (o1.sessionCheckOutTime == null) {
            o1.sessionCheckOutTime = DateTime.parse(o1.bookingStartTime).plusMinutes(o1.bookingDuration).toString();
        }
        if (o1.bookingDuration == 0) {
            o1.bookingDuration = (int) ((DateTime.parse(o1.sessionCheckOutTime).getMillis() - DateTime.parse(o1.sessionCheckInTime).getMillis()) / (60 * 1000));
        }
        // sessionDuration falls back to the booking length computed above.
        if (o1.sessionDuration == 0) {
            o1.sessionDuration = o1.bookingDuration;
        }
    }


    /**
     * A row becomes CONTENT_START_STOP only for a POSTPAID session of type SELF_CHECKIN or
     * STANDARD, compared ignoring case; onClick's start/stop button acts only on those rows. Every
     * other session becomes a plain CONTENT row, the only type the ticket button opens.
     */
    private BookingContent convertConsumerBookingToBookingContent(ConsumerSessions consumerSessions) {
        int type = Type.BookingList.CONTENT;
        if ((consumerSessions.sessionType.equalsIgnoreCase("SELF_CHECKIN") || consumerSessions.sessionType.equalsIgnoreCase("STANDARD")) && consumerSessions.paymentType.equalsIgnoreCase("POSTPAID")) {
            type = Type.BookingList.CONTENT_START_STOP;
        }
        // The amount is divided by 100 before it becomes text. ecPayPayment parses this text with
        // Integer.parseInt, so it must hold a whole number. A session the server sends without a
        // location gets none, so that the row's Navigate says it is unavailable.
        BookingContent bookingContent = new BookingContent(consumerSessions.id, consumerSessions.userVehicleId, consumerSessions.parkingLotName, consumerSessions.parkingAddress, consumerSessions.sessionDuration, "" + consumerSessions.amount / 100, consumerSessions.geoLocation == null ? 0 : consumerSessions.geoLocation.lat, consumerSessions.geoLocation == null ? 0 : consumerSessions.geoLocation.lng, consumerSessions.serialNumber, consumerSessions.status, consumerSessions.parkingBayName, consumerSessions.paymentType, type, consumerSessions.parkingSubLotId, consumerSessions.sessionCheckInTime, consumerSessions.sessionTransactionStatus, consumerSessions.sessionCheckOutTime, consumerSessions.bookingId, consumerSessions.bookingSerialNumber, consumerSessions.sessionType, consumerSessions.bookingStartTime, consumerSessions.bookingDuration, consumerSessions.currencyCode);
        if (consumerSessions.geoLocation == null) {
            bookingContent.geoLocation = null;
        }
        return bookingContent;
    }

    /**
     * Returns the name of the first tenant gateway whose country is TW, ignoring case. With no
     * tenant, no gateways or no match, it returns the fixed default merchant string, which onClick
     * treats as "no payment form".
     */
    private String getPaymentMerchant() {
        if (tenant != null && tenant.getPaymentGateways() != null && tenant.getPaymentGateways().size() > 0) {
            for (PaymentGateway paymentMerchant : tenant.getPaymentGateways()) {
                if (paymentMerchant.country.equalsIgnoreCase("TW")) {
                    return paymentMerchant.name;
                }
            }
        }
        return "razor_pay";
    }

    /**
     * Sends the finished session and relies on bookingsController, which init creates with its
     * first online fetch. When offline, nothing is sent and nothing is shown. On success, the
     * progress dialog is hidden and the host is asked for the list fragment; failures are reported
     * as in a fetch.
     */
    private void updateSession(UpdateSessionsRequest updateSessionsRequest) {
        if (NetworkManager.isDeviceConnected(getActivity())) {
            mProgressDialogHelper.showProgressDialog("");
            bookingsController.updateSession(updateSessionsRequest, new RequestListener<UpdateSessionsResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    mProgressDialogHelper.hideProgressDialog();
                    ErrorResponse errorResponse = Utils.getResponseFromSpiceException(spiceException);
                    if (errorResponse != null && errorResponse.statusCode >= 500) {
                        handle500Error(recyclerView);
                    } else {
                        handleNoResponseError(recyclerView);
                    }
                }

                @Override
                public void onRequestSuccess(UpdateSessionsResponse updateSessionsResponse) {
                    Log.d("", "");
                    mProgressDialogHelper.hideProgressDialog();
                    mListener.changeBookingFragment(Type.BookingsFragments.LIST, null);
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the payment tab starts verification; resultCode and data are not read.
        switch (requestCode) {
            case Code.OPEN_ECPAY_TAB:
                verifyEcpay();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether the payment for bookingId went through, passing estimatedCost and
     * the merchant from getPaymentMerchant. On success, the progress dialog closes and the host
     * shows the list. The init-state message starts a 10-second retry and leaves the dialog open.
     * Any other failure hides the dialog and reports the error.
     */
    private void verifyEcpay() {
        bookingsController.verifyEcpay(0, estimatedCost, getPaymentMerchant(), new ApiCallback<VerifyTransactionResponse>() {
            @Override
            public boolean preExecute() {
                // Shows the progress dialog and returns true only with a connection; when offline
                // it returns false and shows nothing.
                if (NetworkManager.isDeviceConnected(getContext())) {
                    BookingListFragment.this.mProgressDialogHelper.showProgressDialog(getStringFromRes(R.string.verifying));
                    return true;
                }
                return false;
            }

            @Override
            public void onSuccess(VerifyTransactionResponse result) {
                sendGAEvent("BOOKING", "BookingRequest Confirmed");
                BookingListFragment.this.mProgressDialogHelper.hideProgressDialog();
                BookingListFragment.this.mListener.changeBookingFragment(Type.BookingsFragments.LIST, null);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                // Matched on the exact message text, ignoring case. Any other message, or a null
                // response, counts as a real failure.
                if (errorResponse != null && errorResponse.getMessage() != null && errorResponse.getMessage().equalsIgnoreCase("Transaction is in init state")) {
                    paymentScheduled = true;
                    schedulePayment();
                } else {
                    BookingListFragment.this.mProgressDialogHelper.hideProgressDialog();
                    if (errorResponse != null && errorResponse.statusCode >= 500) {
                        handle500Error(recyclerView);
                    } else {
                        handleNoResponseError(recyclerView);
                    }
                }
            }
        }, bookingId, "");


    }

    /**
     * Posts one retry per call, then clears the flag. Retries go on for as long as the server
     * keeps answering with the init state, until the fragment is destroyed.
     */
    private void schedulePayment() {
        if (paymentScheduled) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    verifyEcpay();
                }
            }, 10000);
        }
        paymentScheduled = false;
    }

    private void ecPayPayment(BookingContent bookingContent) {

        // Both values are stored for verifyEcpay, which runs only after the tab returns.
        bookingId = bookingContent.id;
        estimatedCost = Integer.parseInt(bookingContent.bookingAmountPaid);
        final StringBuilder urlStringBuilder = new StringBuilder();
        urlStringBuilder.append(AppController.getApp().getServerUrl()).append("/consumer/v2/EcPay/formData");
        try {
            // The amount goes back to minor units: a row showing 150 sends 15000. tradeTime is the
            // device's current time in ISO form, URL-encoded because it contains characters such
            // as ':'.
            urlStringBuilder.append("?")
                    .append("amount").append("=").append(estimatedCost * 100).append("&")
                    .append("sessionId").append("=").append(bookingContent.id + "").append("&")
                    .append("tradeTime").append("=")
                    .append(URLEncoder.encode(new DateTime().toString(), "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            // UTF-8 is required on every Java platform, so this catch is not expected to run; if
            // it did, the URL would carry only part of its query.
            ex.printStackTrace();
        }
        // The request code routes the tab's return to onActivityResult, which then verifies the
        // payment.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        String url = urlStringBuilder.toString();
        customTabsIntent.intent.setData(Uri.parse(url));
        startActivityForResult(customTabsIntent.intent, Code.OPEN_ECPAY_TAB);
    }

    @Override
    public void onClick(View v) {
        // Every row button stores its row position as its view tag. Those positions index
        // bookings, which also holds the title rows.
        switch (v.getId()) {
            case R.id.btn_start_stop:
                if (v.getTag() != null) {
                    int position = (int) v.getTag();
                    final BookingBase bookingBase = bookings.get(position);
                    if (bookingBase.type == Type.BookingList.CONTENT_START_STOP) {
                        final BookingContent bookingContent = (BookingContent) bookingBase;
                        // Stopping an active session: the charge is priced for the whole minutes
                        // since check-in.
                        if (bookingContent.status.equalsIgnoreCase("ACTIVE")) {
                            DateTime checkInTime = DateTime.parse(bookingContent.sessionCheckInTime);
                            long checkout = System.currentTimeMillis();
                            // Check-out is fixed at the moment of the click, in UTC, so the time
                            // sent on Yes is when the stop button was pressed, not when Yes was
                            // tapped.
                            final DateTime checkOutDateTime = new DateTime(checkout, DateTimeZone.UTC);
                            long dur = checkOutDateTime.getMillis() - checkInTime.getMillis();
                            // Integer division floors to whole minutes. 59 seconds gives 0 and is
                            // refused with the alert, while 125 seconds gives 2 minutes for
                            // pricing.
                            if (dur / (1000 * 60) < 1) {
                                showLongDurationSnackBar(mRootView, getString(R.string.zero_duration_alert));
                                return;
                            }
                            parkingSubLotController.fetchPricing(bookingContent.parkingSublotID, checkInTime, (int) (dur / (1000 * 60)), ((BaseActivity) getActivity()).getSpiceManager(),
                                    new ApiCallback<Double>() {
                                        @Override
                                        public boolean preExecute() {
                                            mProgressDialogHelper.showProgressDialog("");
                                            return true;
                                        }

                                        @Override
                                        public void onSuccess(final Double result) {
                                            mProgressDialogHelper.hideProgressDialog();

                                            AlertDialog.Builder builder;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
                                            } else {
                                                builder = new AlertDialog.Builder(getContext());
                                            }
                                            // The message shows the currency symbol for the row's
                                            // currency code and the price rounded up, so 12.5
                                            // appears as 13.
                                            builder.setMessage(getString(R.string.session_stop_alert) + " "+ Currency.getInstance(bookingContent.currencyCode).getSymbol() + " " + (int) Math.ceil(result) + "?")
                                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            UpdateSessionsRequest updateSessionRequest = new UpdateSessionsRequest();
                                                            updateSessionRequest.parkingSessionId = bookingContent.id;
                                                            updateSessionRequest.parkingSubLotId = bookingContent.parkingSublotID;
                                                            updateSessionRequest.userVehicleId = bookingContent.vehicleId;
                                                            updateSessionRequest.sessionCheckInTime = bookingContent.sessionCheckInTime;
                                                            updateSessionRequest.sessionCheckOutTime = checkOutDateTime.toString();
                                                            updateSessionRequest.paymentGateway = getPaymentMerchant();
                                                            updateSessionRequest.paymentMethod = "DEBIT";
                                                            updateSessionRequest.parkingSessionStatus = "COMPLETED";
                                                            // The unrounded price goes out in minor units: 12.5
                                                            // becomes 1250, though the dialog showed 13.
                                                            updateSessionRequest.amount = result * 100;
                                                            updateSession(updateSessionRequest);
                                                        }
                                                    })
                                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    })
                                                    .show();
                                        }

                                        @Override
                                        public void onFailure(ErrorResponse errorResponse) {
                                            mProgressDialogHelper.hideProgressDialog();
                                            if (errorResponse != null && errorResponse.statusCode >= 500) {
                                                handle500Error(recyclerView);
                                            } else {
                                                handleNoResponseError(recyclerView);
                                            }
                                        }
                                    });

                        } else {
                            // Other start/stop rows go to the server's payment form, but only when
                            // getPaymentMerchant found a TW gateway; with the default merchant,
                            // the tap does nothing here.
                            if (!getPaymentMerchant().equalsIgnoreCase("razor_pay")) {
                                ecPayPayment(bookingContent);
                            }
                        }

                    }
                }
                break;
            case R.id.btn_ticket:
                if (v.getTag() != null) {
                    int position = (int) v.getTag();
                    BookingBase bookingContent = bookings.get(position);
                    // Only plain CONTENT rows open a ticket; start/stop rows ignore this button.
                    if(bookingContent.type == Type.BookingList.CONTENT) {
                        Router.startTicketActivity(getActivity(), (BookingContent) bookingContent);
                    }
                }
                break;
            case R.id.btn_checkin_p2p:
                // Check in at the gate: the booking's serial is offered over Wi-Fi P2P
                showP2PConnectionFragment((BookingContent) bookings.get((int) v.getTag()));
                break;
            case R.id.btn_navigate:
                int position = (int) v.getTag();
                final BookingContent bookingContent = (BookingContent) bookings.get(position);
                if (bookingContent.geoLocation != null) {
                    LatLng parkingLatLng = new LatLng(bookingContent.geoLocation.lat, bookingContent.geoLocation.lng);
                    Router.startGoogleNavigation(getActivity(), parkingLatLng);
                } else {
                    showShortDurationSnackBar(recyclerView, getStringFromRes(R.string.location_unavialable_for_parking));
                }
                break;
            case R.id.btn_delete_session:
                if (v.getTag() != null) {
                    int position1 = (int) v.getTag();
                    final BookingContent bookingContent1 = (BookingContent) bookings.get(position1);
                    // Deletion is offered only for a COMPLETED session whose transaction is
                    // CAPTURE. A completed but uncaptured session gets the transaction message,
                    // and any other status gets the completion message.
                    if(bookingContent1.status.equalsIgnoreCase("COMPLETED")){
                        if( bookingContent1.sessionTransationStatus != null &&
                                bookingContent1.sessionTransationStatus.equalsIgnoreCase("CAPTURE")){
                            AlertDialog.Builder builder;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
                            } else {
                                builder = new AlertDialog.Builder(getContext());
                            }
                            builder.setTitle(getString(R.string.delete));
                            builder.setMessage(getString(R.string.delete_session_confirmation))
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The progress bar is shown here, and
                                            // deleteSessionListener hides it on either outcome.
                                            progressBar.setVisibility(View.VISIBLE);
                                            bookingsController.deleteSession(bookingContent1.id+"",deleteSessionListener);
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                        }else{
                            AlertDialog.Builder builder;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
                            } else {
                                builder = new AlertDialog.Builder(getContext());
                            }

                            builder.setMessage(getString(R.string.cannot_delete_session_transaction))
                                    .setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }

                    }else{
                        AlertDialog.Builder builder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(getContext());
                        }

                        builder.setMessage(getString(R.string.cannot_delete_session_complete))
                                .setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }

                }
                break;

        }
    }

    /**
     * Shared by every delete. It checks for a null progress bar and for a null getContext(), which
     * is what getContext() returns once the fragment is detached. On success, the host is asked to
     * show the list fragment again.
     */
    RequestListener<Void> deleteSessionListener = new RequestListener<Void>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if(progressBar != null){
                progressBar.setVisibility(View.GONE);
            }
            if (getContext() != null) {
                Toast.makeText(getContext(), getString(R.string.error_message_500), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onRequestSuccess(Void aVoid) {
            if(progressBar != null){
                progressBar.setVisibility(View.GONE);
            }
            if (getContext() != null) {
                Toast.makeText(getContext(), getString(R.string.deleted_success), Toast.LENGTH_LONG).show();
            }
            if(mListener != null){
                mListener.changeBookingFragment(Type.BookingsFragments.LIST, null);
            }
        }
    };
    /**
     * Reloads on each update_status broadcast. Clearing bookings first lets init's empty-list
     * check start a new fetch, unless one is already running. The check-in dialog is dismissed
     * allowing state loss, so a broadcast after state is saved still closes it, and mFragment is
     * cleared even if the dismissal throws.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BookingListFragment.this.bookings.clear();
            BookingListFragment.this.bookingsAdapter.notifyDataSetChanged();
            BookingListFragment.this.isP2PRequestInProgress = false;
            if (mFragment != null) {
                try {
                    mFragment.dismissAllowingStateLoss();
                    mFragment = null;
                }catch (Exception E){
                    mFragment = null;
                }
            }
            BookingListFragment.this.init();
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Shown as not cancelable from a booking row's check-in button. In this class, only the
     * "update_status" receiver dismisses it.
     */
    public void showP2PConnectionFragment(BookingContent bookingContent) {
        mFragment = P2PConnectionFragment.newInstance(bookingContent);
        mFragment.setStyle(P2PConnectionFragment.STYLE_NO_TITLE, 0);
        mFragment.setCancelable(false);
        // Shown through the child fragment manager, which ties the dialog to this fragment rather
        // than to the activity.
        mFragment.show(this.getChildFragmentManager(), "fragment_name");
    }
}
