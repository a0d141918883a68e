/*
 * Lets a signed-in user book parking at a lot or for an event, starting from the MapEntity handed
 * in through the fragment arguments. onCreateView reads the entity, picks a booking type and
 * builds the form in init, and onStart loads the sub-lot pricing and the vehicle-type list. The
 * check-in and checkout pickers edit two Calendar fields, guarded by four "is set" flags. Once
 * both checkout flags are true, enableBookingButton converts the times to UTC DateTimes and
 * setCost prices them. The book button sends createNewBooking, which either starts a RazorPay
 * payment or calls sendPaymentConfirmation directly, and a verified booking switches the host to
 * the bookings list.
 */
package com.evsaria.app.ui.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evsaria.app.R;
import com.evsaria.app.booking.controllers.BookingsController;
import com.evsaria.app.booking.models.request.BookingRequest;
import com.evsaria.app.booking.models.request.VerifyTransactionRequest;
import com.evsaria.app.booking.models.response.BookingResponse;
import com.evsaria.app.booking.models.response.VerifyTransactionResponse;
import com.evsaria.app.config.AppController;
import com.evsaria.app.config.constants.Code;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.controllers.ParkingSubLotController;
import com.evsaria.app.controllers.UserController;
import com.evsaria.app.controllers.VehicleMasterController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.entities.MapEntity;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.models.entities.UserVehicle;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.models.response.FilterResponse;
import com.evsaria.app.models.response.ParkingSubLotResponse;
import com.evsaria.app.models.response.PricingSlotResponse;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.dialog.VehicleDialog;
import com.evsaria.app.ui.helpers.PicassoCircleTransform;
import com.evsaria.app.ui.interfaces.BookingFragmentInteractionListener;
import com.evsaria.app.ui.interfaces.CreateVehicleCallback;
import com.evsaria.app.utils.NetworkManager;
import com.evsaria.app.utils.PricingUtils;
import com.evsaria.app.utils.RazorPay;
import com.evsaria.app.utils.TimeUtils;
import com.evsaria.app.utils.Utils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.razorpay.PaymentData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import roboguice.util.temp.Strings;

/**
 * Check-in pickers, the book button, the vehicle spinner and vehicle creation all report to this
 * class itself, while the two checkout pickers report to the separate listener fields
 * checkoutDateSetListener and checkoutTimeSetListener.
 */
