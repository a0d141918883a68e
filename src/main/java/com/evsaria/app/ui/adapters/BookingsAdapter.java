/*
 * Renders a mixed list of booking headings and booking rows in a RecyclerView. Each BookingBase's
 * type field is returned by getItemViewType, so onCreateViewHolder and onBindViewHolder switch on
 * the same constants: a title holder, a booking holder, or a start/stop holder for pay-later
 * sessions. The click listener passed in goes to both content holders, and buttons carry the row
 * position as a tag so the listener can find the item. Vehicle registration numbers come from a
 * map built once from the saved user's vehicles. Times are parsed from strings with Joda and
 * formatted by BookingUtils.
 */
package com.evsaria.app.ui.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsaria.app.R;
import com.evsaria.app.config.AppController;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.models.entities.BookingBase;
import com.evsaria.app.models.entities.BookingContent;
import com.evsaria.app.models.entities.BookingTitle;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.models.entities.UserVehicle;
import com.evsaria.app.ui.viewholder.BookingsPostPaymentViewHolder;
import com.evsaria.app.ui.viewholder.BookingsTitleViewHolder;
import com.evsaria.app.ui.viewholder.BookingsViewHolder;
import com.evsaria.app.utils.BookingUtils;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;

public class BookingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tag for the debug log written while binding active start/stop rows.
     */
    private String TAG = BookingsAdapter.class.getSimpleName();
    private ArrayList<BookingBase> bookingsList;
    private Context context;
    private LayoutInflater mInflater;
    private View.OnClickListener mListener;
    /**
     * Filled only in the constructor, so vehicles added later show no number until a new adapter
     * is made; an id missing from the map gives null and an empty registration text.
     */
    private HashMap<Integer, String> hmVehicleIdToRegNo;
    private BookingUtils utils;

    public BookingsAdapter(Context context, ArrayList<BookingBase> bookingsList, View.OnClickListener listener) {
        this.context = context;
        this.bookingsList = bookingsList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListener = listener;
        hmVehicleIdToRegNo = new HashMap<>();
        User user = AppController.getPrefUtils().getUserDetails();
        // With no saved user or no vehicle list the map stays empty.
        if (user != null && user.getUserVehicles() != null) {

            for (UserVehicle userVehicle : AppController.getPrefUtils().getUserDetails().getUserVehicles()) {
                hmVehicleIdToRegNo.put(userVehicle.getId(), userVehicle.getRegistrationNumber());
            }
        }
        utils = new BookingUtils();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // viewType is an item's type field from getItemViewType, so these cases must match those
        // in onBindViewHolder for the casts there to hold.
        switch (viewType) {
            case Type.BookingList.HEADING: // title
                view = mInflater.inflate(R.layout.item_booking_title, parent, false);
                holder = new BookingsTitleViewHolder(view);
                break;
            case Type.BookingList.CONTENT: // booking content
                view = mInflater.inflate(R.layout.item_bookings, parent, false);
                holder = new BookingsViewHolder(view, mListener);
                break;
            case Type.BookingList.CONTENT_START_STOP: // postpaid session content
                view = mInflater.inflate(R.layout.item_booking_start_stop, parent, false);
                holder = new BookingsPostPaymentViewHolder(view, mListener);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item's type picks the branch; RecyclerView created this holder for the same type,
        // which is what makes the holder casts valid.
        BookingBase base = bookingsList.get(position);
        switch (base.type) {
            case Type.BookingList.HEADING:
                BookingsTitleViewHolder titleViewHolder = (BookingsTitleViewHolder) holder;
                BookingTitle bookingTitle = (BookingTitle) base;
                titleViewHolder.textView.setText(bookingTitle.title);
                break;
            case Type.BookingList.CONTENT:
                BookingContent content = (BookingContent) base;
                BookingsViewHolder contentHolder = (BookingsViewHolder) holder;
                // Tagging the row with its position lets the shared listener read which item was
                // tapped; a recycled holder is re-tagged on every bind.
                contentHolder.view.setTag(position);
                contentHolder.tvParkingName.setText(content.parkingName);
                String sessionString;
                // The range runs from check-in to check-in plus sessionDuration minutes. For
                // example, a 10:00 check-in with 90 minutes gives 10:00 to 11:30 and a duration of
                // 90 minutes formatted by getTime. All four status and payment branches build the
                // same text. A recycled holder's text and navigation button are reset first: rows
                // that set no text show none, and only check-in sessions hide the button.
                contentHolder.tvSessionDuration.setText("");
                contentHolder.btnNavigation.setVisibility(View.VISIBLE);
                if (content.sessionType.equalsIgnoreCase("SELF_CHECKIN")
                        || content.sessionType.equalsIgnoreCase("STANDARD")) {
                    DateTime startTime = DateTime.parse(content.sessionCheckInTime);
                    contentHolder.btnNavigation.setVisibility(View.GONE);
                    if (content.status.equalsIgnoreCase("ACTIVE")) {
                        if (content.paymentType.equalsIgnoreCase("POSTPAID")) {

                            sessionString = utils.getSessionTime(DateTime.parse(content.sessionCheckInTime),
                                    startTime.plusMinutes(content.sessionDuration)) + "\n";
                            sessionString = sessionString + context.getString(R.string.duration_my_bookings)
                                    + utils.getTime(content.sessionDuration);
                            contentHolder.tvSessionDuration.setText(sessionString);
                        } else {
                            sessionString = utils.getSessionTime(DateTime.parse(content.sessionCheckInTime),
                                    startTime.plusMinutes(content.sessionDuration)) + "\n";
                            sessionString = sessionString + context.getString(R.string.duration_my_bookings)
                                    + utils.getTime(content.sessionDuration);
                            contentHolder.tvSessionDuration.setText(sessionString);
                        }


                    } else {
                        if (content.paymentType.equalsIgnoreCase("POSTPAID")) {

                            sessionString = utils.getSessionTime(DateTime.parse(content.sessionCheckInTime),
                                    startTime.plusMinutes(content.sessionDuration)) + "\n";
                            sessionString = sessionString + context.getString(R.string.duration_my_bookings)
                                    + utils.getTime(content.sessionDuration);
                            contentHolder.tvSessionDuration.setText(sessionString);
                        } else {
                            sessionString = utils.getSessionTime(DateTime.parse(content.sessionCheckInTime),
                                    startTime.plusMinutes(content.sessionDuration)) + "\n";
                            sessionString = sessionString + context.getString(R.string.duration_my_bookings)
                                    + utils.getTime(content.sessionDuration);
                            contentHolder.tvSessionDuration.setText(sessionString);
                        }
                    }

                } else if (content.sessionType.equalsIgnoreCase("BOOKING")) {
                    // Booking rows use the booked start time and bookingDuration instead of
                    // check-in values. Pay-later booking rows keep the empty text set before the
                    // branches.
                    DateTime startTime = DateTime.parse(content.bookingStartTime);
                    if (content.status.equalsIgnoreCase("ACTIVE")) {
                        contentHolder.tvSessionDuration.setVisibility(View.VISIBLE);
                        if (!content.paymentType.equalsIgnoreCase("POSTPAID")) {
                            sessionString = utils.getSessionTime(startTime,
                                    startTime.plusMinutes(content.bookingDuration)) + "\n";
                            sessionString = sessionString + context.getString(R.string.duration_my_bookings)
                                    + utils.getTime(content.bookingDuration);
                            contentHolder.tvSessionDuration.setText(sessionString);
                        }
                    } else if (content.status.equalsIgnoreCase("SCHEDULED")) {
                        if (!content.paymentType.equalsIgnoreCase("POSTPAID")) {
                            sessionString = utils.getSessionTime(startTime,
                                    startTime.plusMinutes(content.bookingDuration)) + "\n";
                            sessionString = sessionString + context.getString(R.string.duration_my_bookings)
                                    + utils.getTime(content.bookingDuration);
                            contentHolder.tvSessionDuration.setText(sessionString);
                        }
                    } else {
                        if (!content.paymentType.equalsIgnoreCase("POSTPAID")) {
                            sessionString = utils.getSessionTime(startTime,
                                    startTime.plusMinutes(content.bookingDuration)) + "\n";
                            sessionString = sessionString + context.getString(R.string.duration_my_bookings)
                                    + utils.getTime(content.bookingDuration);
                            contentHolder.tvSessionDuration.setText(sessionString);
                        }
                    }

                }


                String vehicleRegNo = hmVehicleIdToRegNo.get(content.vehicleId);
                contentHolder.tvVehicleRegistrationNo.setText(vehicleRegNo);
                // Currency.getInstance takes an ISO 4217 code and throws IllegalArgumentException
                // for an unknown one; the symbol depends on the default locale, for example "EUR"
                // and "12.50" can give "€ 12.50".
                String amountPaid = Currency.getInstance(content.currencyCode).getSymbol() + " " + content.bookingAmountPaid;
                contentHolder.tvPrice.setText(amountPaid);
                contentHolder.btnNavigation.setTag(position);
                contentHolder.btnTicket.setTag(position);
                contentHolder.btnDeleteSession.setTag(position);
                contentHolder.btnCheckinP2p.setTag(position);

                // A ticket exists when either serial number is non-empty.
                if ((content.serialNumber != null && !content.serialNumber.isEmpty())
                        || (content.bookingSerialNumber != null && !content.bookingSerialNumber.isEmpty())) {
                    contentHolder.btnTicket.setVisibility(View.VISIBLE);
                } else {
                    contentHolder.btnTicket.setVisibility(View.GONE);
                }
                // The check-in button copies the ticket button's visibility, so it must come after
                // the ticket decision above.
                contentHolder.btnCheckinP2p.setVisibility(contentHolder.btnTicket.getVisibility());

                // CHECKED_OUT has no label: it clears the text and sets the grey colour.
                if (content.status.equalsIgnoreCase("CONFIRMED")) {
                    contentHolder.tvBookingStatus.setText(R.string.confirmed);
                    contentHolder.tvBookingStatus.setTextColor(ContextCompat.getColor(context, R.color.polygon_green));
                } else if (content.status.equalsIgnoreCase("CHECKED_IN")) {
                    contentHolder.tvBookingStatus.setText(R.string.checked_in);
                    contentHolder.tvBookingStatus.setTextColor(ContextCompat.getColor(context, R.color.polygon_green));
                } else if (content.status.equalsIgnoreCase("CHECKED_OUT")) {
                    contentHolder.tvBookingStatus.setText("");
                    contentHolder.tvBookingStatus.setTextColor(ContextCompat.getColor(context, R.color.marker_grey));
                } else if (content.status.equalsIgnoreCase("CANCELLED")) {
                    contentHolder.tvBookingStatus.setText(R.string.cancelled);
                    contentHolder.tvBookingStatus.setTextColor(ContextCompat.getColor(context, R.color.red_dark));
                } else {
                    contentHolder.tvBookingStatus.setText("");
                }

                // The label and the value are shown or hidden together, so no empty label is left
                // when the bay name is null.
                if (content.bayName != null) {
                    contentHolder.tvBayNameLabel.setVisibility(View.VISIBLE);
                    contentHolder.tvBayName.setVisibility(View.VISIBLE);
                    contentHolder.tvBayName.setText(content.bayName);
                } else {
                    contentHolder.tvBayName.setVisibility(View.GONE);
                    contentHolder.tvBayNameLabel.setVisibility(View.GONE);
                }

                // Done last in the bind so a recycled holder's delete button is set for this row's
                // state.
                setDeleteButtonVisibility(contentHolder.btnDeleteSession, content);
                break;
            case Type.BookingList.CONTENT_START_STOP:
                // Start/stop rows reuse the BookingContent cast variable declared in the CONTENT
                // case.
                content = (BookingContent) base;
                BookingsPostPaymentViewHolder postPaymentViewHolder = (BookingsPostPaymentViewHolder) holder;
                postPaymentViewHolder.view.setTag(position);
                postPaymentViewHolder.tvParkingName.setText(content.parkingName);
                // Parsed for every start/stop row, so sessionCheckInTime must be a parseable date
                // even when the session type matches neither check-in type.
                DateTime startTime = DateTime.parse(content.sessionCheckInTime);
                // Elapsed time is measured between two instants, so the UTC zone does not change
                // the result. For example, check-in 10:00Z and now 10:47:30Z gives 47 whole
                // minutes, since getStandardMinutes drops the seconds.
                DateTime currentTime = new DateTime(System.currentTimeMillis(), DateTimeZone.UTC);
                if (content.sessionType.equalsIgnoreCase("SELF_CHECKIN")
                        || content.sessionType.equalsIgnoreCase("STANDARD")) {
                    if (content.status.equalsIgnoreCase("ACTIVE")) {
                        if (content.paymentType.equalsIgnoreCase("POSTPAID")) {

                            postPaymentViewHolder.tvSessionDurationLabel.setText(context.getText(R.string.time_elapsed_my_bookings));
                            postPaymentViewHolder.tvSessionDuration.setText(utils.getTime((int) new Duration(startTime, currentTime).getStandardMinutes()));
                        } else {
                            postPaymentViewHolder.tvSessionDurationLabel.setText(context.getText(R.string.time_elapsed_my_bookings));
                            Log.d(TAG, startTime.toString() + " " + currentTime.toString() + " " + (int) new Duration(currentTime, startTime).getStandardMinutes());
                            postPaymentViewHolder.tvSessionDuration.setText(utils.getTime((int) new Duration(startTime, currentTime).getStandardMinutes()));
                        }

                    } else {
                        // Ended sessions show the stored sessionDuration instead of time measured
                        // against the clock.
                        if (content.paymentType.equalsIgnoreCase("POSTPAID")) {
                            postPaymentViewHolder.tvSessionDurationLabel.setText(context.getText(R.string.duration_my_bookings));
                            postPaymentViewHolder.tvSessionDuration.setText(utils.getTime(content.sessionDuration));
                        } else {
                            postPaymentViewHolder.tvSessionDurationLabel.setText(context.getText(R.string.duration_my_bookings));
                            postPaymentViewHolder.tvSessionDuration.setText(utils.getTime(content.sessionDuration));
                        }
                    }

                }
                String vehicleRegistrationNo = hmVehicleIdToRegNo.get(content.vehicleId);
                postPaymentViewHolder.tvVehicleRegistrationNo.setText(vehicleRegistrationNo);
                postPaymentViewHolder.btnStopOrPay.setTag(position);
                postPaymentViewHolder.btnDeleteSession.setTag(position);
                // ACTIVE rows show Stop and hide price and payment status. A captured transaction
                // shows Paid and the price, with no button. Any other state shows Pay, and the
                // price only when an amount is present.
                if (content.status.equalsIgnoreCase("ACTIVE")) {
                    postPaymentViewHolder.btnStopOrPay.setVisibility(View.VISIBLE);
                    postPaymentViewHolder.btnStopOrPay.setText(R.string.btn_stop_booking_details);
                    postPaymentViewHolder.containerPrice.setVisibility(View.GONE);
                    postPaymentViewHolder.containerPaymentStatus.setVisibility(View.GONE);
                } else if ((content.sessionTransationStatus != null) && (content.sessionTransationStatus.equalsIgnoreCase("CAPTURE"))) {
                    postPaymentViewHolder.btnStopOrPay.setVisibility(View.GONE);
                    postPaymentViewHolder.containerPaymentStatus.setVisibility(View.VISIBLE);
                    postPaymentViewHolder.tvPaymentStatus.setText(context.getString(R.string.paid));
                    // An empty amount hides the whole price container instead of showing a bare
                    // currency symbol.
                    if (content.bookingAmountPaid != null && !content.bookingAmountPaid.isEmpty()) {
                        String price = Currency.getInstance(content.currencyCode).getSymbol() + " " + content.bookingAmountPaid;
                        postPaymentViewHolder.tvPrice.setText(price);
                        postPaymentViewHolder.containerPrice.setVisibility(View.VISIBLE);
                    } else {
                        postPaymentViewHolder.containerPrice.setVisibility(View.GONE);
                    }

                } else {
                    postPaymentViewHolder.btnStopOrPay.setVisibility(View.VISIBLE);
                    postPaymentViewHolder.btnStopOrPay.setText(R.string.btn_pay_my_bookings);
                    postPaymentViewHolder.containerPaymentStatus.setVisibility(View.GONE);
                    if (content.bookingAmountPaid != null && !content.bookingAmountPaid.isEmpty()) {
                        String price = Currency.getInstance(content.currencyCode).getSymbol() + " " + content.bookingAmountPaid;
                        postPaymentViewHolder.tvPrice.setText(price);
                        postPaymentViewHolder.containerPrice.setVisibility(View.VISIBLE);
                    } else {
                        postPaymentViewHolder.containerPrice.setVisibility(View.GONE);
                    }
                }

                if (content.bayName != null) {
                    postPaymentViewHolder.tvBayNameLabel.setVisibility(View.VISIBLE);
                    postPaymentViewHolder.tvBayName.setVisibility(View.VISIBLE);
                    postPaymentViewHolder.tvBayName.setText(content.bayName);
                } else {
                    postPaymentViewHolder.tvBayName.setVisibility(View.GONE);
                    postPaymentViewHolder.tvBayNameLabel.setVisibility(View.GONE);
                }

                setDeleteButtonVisibility(postPaymentViewHolder.btnDeleteSession, content);
                break;
            default:
                break;
        }

    }

    // Delete is offered only for completed sessions whose payment was captured
    private void setDeleteButtonVisibility(View btnDeleteSession, BookingContent content) {

        // A null transaction status hides the button; both content branches call this, so the
        // button is set one way or the other on every bind.
        if (content.status.equalsIgnoreCase("COMPLETED") && (content.sessionTransationStatus != null)
                && (content.sessionTransationStatus.equalsIgnoreCase("CAPTURE"))) {
            btnDeleteSession.setVisibility(View.VISIBLE);
        } else {
            btnDeleteSession.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return bookingsList.size();
    }

    /**
     * Returns the adapter's own list object, so changes to it alter what is shown.
     */
    public ArrayList<BookingBase> getBookingsList() {
        return bookingsList;
    }

    /**
     * Only swaps the reference; the list on screen updates once the caller calls a notify method.
     */
    public void setBookingsList(ArrayList<BookingBase> bookingsList) {
        this.bookingsList = bookingsList;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the item's type makes RecyclerView create and recycle holders per row kind.
        return bookingsList.get(position).type;
    }
}