public class NewBookingFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener,
        TimePickerDialog.OnTimeSetListener,
        DatePickerDialog.OnDateSetListener, CreateVehicleCallback, AdapterView.OnItemSelectedListener {

    /**
     * Used as the fragment-manager tag when the VehicleDialog is shown.
     */
    public static final String TAG = NewBookingFragment.class.getSimpleName();
    /**
     * Read from the "map_entity" argument in onCreateView; its type (PARKING or EVENT) and, for
     * events, the sub-occasion's booking time type decide which branches of init, the pickers,
     * setCost and createNewBooking run.
     */
    private MapEntity mapEntity;
    private User user;
    /**
     * Shown while the pricing, booking and verify requests are running, and hidden again in their
     * callbacks.
     */
    private View progressBar;
    private View rootView;

    private ScrollView scrollView;

    // UI References
    private Button btnCheckInDate, btnCheckInTime;
    private Button btnCheckoutDate, btnCheckoutTime;
    /**
     * For event parking, setCost replaces this label's text when the sub-lot says some charges are
     * collected at the lot instead of online.
     */
    private TextView tvEstimatedCost, tvSecurityCost, tvConvenienceCost, tvAmountParkingPaid;
    private TextView tvBookingNotes;
    private LinearLayout llEstimatedCost, llSecurityCost, llConvenienceCost;
    /**
     * Null until the sub-lot response arrives, and fetchPricingMap requests it only while it is
     * null, so a later onStart does not fetch it again once one load has succeeded.
     */
    private Map<Integer, List<PricingSlotResponse>> pricingMap;

    // Controllers
    private BookingsController bookingsController;
    private UserController userController;

    /**
     * Set in onAttach by casting the host context, so a host that does not implement
     * BookingFragmentInteractionListener fails there with a ClassCastException.
     */
    private BookingFragmentInteractionListener mListener;

    /**
     * The check-in moment the user is building. It starts null for PARKING and is created by the
     * first check-in picker callback, or created in init for "IN" events.
     */
    private Calendar checkInTimeCalendarInstance;
    /**
     * UTC copy of the check-in time, rebuilt by enableCheckoutOptions once both check-in flags are
     * set, or parsed from the event start for fixed-time events; setCost and createNewBooking read
     * it.
     */
    private DateTime checkInTime;
    /**
     * Checkout moment, created on the first checkout picker callback at check-in plus one hour and
     * then overwritten by the chosen date or time.
     */
    private Calendar checkOutTimeCalendarInstance;
    /**
     * UTC copy of the checkout time, rebuilt by enableBookingButton or parsed from the event end
     * in init; setCost prices between checkInTime and this.
     */
    private DateTime checkOutTime;

    private boolean isCheckInDateSet; // Flag indicating if the CheckIn Date is set
    /**
     * Set only by the check-in time picker, because init pre-fills the check-in date but never a
     * check-in time.
     */
    private boolean isCheckInTimeSet; // Flag indicating if the CheckIn Time is set
    private Spinner spinner;
    /**
     * Backs the spinner. Index 0 is the "choose vehicle" prompt, the last entry is the "add
     * vehicle" action, and the registration numbers lie between them; onClick and onItemSelected
     * depend on this layout.
     */
    private ArrayList<String> userVehicleRegNumbers;
    private Button btnBook;
    private View llCostContainer;

    // Vehicles keyed by registration number
    private HashMap<String, UserVehicle> hmRegToVehicle;
    /**
     * Wraps userVehicleRegNumbers directly, so every insert into that list is followed by
     * notifyDataSetChanged.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Total charged online. It is the estimated parking cost plus booking security and convenience
     * fee, minus whatever an event sub-lot marks as not collected. Zero switches both the button
     * label and the free confirmation path.
     */
    private double costToPay;
    private boolean isCheckOutDateSet;
    private boolean isCheckOutTimeSet;
    /**
     * Taken from the booking response and sent back in the verify request, so
     * sendPaymentConfirmation must run after a successful createBooking.
     */
    public Long parkingSessionId;
    public String subReason;
    private int bookingId;
    /**
     * Vehicle types handed to VehicleDialog. It is filled once by filterResponseApiCallback and
     * refetched in onStart only while it is still empty.
     */
    private FilterResponse.List filterResponses = new FilterResponse.List();

    /**
     * "BOOKING" when the lot's booking configuration has a total check-in time, "SELF_CHECKIN"
     * otherwise, and "EVENT" for any event entity.
     */
    private String bookingType;

    /**
     * The map is created here so it exists before init and the vehicle callbacks fill it; Android
     * recreates fragments through this public no-argument constructor.
     */
    public NewBookingFragment() {
        hmRegToVehicle = new HashMap<>();
    }

    /**
     * The entity travels as a Parcelable under the same "map_entity" key that onCreateView reads
     * back, so it survives fragment recreation.
     */
    public static NewBookingFragment newInstance(MapEntity mapEntity) {
        NewBookingFragment fragment = new NewBookingFragment();
        Bundle args = new Bundle();
        args.putParcelable("map_entity", mapEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_booking, container, false);
        mapEntity = getArguments().getParcelable("map_entity");
        // The lot's booking configuration decides the default type: a non-null total check-in time
        // gives BOOKING, and anything else gives SELF_CHECKIN.
        if (mapEntity.parkingLotEntity.bookingConfiguration != null && mapEntity.parkingLotEntity.bookingConfiguration.checkInTotalTimeMinutes != null) {
            this.bookingType = "BOOKING";
        } else {
            this.bookingType = "SELF_CHECKIN";
        }
        // An event entity overrides whatever the lot configuration chose above.
        if (mapEntity != null) {
            if (mapEntity.type == Type.MapEntity.EVENT) {
                this.bookingType = "EVENT";
            }
        }
        // The stored user must be present, since init reads its name, mobile, photo and vehicles
        // without null checks.
        user = AppController.getPrefUtils().getUserDetails();
        userController = new UserController(this);
        bookingsController = new BookingsController(this);
        // init runs after mapEntity and user are assigned because it reads both to fill the form.
        init(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (BookingFragmentInteractionListener) context;
    }

    @Override
    public void onStart() {
        // These run on every start, but each one returns early once its data is loaded, so only a
        // missing or failed load is retried.
        super.onStart();
        fetchPricingMap();
        fetchFilterResponses();
    }

    /**
     * Initializes view UI elements
     *
     * @param v root view
     */
    private void init(View v) {

        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        rootView = v.findViewById(R.id.rootView);

        // Parking Details
        TextView textView = (TextView) v.findViewById(R.id.tv_parking_name);
        textView.setText(mapEntity.parkingLotEntity.name);
        textView = (TextView) v.findViewById(R.id.tv_parking_address);
        textView.setText(mapEntity.parkingLotEntity.parkingAddress);

        // User Details
        ((TextView) v.findViewById(R.id.tv_user_name)).setText(user.getName());
        ((TextView) v.findViewById(R.id.tv_mobile_number)).setText(user.getMobile());
        llCostContainer = v.findViewById(R.id.ll_cost_container);
        tvAmountParkingPaid = (TextView) v.findViewById(R.id.tv_e_cost);

        // User Photo
        ImageView ivUserPic = (ImageView) v.findViewById(R.id.iv_profile_pic);
        // A photo value starting with "http" is loaded as it is; any other value is treated as a
        // file name and appended to the photo base URL. A null photo leaves the layout's own image
        // in place.
        if (user.getPhoto() != null) {
            if (user.getPhoto().startsWith("http")) {
                Picasso.with(getActivity()).load(user.getPhoto()).placeholder(R.drawable.user_default_image)
                        .transform(new PicassoCircleTransform())
                        .into(ivUserPic);
            } else {
                Picasso.with(getActivity()).load("https://photos.example/user-photos/" + user.getPhoto()).placeholder(R.drawable.user_default_image)
                        .transform(new PicassoCircleTransform())
                        .into(ivUserPic);
            }
        }

        // Check-in and checkout pickers
        btnCheckInDate = (Button) v.findViewById(R.id.btn_booking_date);
        btnCheckInTime = (Button) v.findViewById(R.id.btn_booking_time);
        btnCheckoutDate = (Button) v.findViewById(R.id.btn_checkout_date);
        btnCheckoutTime = (Button) v.findViewById(R.id.btn_checkout_time);
        // Hidden at first; fetchPricingMap shows it once onStart runs.
        progressBar = v.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        // PARKING entities and events whose booking time type is "IN" let the user choose times,
        // so the check-in date is pre-filled and all four picker buttons get click listeners.
        // Other events get fixed times shown from the sub-occasion and no listeners, so those
        // buttons cannot be changed.
        if (mapEntity.type == Type.MapEntity.PARKING || (mapEntity.type == Type.MapEntity.EVENT && mapEntity.subOccasion.getBookingTimeType().equalsIgnoreCase("IN"))) {
            String date;
            if (mapEntity.type == Type.MapEntity.PARKING) {
                // The date label is day, month and year joined by colons; Calendar months are
                // zero-based, hence the + 1.
                Calendar calendar = TimeUtils.getCurrentTime();
                date = TimeUtils.formattedValue(calendar.get(Calendar.DAY_OF_MONTH)
                ) + ":" + TimeUtils.formattedValue(calendar.get(Calendar.MONTH) + 1);
                date += ":" + calendar.get(Calendar.YEAR);
            } else {
                // For an "IN" event the check-in date is pre-filled as the later of today and the
                // event start date.
                DateTime startTimeDateTime = DateTime.parse(mapEntity.subOccasion.getStartTime());
                checkInTimeCalendarInstance = TimeUtils.getCurrentTime();
                // When now is before the event start, both the label and the check-in calendar
                // jump to the start date. Joda months are 1-based, so the month is lowered by one
                // before calling Calendar.set, while the current hour and minute are kept.
                if (checkInTimeCalendarInstance.getTimeInMillis() < startTimeDateTime.getMillis()) {
                    date = TimeUtils.formattedValue(startTimeDateTime.getDayOfMonth()
                    ) + ":" + TimeUtils.formattedValue(startTimeDateTime.getMonthOfYear());
                    date += ":" + TimeUtils.formattedValue(startTimeDateTime.getYear());
                    checkInTimeCalendarInstance.set(startTimeDateTime.getYear(), startTimeDateTime.getMonthOfYear() - 1, startTimeDateTime.getDayOfMonth());
                } else {
                    date = TimeUtils.formattedValue(checkInTimeCalendarInstance.get(Calendar.DAY_OF_MONTH)
                    ) + ":" + TimeUtils.formattedValue(checkInTimeCalendarInstance.get(Calendar.MONTH) + 1);
                    date += ":" + checkInTimeCalendarInstance.get(Calendar.YEAR);
                }
            }
            btnCheckInDate.setText(date);
            // Only the date flag is set here. The checkout buttons still refuse to open until the
            // check-in time picker also sets isCheckInTimeSet.
            isCheckInDateSet = true;
            btnCheckInDate.setOnClickListener(this);
            btnCheckInTime.setOnClickListener(this);
            btnCheckoutDate.setOnClickListener(this);
            btnCheckoutTime.setOnClickListener(this);
        } else if (mapEntity.type == Type.MapEntity.EVENT) {
            // A fixed +05:30 offset is used only to format the labels. checkInTime and
            // checkOutTime keep the zone parsed from the event strings and are what gets priced
            // and sent.
            DateTimeZone indianDateTimeZone = DateTimeZone.forOffsetHoursMinutes(5, 30);
            checkInTime = DateTime.parse(mapEntity.subOccasion.getStartTime());
            DateTime dateTime = DateTime.parse(mapEntity.subOccasion.getStartTime()).withZone(indianDateTimeZone);
            checkOutTime = DateTime.parse(mapEntity.subOccasion.getEndTime());
            DateTime dateTime2 = DateTime.parse(mapEntity.subOccasion.getEndTime()).withZone(indianDateTimeZone);
            String date = TimeUtils.formattedValue(dateTime.getDayOfMonth()
            ) + ":" + TimeUtils.formattedValue(dateTime.getMonthOfYear());
            date += ":" + TimeUtils.formattedValue(dateTime.getYear());
            btnCheckInDate.setText(date);
            // The hour is shown in 12-hour form (15 becomes 03, 12 stays 12), and the suffix is
            // chosen from the 24-hour value.
            String time = TimeUtils.formattedValue(dateTime.getHourOfDay() == 12 ? 12 : dateTime.getHourOfDay() % 12);
            time += ":" + TimeUtils.formattedValue(dateTime.getMinuteOfHour()) + " ";
            time += TimeUtils.getTimeSuffix(dateTime.getHourOfDay());
            btnCheckInTime.setText(time);

            date = TimeUtils.formattedValue(dateTime2.getDayOfMonth()
            ) + ":" + TimeUtils.formattedValue(dateTime2.getMonthOfYear());
            date += ":" + TimeUtils.formattedValue(dateTime2.getYear());
            btnCheckoutDate.setText(date);
            // Same 12-hour conversion as for the start time; for example an end hour of 0 gives 0
            // % 12 = 0 on the label.
            time = TimeUtils.formattedValue(dateTime2.getHourOfDay() == 12 ? 12 : dateTime2.getHourOfDay() % 12);
            time += ":" + TimeUtils.formattedValue(dateTime2.getMinuteOfHour()) + " ";
            time += TimeUtils.getTimeSuffix(dateTime2.getHourOfDay());
            btnCheckoutTime.setText(time);
        }

        tvEstimatedCost = (TextView) v.findViewById(R.id.tv_estimated_cost);
        tvSecurityCost = (TextView) v.findViewById(R.id.tv_security_cost);
        tvConvenienceCost = (TextView) v.findViewById(R.id.tv_convenience_cost);
        tvBookingNotes = (TextView) v.findViewById(R.id.tv_booking_notes);

        llEstimatedCost = (LinearLayout) v.findViewById(R.id.ll_estimate_cost);
        llSecurityCost = (LinearLayout) v.findViewById(R.id.ll_security_cost);
        llConvenienceCost = (LinearLayout) v.findViewById(R.id.ll_convenience_cost);

        // The prompt is added first so real vehicles start at index 1.
        userVehicleRegNumbers = new ArrayList<>();
        userVehicleRegNumbers.add(getStringFromRes(R.string.choose_vehicle));

        // Only vehicles whose type matches the lot's current vehicle type (compared ignoring case)
        // are offered and put in the lookup map used by createNewBooking.
        for (UserVehicle userVehicle : user.getUserVehicles()) {
            if (mapEntity.parkingLotEntity.currentVehicleType.equalsIgnoreCase(userVehicle.getVehicleMaster().getVehicleType())) {
                userVehicleRegNumbers.add(userVehicle.getRegistrationNumber());
                hmRegToVehicle.put(userVehicle.getRegistrationNumber(), userVehicle);
            }
        }
        // Added last; onItemSelected treats the final position as "add a new vehicle".
        userVehicleRegNumbers.add(getStringFromRes(R.string.add_vehicle));

        spinner = (Spinner) v.findViewById(R.id.spinner_reg_nos);
        adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, userVehicleRegNumbers);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        // A list size other than 2 means at least one vehicle passed the type filter. For example,
        // a user with one matching vehicle gets [prompt, reg, add], size 3, so index 1 is
        // pre-selected; with one non-matching vehicle the size is 2 and the prompt stays selected.
        if (user.getUserVehicles().size() == 1 && userVehicleRegNumbers.size()
                != 2) {
            spinner.setSelection(1);
        }

        // Parking Lot Photo
        String url = "";
        // The lot preview uses the first non-null photo in the order front, right, left; a blank
        // or missing photo skips loading.
        if (mapEntity.parkingLotEntity.frontPhoto != null) {
            url = mapEntity.parkingLotEntity.frontPhoto;
        } else if (mapEntity.parkingLotEntity.rightPhoto != null) {
            url = mapEntity.parkingLotEntity.rightPhoto;
        } else if (mapEntity.parkingLotEntity.leftPhoto != null) {
            url = mapEntity.parkingLotEntity.leftPhoto;
        }

        if (url.trim().length() > 0) {
            ImageView ivParkingLotImage = (ImageView) v.findViewById(R.id.iv_preview);
            Picasso.with(getActivity()).load(url).into(ivParkingLotImage);
        }

        btnBook = (Button) v.findViewById(R.id.btn_book);
        // The book button stays hidden until setCost makes it visible along with the cost panel.
        btnBook.setVisibility(View.GONE);
        btnBook.setOnClickListener(this);
    }

    /**
     * Requests the vehicle-type list only while none is held; the result is appended by
     * filterResponseApiCallback.
     */
    private void fetchFilterResponses() {
        if (filterResponses.size() == 0) {
            VehicleMasterController vehicleMasterController = new VehicleMasterController(this);
            vehicleMasterController.getVehicleTypeList(filterResponseApiCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles a vehicle created through VehicleDialog, which targets this fragment with
        // Code.NEW_VEHICLE. The Intent must carry "user_vehicle", and other request codes are
        // ignored.
        switch (requestCode) {
            case Code.NEW_VEHICLE:
                UserVehicle userVehicle = data.getParcelableExtra("user_vehicle");
                if (mapEntity.parkingLotEntity.currentVehicleType.equalsIgnoreCase(userVehicle.getVehicleMaster().getVehicleType())) {
                    // A matching vehicle goes to index 1, just after the prompt, and is selected;
                    // a vehicle of another type is not offered and produces a snackbar naming both
                    // types.
                    userVehicleRegNumbers.add(1, userVehicle.getRegistrationNumber());
                    hmRegToVehicle.put(userVehicle.getRegistrationNumber(), userVehicle);
                    adapter.notifyDataSetChanged();
                    spinner.setSelection(1);
                } else {
                    String errorMessage = Strings.namedFormat(getActivity().getResources().getString(R.string.different_vehicle_type_added),
                            userVehicle.getVehicleMaster().getVehicleType(), mapEntity.parkingLotEntity.currentVehicleType);
                    showLongDurationSnackBar(rootView, errorMessage);
                }
                break;
        }
    }

    /**
     * Loads the current sub-lot and turns it into pricing slots. It runs only while pricingMap is
     * null, and does nothing but report when the device is offline.
     */
    private void fetchPricingMap() {
        if (pricingMap == null) {
            if (NetworkManager.isDeviceConnected(getActivity())) {
                progressBar.setVisibility(View.VISIBLE);
                ParkingSubLotController parkingSubLotController = new ParkingSubLotController();
                parkingSubLotController.getParkingSubLotById(mapEntity.parkingLotEntity.currentSubLotId,
                        ((BaseActivity) getActivity()).getSpiceManager(), new RequestListener<ParkingSubLotResponse>() {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                ErrorResponse errorResponse = Utils.getResponseFromSpiceException(spiceException);
                                // Status 500 and above gets the server-error handler; any other
                                // failure, including one with no parsed error body, is reported as
                                // no response.
                                if (errorResponse != null && errorResponse.statusCode >= 500) {
                                    handle500Error(rootView);
                                } else {
                                    handleNoResponseError(rootView);
                                }
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onRequestSuccess(ParkingSubLotResponse parkingSubLotResponse) {
                                // After pricing arrives, a fixed-time event is priced at once
                                // because its times came from init. Every other case goes through
                                // enableBookingButton, which prices only when a checkout date and
                                // time have already been chosen.
                                pricingMap = PricingUtils.getPricingSlotMap(parkingSubLotResponse);
                                if (mapEntity.type == Type.MapEntity.EVENT) {
                                    if (mapEntity.subOccasion.getBookingTimeType().equalsIgnoreCase("IN")) {
                                        enableBookingButton();
                                    } else {
                                        // Enabling alone does not show the button; setCost, called
                                        // next, makes it visible.
                                        btnBook.setEnabled(true);
                                        setCost();
                                    }
                                } else {
                                    enableBookingButton();
                                }
                                progressBar.setVisibility(View.GONE);
                            }
                        });
            } else {
                handleNoInternet(rootView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_book:
                sendGAEvent("BOOKING", "Create BookingRequest");
                // A booking needs a real vehicle: neither index 0 (the prompt) nor the last index
                // (add vehicle), and a non-empty entry.
                if (spinner.getSelectedItem() != null && spinner.getSelectedItem().toString().length() > 0 &&
                        spinner.getSelectedItemPosition() != 0 && spinner.getSelectedItemPosition() != userVehicleRegNumbers.size() - 1) {
                    if (NetworkManager.isDeviceConnected(getActivity())) {
                        createNewBooking();
                    } else {
                        handleNoInternet(rootView);
                    }
                } else {
                    showLongDurationSnackBar(rootView, getStringFromRes(R.string.select_vehicle_to_make_booking));
                }
                break;

            case R.id.btn_booking_date: {
                // The check-in date picker always opens at today rather than at a date chosen
                // earlier.
                Calendar currentTime = TimeUtils.getCurrentTime();
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, currentTime.get(Calendar.YEAR),
                        currentTime.get(Calendar.MONTH), currentTime.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
                break;
            }

            case R.id.btn_booking_time: {
                Calendar calendar = TimeUtils.getCurrentTime();
                // The picker runs in 24-hour mode (the true argument), so hours arrive as 0–23.
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), this, calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), true);
                timePickerDialog.show();
                break;
            }

            case R.id.btn_checkout_date:
                // Checkout dates can only be picked after both check-in date and time are set, and
                // the picker opens on the check-in date.
                if (isCheckInDateSet && isCheckInTimeSet) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), checkoutDateSetListener, checkInTimeCalendarInstance.get(Calendar.YEAR),
                            checkInTimeCalendarInstance.get(Calendar.MONTH), checkInTimeCalendarInstance.get(Calendar.DAY_OF_MONTH));

                    datePickerDialog.show();
                } else {
                    showShortDurationSnackBar(rootView, getStringFromRes(R.string.select_arrival_time));
                }
                break;

            case R.id.btn_checkout_time:
                if (isCheckInTimeSet && isCheckInDateSet) {
                    // Opens on the check-in hour and minute, so the default choice fails the
                    // same-day check in checkoutTimeSetListener until the user moves it forward.
                    TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), checkoutTimeSetListener, checkInTimeCalendarInstance.get(Calendar.HOUR_OF_DAY),
                            checkInTimeCalendarInstance.get(Calendar.MINUTE), true);
                    timePickerDialog.show();
                } else {
                    showShortDurationSnackBar(rootView, getStringFromRes(R.string.select_arrival_time));
                }
                break;
        }
    }

    /**
     * Validates a chosen checkout date against the check-in calendar and, for "IN" events, against
     * the event end. It stores the date only if every check passes.
     */
    private DatePickerDialog.OnDateSetListener checkoutDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The tag marks the picker view after its first callback, so any further onDateSet
            // from the same picker view is ignored.
            if (view.getTag() == null) {
                view.setTag("date");

                // With no checkout chosen yet, the checkout is seeded at check-in plus one hour
                // (3,600,000 ms); that seeded hour and minute are what the same-day comparison
                // below checks.
                if (checkOutTimeCalendarInstance == null) {
                    checkOutTimeCalendarInstance = TimeUtils.getCurrentTime();
                    checkOutTimeCalendarInstance.setTimeInMillis(checkInTimeCalendarInstance.getTimeInMillis() + 3600000L);
                }

                int checkInTimeYear, checkInTimeMonth, checkInTimeDay;
                checkInTimeYear = checkInTimeCalendarInstance.get(Calendar.YEAR);
                checkInTimeMonth = checkInTimeCalendarInstance.get(Calendar.MONTH);
                checkInTimeDay = checkInTimeCalendarInstance.get(Calendar.DAY_OF_MONTH);

                // Checks run in order: same year as check-in, month not earlier, day not earlier
                // within the same month, then the length limit and the same-day time order. The
                // first failure shows its message and stores nothing.
                if (checkInTimeYear != year) {
                    showShortDurationSnackBar(rootView, getStringFromRes(R.string.year_must_be_same));
                } else if (checkInTimeMonth > monthOfYear) {
                    showShortDurationSnackBar(rootView, getStringFromRes(R.string.month_cannot_be_less_than_booking_month));
                } else if ((checkInTimeMonth == monthOfYear && checkInTimeDay > dayOfMonth)) {
                    showShortDurationSnackBar(rootView, getStringFromRes(R.string.checkin_time_after_checkout_time));
                }
                // Check for booking period
                else if ((checkInTimeMonth == monthOfYear && (dayOfMonth > (checkInTimeDay + 30)))
                        || (monthOfYear == checkInTimeMonth + 1 && (dayOfMonth > checkInTimeDay))
                        || monthOfYear > checkInTimeMonth + 1) {
                    // Length limit: in the check-in month any day is allowed, since day + 30
                    // exceeds every month length; in the next month only up to the check-in day;
                    // later months are refused. For example, check-in 10 March allows 10 April but
                    // not 11 April.
                    showShortDurationSnackBar(rootView, getStringFromRes(R.string.booking_duration_too_long));
                } else if (checkInTimeMonth == monthOfYear && dayOfMonth == checkInTimeDay &&
                        ((checkOutTimeCalendarInstance.get(Calendar.HOUR_OF_DAY) < checkInTimeCalendarInstance.get(Calendar.HOUR_OF_DAY))
                        || (checkInTimeCalendarInstance.get(Calendar.HOUR_OF_DAY) == checkOutTimeCalendarInstance.get(Calendar.HOUR_OF_DAY) &&
                        checkInTimeCalendarInstance.get(Calendar.MINUTE) > checkOutTimeCalendarInstance.get(Calendar.MINUTE)))) {
                    // Reached only for a same-day checkout whose stored time is earlier than the
                    // check-in time; equal times pass here.
                    showShortDurationSnackBar(rootView, getStringFromRes(R.string.checkin_time_after_checkout_time));
                } else {
                    // For "IN" events the checkout date may not be after the event's end date. The
                    // Joda month is 1-based, so it is compared with monthOfYear + 1; for example,
                    // an end date of 15 June refuses 16 June.
                    if (mapEntity.type == Type.MapEntity.EVENT && mapEntity.subOccasion.getBookingTimeType().equalsIgnoreCase("in")) {
                        DateTime dateTime = DateTime.parse(mapEntity.subOccasion.getEndTime());
                        if (dateTime.getMonthOfYear() < monthOfYear + 1) {
                            showShortDurationSnackBar(rootView, getStringFromRes(R.string.inaccurate_month));
                            return;
                        } else if (dateTime.getMonthOfYear() == monthOfYear + 1 && dateTime.getDayOfMonth() < dayOfMonth) {
                            showShortDurationSnackBar(rootView, getStringFromRes(R.string.cannot_book_parking_after_event));
                            return;
                        }
                    }
                    // Only the date fields change, so the hour and minute already in the checkout
                    // calendar (seeded or chosen) are kept.
                    checkOutTimeCalendarInstance.set(year, monthOfYear, dayOfMonth);
                    String date = TimeUtils.formattedValue(dayOfMonth
                    ) + ":" + TimeUtils.formattedValue(monthOfYear + 1);
                    date += ":" + TimeUtils.formattedValue(year);
                    btnCheckoutDate.setText(date);
                    isCheckOutDateSet = true;
                    enableBookingButton();
                }
            }
        }
    };

    /**
     * Sets the checkout hour and minute, refusing a time that is not strictly after the check-in
     * time on the same date.
     */
    private TimePickerDialog.OnTimeSetListener checkoutTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // The same tag guard as the date listener, so only the first callback from this picker
            // view is handled.
            if (view.getTag() == null) {
                view.setTag("time");

                // These check-in parts are read before any null check, so this listener relies on
                // the check-in calendar existing, which onClick ensures through both check-in
                // flags.
                int checkInMonth = checkInTimeCalendarInstance.get(Calendar.MONTH);
                int checkInDay = checkInTimeCalendarInstance.get(Calendar.DAY_OF_MONTH);
                int checkInHour = checkInTimeCalendarInstance.get(Calendar.HOUR_OF_DAY);
                int checkInMinute = checkInTimeCalendarInstance.get(Calendar.MINUTE);

                // Check if both checkin & checkout are on same date
                if (checkOutTimeCalendarInstance != null && checkOutTimeCalendarInstance.get(Calendar.MONTH) == checkInMonth && checkOutTimeCalendarInstance.get(Calendar.DAY_OF_MONTH) ==
                        checkInDay && (hourOfDay < checkInHour || (checkInHour == hourOfDay && checkInMinute >= minute))) {
                    // The >= means equal times are refused as well: with check-in at 09:30, a
                    // checkout of 09:30 fails and 09:31 passes. With no checkout calendar yet,
                    // this check is skipped entirely.
                    showShortDurationSnackBar(rootView, getStringFromRes(R.string.checkin_time_after_checkout_time));
                } else {
                    // The seeded calendar takes its date from check-in plus one hour, so a
                    // check-in after 23:00 seeds the next day before the chosen hour and minute
                    // replace the time.
                    if (checkOutTimeCalendarInstance == null) {
                        checkOutTimeCalendarInstance = TimeUtils.getCurrentTime();
                        checkOutTimeCalendarInstance.setTimeInMillis(checkInTimeCalendarInstance.getTimeInMillis() + 3600000L);
                    }
                    checkOutTimeCalendarInstance.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    checkOutTimeCalendarInstance.set(Calendar.MINUTE, minute);
                    // 12-hour label: 12 stays 12 and other hours use hourOfDay % 12, so 13 shows
                    // as 01, followed by the suffix chosen from the 24-hour value.
                    String time = TimeUtils.formattedValue(hourOfDay == 12 ? 12 : hourOfDay % 12
                    ) + ":" + TimeUtils.formattedValue(minute);
                    time += (" " + TimeUtils.getTimeSuffix(hourOfDay));

                    btnCheckoutTime.setText(time);
                    isCheckOutTimeSet = true;
                    enableBookingButton();
                }
            }
        }
    };

    /**
     * No seek bar id is handled, so every progress change falls through to the default case.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Shows and fills the cost panel from pricingMap and the two UTC times, and sets costToPay and
     * the book button label. pricingMap, checkInTime and checkOutTime must already be set.
     */
    private void setCost() {
        llCostContainer.setVisibility(View.VISIBLE);
        btnBook.setVisibility(View.VISIBLE);
        // The scroll is posted so it runs after the newly visible cost panel has been laid out and
        // getTop returns its real position.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, llCostContainer.getTop());
            }
        });

        // The parking estimate comes from the pricing slots between check-in and checkout,
        // evaluated in the lot's timezone.
        double estimatedCost = PricingUtils.calculateTotalCost(pricingMap, checkInTime, checkOutTime, mapEntity.parkingLotEntity.timezone);
        costToPay = estimatedCost;

        // Security and convenience fee are always added first; the event block below takes them
        // out again when a sub-lot marks them as not collected. For example, an estimate of 120.7
        // with security 50 and fee 10 gives 180.7.
        costToPay += mapEntity.parkingLotEntity.bookingSecurity + mapEntity.parkingLotEntity.convenienceFee;

        String str;
        // Amounts are shown cast to int, so an estimate of 120.7 displays as 120. An estimate of
        // exactly 0 shows the "free" text instead of an amount.
        if (estimatedCost != 0) {
            llEstimatedCost.setVisibility(View.VISIBLE);
            str = Currency.getInstance(mapEntity.parkingLotEntity.currencyCode).getSymbol() + (int) estimatedCost;
            tvEstimatedCost.setText(str);
        } else {

            llEstimatedCost.setVisibility(View.VISIBLE);
            tvEstimatedCost.setText(R.string.free);
        }

        // Display Booking Security, unless a sub-lot says it is not collected (0), as below
        if (mapEntity.parkingLotEntity.bookingSecurity != 0 && (mapEntity.bookableSubLot == null
                || mapEntity.bookableSubLot.bookingSecurityCollection == null || mapEntity.bookableSubLot.bookingSecurityCollection != 0)) {
            llSecurityCost.setVisibility(View.VISIBLE);
            str = Currency.getInstance(mapEntity.parkingLotEntity.currencyCode).getSymbol() + mapEntity.parkingLotEntity.bookingSecurity;
            tvSecurityCost.setText(str);
        }

        // Display convenience fee, unless a sub-lot says it is not collected (0), as below
        if (mapEntity.parkingLotEntity.convenienceFee != 0 && (mapEntity.bookableSubLot == null
                || mapEntity.bookableSubLot.convenienceFeeCollection == null || mapEntity.bookableSubLot.convenienceFeeCollection != 0)) {
            llConvenienceCost.setVisibility(View.VISIBLE);
            str = Currency.getInstance(mapEntity.parkingLotEntity.currencyCode).getSymbol() + mapEntity.parkingLotEntity.convenienceFee;
            tvConvenienceCost.setText(str);
        }

        // Check if event parking and set booking cost
        if (mapEntity.type == Type.MapEntity.EVENT && mapEntity.bookableSubLot != null) {
            // Each charge an event sub-lot marks with collection 0 is subtracted from costToPay.
            // Continuing the example, a parking-fee collection of 0 takes 180.7 down to 60.
            boolean isChanged = false;
            if (mapEntity.bookableSubLot.convenienceFeeCollection != null
                    && mapEntity.bookableSubLot.convenienceFeeCollection == 0
                    && mapEntity.parkingLotEntity.convenienceFee != 0) {

                costToPay -= mapEntity.parkingLotEntity.convenienceFee;
                isChanged = true;
            }

            if (mapEntity.bookableSubLot.bookingSecurityCollection != null
                    && mapEntity.bookableSubLot.bookingSecurityCollection == 0
                    && mapEntity.parkingLotEntity.bookingSecurity != 0) {

                costToPay -= mapEntity.parkingLotEntity.bookingSecurity;
                isChanged = true;
            }

            if (mapEntity.bookableSubLot.parkingFeeCollection != null && mapEntity.bookableSubLot.parkingFeeCollection == 0) {
                costToPay -= estimatedCost;
                isChanged = true;
            }

            // When anything was moved to the lot, the amount label is switched to the "to be paid
            // at parking" text.
            if (isChanged) {
                tvAmountParkingPaid.setText(R.string.amount_to_be_paid_at_parking);
            }
        }

        // Display Notes
        if (mapEntity.parkingLotEntity.bookingNotes != null) {
            // Booking notes are treated as HTML and rendered with Html.fromHtml.
            tvBookingNotes.setText(Html.fromHtml(mapEntity.parkingLotEntity.bookingNotes));
        }

        // An exact zero total gives the confirm label. Any other total shows the pay label with
        // the amount cast to int, so 180.7 is shown as 180 while the full double is still sent in
        // the request.
        if (costToPay == 0) {
            btnBook.setText(R.string.confirm_booking);
        } else {
            str = getStringFromRes(R.string.proceed_and_pay_symbol) + " " + (int) costToPay;
            btnBook.setText(str);
        }
    }

    /**
     * Builds the booking request from the selected vehicle and the chosen or event times, then
     * sends it. On success it goes to payment for a non-zero total, or straight to confirmation
     * for a free one.
     */
    private void createNewBooking() {
        BookingRequest bookingRequest = new BookingRequest();
        bookingRequest.parkingSubLotId = mapEntity.parkingLotEntity.currentSubLotId;
        // onClick has already ruled out the prompt and add-vehicle entries, so the selected text
        // is a registration number that init or a vehicle callback put in the map.
        bookingRequest.userVehicleId = hmRegToVehicle.get(spinner.getSelectedItem()).getId();

        // Event parking with fixed timings uses the event's own start and end
        if (mapEntity.type == Type.MapEntity.EVENT && !mapEntity.subOccasion.getBookingTimeType().equalsIgnoreCase("in")) {
            bookingRequest.bookedCheckinTime = mapEntity.subOccasion.getStartTime();
            // Duration in whole minutes from the event start and end; for example, 18:00 to 21:30
            // gives 12,600,000 ms / 60,000 = 210.
            bookingRequest.sessionDuration = (int) ((DateTime.parse(mapEntity.subOccasion.getEndTime()).getMillis() -
                    DateTime.parse(mapEntity.subOccasion.getStartTime()).getMillis()) / 60000L);
        } else {
            // User-chosen bookings send checkInTime's Joda string form (UTC) and the minute
            // difference between the two calendars; 1.5 hours gives 5,400,000 ms / 60,000 = 90.
            bookingRequest.bookedCheckinTime = checkInTime.toString();
            bookingRequest.sessionDuration = (int) ((checkOutTimeCalendarInstance.getTimeInMillis() - checkInTimeCalendarInstance.getTimeInMillis()) / 60000L);
        }

        bookingRequest.adjustmentList = new ArrayList<>();
        // The amount is the costToPay last computed by setCost, so it matches the figure on the
        // button.
        bookingRequest.amount = costToPay;
        bookingRequest.reason = "";
        bookingRequest.subReason = "";
        bookingRequest.special = "";
        bookingRequest.bookingType = "BOOKING";
        bookingRequest.channel = "CONSUMER";
        bookingRequest.channelType = "ANDROID";
        bookingRequest.paymentMode = "ONLINE";

        // The button is disabled while the request runs so repeated taps cannot send duplicate
        // bookings; both callbacks enable it again.
        btnBook.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        bookingsController.createBooking(bookingRequest, new RequestListener<BookingResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                ErrorResponse errorResponse = Utils.getResponseFromSpiceException(spiceException);
                progressBar.setVisibility(View.GONE);
                // A parsed error of 500 or above gets the server-error handler. A lower status
                // shows the server's message only when it has one. No parsed body is reported as
                // no response.
                if (errorResponse != null) {
                    if (errorResponse.statusCode >= 500) {
                        handle500Error(rootView);
                    } else if (errorResponse.getMessage() != null) {
                        showLongDurationSnackBar(rootView, errorResponse.getMessage());
                    }
                } else {
                    handleNoResponseError(rootView);
                }

                btnBook.setEnabled(true);
            }

            @Override
            public void onRequestSuccess(BookingResponse bookingResponse) {
                btnBook.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                // The session id is kept for the verify request that sendPaymentConfirmation
                // sends.
                parkingSessionId = bookingResponse.parkingSessionId;
                subReason = bookingResponse.reason;
                bookingId = bookingResponse.id;

                if (costToPay != 0) {
                    String description = "CheckInRequest ID " + bookingResponse.id;
                    // The payment amount is costToPay cast to int, and the order id comes from the
                    // booking response.
                    RazorPay razorPay = new RazorPay((int) costToPay, getActivity(), description, bookingResponse.orderId);
                    razorPay.initiatePayment();
                } else {
                    // A zero total skips payment and goes straight to verification with "Free" and
                    // no payment data.
                    sendPaymentConfirmation("Free", null);
                }
            }
        });
    }

    /**
     * Sends the verify request for the current parkingSessionId with the provider name
     * "razor_pay". On success it reports the event and switches the host to the bookings list.
     */
    public void sendPaymentConfirmation(String transactionId, PaymentData paymentData) {
        progressBar.setVisibility(View.VISIBLE);

        showShortDurationSnackBar(rootView, getStringFromRes(R.string.wait_while_parking_is_confirmed));
        VerifyTransactionRequest verifyTransactionRequest;
        // "Free" is matched ignoring case. A free booking sends no payment id or signature, and
        // only the order id when payment data is given. Any other transaction id needs non-null
        // paymentData, since its id, order and signature are read directly.
        if (transactionId.toLowerCase().equals("Free".toLowerCase())) {
            // Free bookings are confirmed without payment data
            verifyTransactionRequest = new VerifyTransactionRequest(null,
                    paymentData != null ? paymentData.getOrderId() : null, null, "razor_pay", parkingSessionId);
        } else {
            verifyTransactionRequest = new VerifyTransactionRequest(paymentData.getPaymentId(),
                    paymentData.getOrderId(), paymentData.getSignature(), "razor_pay", parkingSessionId);
        }

        // The map-reset flag is set before the connectivity check, so it is stored even when the
        // verify request cannot be sent.
        AppController.getPrefUtils().setMapToBeReset(true);
        if (NetworkManager.isDeviceConnected(getActivity())) {
            bookingsController.verifyBooking(verifyTransactionRequest, new RequestListener<VerifyTransactionResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    progressBar.setVisibility(View.GONE);
                    ErrorResponse errorResponse = Utils.getResponseFromSpiceException(spiceException);
                    if (errorResponse != null && errorResponse.statusCode >= 500) {
                        handle500Error(rootView);
                    } else {
                        handleNoResponseError(rootView);
                    }
                }

                @Override
                public void onRequestSuccess(VerifyTransactionResponse verifyTransactionResponse) {
                    sendGAEvent("BOOKING", "BookingRequest Confirmed");

                    mListener.changeBookingFragment(Type.BookingsFragments.LIST, null);
                }
            });
        } else {
            handleNoInternet(rootView);
        }
    }

    /**
     * Sets the check-in hour and minute. For PARKING it refuses times that are already past today,
     * and for any type it refuses a time after an existing checkout.
     */
    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // The same tag guard as the checkout listeners: only the first callback from this picker
        // view is handled.
        if (timePicker.getTag() == null) {
            timePicker.setTag("time");

            Calendar calendar = TimeUtils.getCurrentTime();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            int minuteOfHour = calendar.get(Calendar.MINUTE);

            // Check if the booking is being made before current time
            // With no date picked yet, the check-in date is today, as init shows it
            if ((checkInTimeCalendarInstance == null || checkInTimeCalendarInstance.get(Calendar.MONTH) == month && checkInTimeCalendarInstance.get(Calendar.DAY_OF_MONTH) ==
                    day) && (hour < hourOfDay || (hourOfDay == hour && minuteOfHour >= minute))
                    && mapEntity.type == Type.MapEntity.PARKING) {
                // Because of the >=, the current minute also counts as past: at 14:30, choosing
                // 14:30 is refused and 14:31 is accepted. Events skip this check.
                showShortDurationSnackBar(rootView, getStringFromRes(R.string.trying_to_book_booking_in_past));
            } else {
                String time;
                // For PARKING the first check-in pick creates the calendar at the current moment,
                // so its date is today, matching the label init showed.
                if (checkInTimeCalendarInstance == null) {
                    checkInTimeCalendarInstance = TimeUtils.getCurrentTime();
                }

                // When a checkout exists, the new time is tried on a copy of the check-in
                // calendar. A check-in later than checkout is refused, while an equal time passes.
                if (checkOutTimeCalendarInstance != null) {
                    Calendar dummyCalendar = Calendar.getInstance();
                    dummyCalendar.setTimeInMillis(checkInTimeCalendarInstance.getTimeInMillis());
                    dummyCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    dummyCalendar.set(Calendar.MINUTE, minute);

                    if (dummyCalendar.getTimeInMillis() > checkOutTimeCalendarInstance.getTimeInMillis()) {
                        showShortDurationSnackBar(rootView, getStringFromRes(R.string.checkin_time_after_checkout_time));
                        return;
                    }
                }
                checkInTimeCalendarInstance.set(Calendar.HOUR_OF_DAY, hour);
                checkInTimeCalendarInstance.set(Calendar.MINUTE, minute);
                time = TimeUtils.formattedValue(hour == 12 ? 12 : hour % 12);
                time += ":" + TimeUtils.formattedValue(minute);
                // The 12-hour hour and the suffix are built the same way as on the checkout time
                // label.
                time += TimeUtils.getTimeSuffix(hour);
                btnCheckInTime.setText(time);
                isCheckInTimeSet = true;
                // enableCheckoutOptions must run first so checkInTime holds the new value before
                // enableBookingButton may call setCost.
                enableCheckoutOptions();
                enableBookingButton();
            }
        }
    }

    /**
     * Sets the check-in date after checking it against today, the 30-day window, an "IN" event's
     * date range and any checkout already chosen.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Only the first callback from this picker view is handled, as in the other pickers.
        if (datePicker.getTag() == null) {
            String date;

            Calendar dummyCalendar = Calendar.getInstance();
            if (checkInTimeCalendarInstance == null) {
                checkInTimeCalendarInstance = TimeUtils.getCurrentTime();
            }

            // The date must fall in the current year, a month not earlier than this one, and a day
            // not already past; a December-to-January choice is therefore refused by the year
            // rule.
            datePicker.setTag("date");
            Calendar currentCalendar = TimeUtils.getCurrentTime();
            int currentYear = currentCalendar.get(Calendar.YEAR);
            int currentMonth = currentCalendar.get(Calendar.MONTH);
            int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);

            if (currentYear > year) {
                showShortDurationSnackBar(rootView, getStringFromRes(R.string.year_cannot_be_less_than_current_year));
            } else if (currentYear < year) {
                showShortDurationSnackBar(rootView, getStringFromRes(R.string.year_cannot_be_greater_than_current_year));
            } else if (currentMonth > month) {
                showShortDurationSnackBar(rootView, getStringFromRes(R.string.month_cannot_be_less_than_current_month));
            } else if (currentMonth == month && currentDay > day) {
                showShortDurationSnackBar(rootView, getStringFromRes(R.string.selected_day_has_passed));
            }

            // Check for booking period of 30 days
            else if ((currentMonth == month && (day > (currentDay + 30)))
                    || (month == currentMonth + 1 && (day > currentDay))
                    || month > currentMonth + 1) {
                // Window rule: any later day of the current month passes; in the next month only
                // up to today's day of month passes; later months fail. For example, on 20 January
                // 20 February is allowed and 21 February is not.
                showShortDurationSnackBar(rootView, getStringFromRes(R.string.parking_cannot_be_booked_30_days_in_advance));
            } else {

                // For "IN" events the date must also lie inside the event. The years must match,
                // and the 1-based Joda months and days are compared with the picker values (month
                // + 1).
                if (mapEntity.type == Type.MapEntity.EVENT && mapEntity.subOccasion.getBookingTimeType().equalsIgnoreCase("IN")) {
                    DateTime startTime = DateTime.parse(mapEntity.subOccasion.getStartTime());
                    DateTime endTime = DateTime.parse(mapEntity.subOccasion.getEndTime());

                    if (startTime.getYear() != year || endTime.getYear() != year) {
                        showShortDurationSnackBar(rootView, getStringFromRes(R.string.inaccurate_year));
                        return;
                    }

                    if ((startTime.getMonthOfYear() > month + 1) || (endTime.getMonthOfYear() < month + 1)) {
                        showShortDurationSnackBar(rootView, getStringFromRes(R.string.inaccurate_month));
                        return;
                    }

                    if ((startTime.getMonthOfYear() == month + 1 && startTime.getDayOfMonth() > day) || (endTime.getMonthOfYear() == month + 1 && endTime.getDayOfMonth() < day)) {
                        showShortDurationSnackBar(rootView, getStringFromRes(R.string.inaccurate_day));
                        return;
                    }
                }

                // With a checkout already chosen, the new date is tried on a copy that keeps the
                // check-in time; a check-in later than checkout is refused.
                if (checkOutTimeCalendarInstance != null) {
                    dummyCalendar.setTimeInMillis(checkInTimeCalendarInstance.getTimeInMillis());
                    dummyCalendar.set(year, month, day);

                    if (dummyCalendar.getTimeInMillis() > checkOutTimeCalendarInstance.getTimeInMillis()) {
                        showShortDurationSnackBar(rootView, getStringFromRes(R.string.checkin_time_after_checkout_time));
                        return;
                    }
                }

                // Only the date fields change, so a check-in time chosen earlier is kept.
                checkInTimeCalendarInstance.set(year, month, day);

                date = TimeUtils.formattedValue(day
                ) + ":" + TimeUtils.formattedValue(month + 1);
                date += ":" + year;
                btnCheckInDate.setText(date);
                isCheckInDateSet = true;
                enableCheckoutOptions();
                enableBookingButton();
            }
        }
    }

    /**
     * Rebuilds checkInTime in UTC from the check-in calendar once both check-in flags are true,
     * and otherwise leaves it unchanged.
     */
    private void enableCheckoutOptions() {

        if (isCheckInDateSet && isCheckInTimeSet) {
            checkInTime = new DateTime(checkInTimeCalendarInstance.getTimeInMillis(), DateTimeZone.UTC);
        }
    }

    /**
     * Prices the booking only when both checkout flags are set: checkOutTime is rebuilt in UTC,
     * setCost runs and the button is enabled. Before that point, calls here do nothing.
     */
    private void enableBookingButton() {
        if (isCheckOutTimeSet && isCheckOutDateSet) {
            checkOutTime = new DateTime(checkOutTimeCalendarInstance.getTimeInMillis(), DateTimeZone.UTC);
            setCost();
            btnBook.setEnabled(true);
        }
    }

    @Override
    public void onCreateVehicle(UserVehicle userVehicle) {
        // The new vehicle is added to the stored user and saved, so it appears the next time the
        // user details are read, even when its type does not fit this lot.
        User user = AppController.getPrefUtils().getUserDetails();
        user.getUserVehicles().add(userVehicle);
        AppController.getPrefUtils().setUserDetails(user);

        if (userVehicle.getVehicleMaster().getVehicleType().equalsIgnoreCase(mapEntity.parkingLotEntity.currentVehicleType)) {
            hmRegToVehicle.put(userVehicle.getRegistrationNumber(), userVehicle);
            // A matching vehicle is inserted just before the add-vehicle entry and then selected
            // at its new index. For example, [prompt, A, add] becomes [prompt, A, B, add] and
            // index 2 is selected.
            userVehicleRegNumbers.add(userVehicleRegNumbers.size() - 1, userVehicle.getRegistrationNumber());
            adapter.notifyDataSetChanged();
            spinner.setSelection(userVehicleRegNumbers.size() - 2);
        } else {
            String currentVehicleType = userVehicle.getVehicleMaster().getVehicleType();
            String errorMessage = Strings.namedFormat(getActivity().getResources().getString(R.string
                            .different_vehicle_type_added),
                    currentVehicleType, mapEntity.parkingLotEntity.currentVehicleType);
            showShortDurationSnackBar(rootView, errorMessage);
        }
    }

    /**
     * Choosing the last spinner entry opens the vehicle dialog instead of selecting a vehicle;
     * other positions need no handling here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinner_reg_nos && position == userVehicleRegNumbers.size() - 1) {
            Map<String, Object> map = new HashMap<>();
            map.put("pageName", NewBookingFragment.class.getSimpleName());
            sendCleverTapEventWithData("add vehicle clicked", map);
            // The dialog gets the loaded vehicle types and targets this fragment with
            // Code.NEW_VEHICLE, which onActivityResult matches.
            VehicleDialog vehicleDialog = VehicleDialog.newInstance(null, filterResponses, Type.VehicleDialogModes.NEW);
            vehicleDialog.setTargetFragment(this, Code.NEW_VEHICLE);
            vehicleDialog.show(getFragmentManager(), TAG);
            // The selection falls back to the prompt, so the add-vehicle entry is not left
            // selected and onClick still asks for a vehicle.
            spinner.setSelection(0);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Callback for the vehicle-type request. preExecute shows a progress dialog when online, and
     * reports no internet and returns false when offline.
     */
    private ApiCallback<FilterResponse.List> filterResponseApiCallback = new ApiCallback<FilterResponse.List>() {
        @Override
        public boolean preExecute() {
            boolean isNetworkAvailable = true;
            if (NetworkManager.isDeviceConnected(getActivity())) {
                mProgressDialogHelper.showProgressDialog("");
            } else {
                handleNoInternet(rootView);
                isNetworkAvailable = false;
            }
            return isNetworkAvailable;
        }

        @Override
        public void onSuccess(FilterResponse.List list) {
            mProgressDialogHelper.hideProgressDialog();
            // Results are appended, and fetchFilterResponses only requests while the list is
            // empty, so a single successful load fills it.
            filterResponses.addAll(list);
        }

        @Override
        public void onFailure(ErrorResponse errorResponse) {
            mProgressDialogHelper.hideProgressDialog();
            // Only failures of 500 and above are reported; other failures just close the progress
            // dialog and leave the list empty for the next onStart to retry.
            if (errorResponse != null && errorResponse.statusCode >= 500) {
                handle500Error(rootView);
            }
        }
    };
}
