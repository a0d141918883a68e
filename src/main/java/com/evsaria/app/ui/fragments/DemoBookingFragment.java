/*
 * Drives a parking booking screen for the lot given in the fragment arguments. onCreate picks the
 * session type and the seekbar step sizes. onCreateView binds the views and the vehicle spinner.
 * onStart loads bay names, vehicle types and either one price (POSTPAID lots) or a pricing slot
 * map; as the seekbars move, setPrice turns that map into estimatedCost and checkInDateTime. The
 * book button goes through createBooking either to a POSTPAID session start or to a booking whose
 * reply opens a Razorpay payment or an external payment tab, and ids from server replies are kept
 * in fields for the later verification calls.
 */
package com.evsaria.app.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsaria.app.R;
import com.evsaria.app.booking.controllers.BookingsController;
import com.evsaria.app.booking.models.request.BookingRequest;
import com.evsaria.app.booking.models.request.CheckInRequest;
import com.evsaria.app.booking.models.request.VerifyTransactionRequest;
import com.evsaria.app.booking.models.response.BookingResponse;
import com.evsaria.app.booking.models.response.CheckInResponse;
import com.evsaria.app.booking.models.response.VerifyTransactionResponse;
import com.evsaria.app.config.AppController;
import com.evsaria.app.config.Router;
import com.evsaria.app.config.constants.Code;
import com.evsaria.app.config.constants.Key;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.controllers.ParkingBayController;
import com.evsaria.app.controllers.ParkingSubLotController;
import com.evsaria.app.controllers.TenantController;
import com.evsaria.app.controllers.UserController;
import com.evsaria.app.controllers.VehicleMasterController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.entities.MapEntity;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.models.entities.UserVehicle;
import com.evsaria.app.models.entities.VehicleSpinner;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.models.response.FilterResponse;
import com.evsaria.app.models.response.ParkingBay;
import com.evsaria.app.models.response.ParkingSubLotResponse;
import com.evsaria.app.models.response.PaymentGateway;
import com.evsaria.app.models.response.PricingSlotResponse;
import com.evsaria.app.models.response.Tenant;
import com.evsaria.app.models.response.google_distance.BookingConfiguration;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.adapters.BayNameAutocompleteAdapter;
import com.evsaria.app.ui.adapters.VehicleSpinnerAdapter;
import com.evsaria.app.ui.dialog.VehicleDialog;
import com.evsaria.app.ui.interfaces.BookingFragmentInteractionListener;
import com.evsaria.app.ui.interfaces.CreateVehicleCallback;
import com.evsaria.app.utils.NetworkManager;
import com.evsaria.app.utils.PricingUtils;
import com.evsaria.app.utils.RazorPay;
import com.evsaria.app.utils.Utils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.razorpay.PaymentData;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Acts as its own click, seekbar, spinner-selection and vehicle-creation listener, so the
 * callbacks below branch on the view id where more than one view shares them.
 */
public class DemoBookingFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener, CreateVehicleCallback {
    public static final String TAG = DemoBookingFragment.class.getSimpleName();
    /**
     * The lot, sub-lot id, vehicle type, booking configuration and pricing flags are all read
     * through mapEntity.parkingLotEntity, which many methods dereference without a null check.
     */
    private MapEntity mapEntity;
    /**
     * Bay passed in by newInstance; when present it seeds parkingBays and parkingBay, so the bay
     * name field starts filled.
     */
    public ParkingBay selectedParkingBay;
    private User user;
    private Tenant tenant;
    private TenantController tenantController;
    private ParkingBayController parkingBayController;
    private BookingFragmentInteractionListener mListener;
    private BookingsController bookingsController;
    private UserController userController;
    /**
     * Stays null until fetchPricingMap succeeds, and setPrice does nothing while it is null, so
     * the button label and estimatedCost change only after the map loads.
     */
    private Map<Integer, List<PricingSlotResponse>> pricingMap;
    /**
     * Written by setPrice (now plus the check-in offset) and by postPaymentCheckIn (now). booking
     * and checkIn send it as a string, so setPrice must have run before either of them.
     */
    private DateTime checkInDateTime;
    private TextView tvCheckInTime;
    private TextView tvCheckInPlaceholder;
    private TextView tvDurationPlaceHolder;
    private TextView tvBookingDuration;
    private SeekBar sbCheckIn;
    private SeekBar sbDuration;
    private Spinner spRegistrationNos;
    /**
     * Seekbar step sizes and ranges in minutes. Each bar's max is total divided by interval, so a
     * progress value times the interval gives minutes.
     */
    private int sbCheckinInterval;
    private int sbCheckinTotalTime;
    private int sbDurationInterval;
    private int sbDurationTotalTime;
    /**
     * Spinner rows: index 0 is the choose-vehicle prompt and the last index is the add-vehicle
     * entry; the rows between are vehicles whose type matches the lot's current vehicle type.
     */
    private ArrayList<VehicleSpinner> registrationNumers = new ArrayList<>();
    /**
     * Maps a registration number to its vehicle, so the value of the selected spinner row can be
     * turned into a userVehicleId for requests.
     */
    private HashMap<String, UserVehicle> hmRegNoToUserVehicle = new HashMap<>();
    private VehicleSpinnerAdapter spinnerAdapter;
    private Button btnBook;
    private TextView tvPaymentTypeHeader;
    private TextView tvPaymentTypeValue;
    private AutoCompleteTextView atvParkingBayName;
    private TextView tvParkingBayName;
    private BayNameAutocompleteAdapter parkingBayNameAdapter;
    private ArrayList<String> bayNames;
    private HashMap<String, ParkingBay> hmBayNameToInstance;
    private ArrayList<String> allBayNames;
    /**
     * Bay sent as bayId. It is set from the initial argument, from a drop-down click, or from the
     * case-insensitive match found by isBayNameCorrect.
     */
    private ParkingBay parkingBay;
    private View rootView;
    /**
     * The same list object handed to the bay name adapter; initializeBayNameMap replaces its
     * contents in place and keeps the reference.
     */
    private ArrayList<ParkingBay> parkingBays;
    private ParkingSubLotController parkingSubLotController;
    /**
     * Set by verifyEcpay when the server reports an init state. schedulePayment reads it to post
     * one delayed retry and then clears it.
     */
    private boolean paymentScheduled;
    private TextView tvEstimatedPrice;
    /**
     * Session type sent with bookings and with POSTPAID check-ins: STANDARD, SELF_CHECKIN, BOOKING
     * or EVENT, chosen once in onCreate.
     */
    private String bookingType;
    /**
     * Filled from the booking or check-in response and read by sendPaymentConfirmation and
     * verifyEcpay, so those calls depend on an earlier successful create call.
     */
    public Long parkingSessionId;
    public String subReason;
    /**
     * Holds the vehicle type entry that matches the lot and is handed to the add-vehicle dialog;
     * onItemSelected opens that dialog only while this list is non-empty.
     */
    private FilterResponse.List filterResponses = new FilterResponse.List();
    /**
     * Used by fetchFilterResponses. Its preExecute returns false when the device is offline, which
     * shows the no-internet view instead of making the call.
     */
    private ApiCallback<FilterResponse.List> filterResponseApiCallback = new ApiCallback<FilterResponse.List>() {
        @Override
        public boolean preExecute() {
            if (NetworkManager.isDeviceConnected(getActivity())) {
                return true;
            } else {
                handleNoInternet(rootView);
                return false;
            }
        }

        @Override
        public void onSuccess(FilterResponse.List result) {
            // Keeps only the first entry whose vehicleType equals the lot's current type, ignoring
            // case, so each success adds at most one entry.
            for (FilterResponse filterResponse : result) {
                if (filterResponse.vehicleType.equalsIgnoreCase(mapEntity.parkingLotEntity.currentVehicleType)) {
                    filterResponses.add(filterResponse);
                    break;
                }
            }
        }

        @Override
        public void onFailure(ErrorResponse errorResponse) {
            mProgressDialogHelper.hideProgressDialog();
            // Only status codes of 500 and above show feedback, through the no-internet view; 4xx
            // failures just hide the progress dialog.
            if (errorResponse.statusCode >= 500) {
                handleNoInternet(rootView);
            }
        }
    };
    /**
     * Total for the chosen window in currency units, as returned by PricingUtils. It is cast to
     * int for display, payment and verification, and multiplied by 100 for request amounts.
     */
    private double estimatedCost;
    /**
     * Set from the booking response and sent by verifyEcpay.
     */
    private int bookingId;
    /**
     * Packs both values under the keys that onCreate reads back. parkingBay may be null, in which
     * case the bay name field starts empty.
     */
    public static DemoBookingFragment newInstance(MapEntity mapEntity, ParkingBay parkingBay) {

        DemoBookingFragment fragment = new DemoBookingFragment();
        Bundle args = new Bundle();
        args.putParcelable("map_entity", mapEntity);
        args.putParcelable("selected_parking_bay", parkingBay);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold what newInstance stored, because mapEntity is dereferenced right
        // away below.
        Bundle args = getArguments();

        mapEntity = args.getParcelable("map_entity");
        selectedParkingBay = args.getParcelable("selected_parking_bay");
        bookingsController = new BookingsController(this);
        userController = new UserController(this);
        user = userController.getCurrentUser();
        tenantController = new TenantController(this);
        parkingBayController = new ParkingBayController(this);
        // paymentType decides the session type: POSTPAID maps to STANDARD, then on-street lots to
        // SELF_CHECKIN, else BOOKING. A configuration whose paymentType is null is not POSTPAID.
        if (mapEntity.parkingLotEntity.bookingConfiguration != null && "POSTPAID".equalsIgnoreCase(mapEntity.parkingLotEntity.bookingConfiguration.paymentType)) {
            bookingType = "STANDARD";
        } else if (mapEntity.parkingLotEntity.isOnStreetParking()) {
            bookingType = "SELF_CHECKIN";
        } else {
            bookingType = "BOOKING";
        }

        // An EVENT map entity overrides whatever type the payment and street checks chose above.
        if (mapEntity.type == Type.MapEntity.EVENT) {
            bookingType = "EVENT";
        }

        // App-wide seekbar defaults, replaced below by the lot configuration when its flags equal
        // 1.
        AppController appController = AppController.getApp();
        this.sbDurationInterval = appController.getDurationSeekbarInterval();
        this.sbDurationTotalTime = appController.getDurationSeekbarTotalTime();
        this.sbCheckinInterval = appController.getCheckinSeekbarInterval();
        this.sbCheckinTotalTime = appController.getCheckinSeekbarTotalTime();
        this.tenant = TenantController.getTenant();
        bayNames = new ArrayList<>();
        hmBayNameToInstance = new HashMap<>();
        allBayNames = new ArrayList<>();
        parkingBays = new ArrayList<>();
        paymentScheduled = false;
        parkingSubLotController = new ParkingSubLotController();

        if (mapEntity.parkingLotEntity != null) {
            BookingConfiguration configuration = mapEntity.parkingLotEntity.bookingConfiguration;
            if (configuration != null) {
                // A null flag or any value other than 1 keeps the app default. For example,
                // interval 15 and total 120 from the configuration give a check-in bar of 8 steps.
                if (configuration.isBookingCheckInTimeConfigurable != null && configuration.isBookingCheckInTimeConfigurable == 1) {
                    sbCheckinInterval = configuration.checkInIntervalMinutes;
                    sbCheckinTotalTime = configuration.checkInTotalTimeMinutes;
                }
                if (configuration.isBookingDurationConfigurable != null && configuration.isBookingDurationConfigurable == 1) {
                    sbDurationInterval = configuration.parkingSessionIntervalInMinutes;
                    sbDurationTotalTime = configuration.parkingSessionMaxMinutes;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_demo_booking, container, false);
        // Registered before the views are bound so it is in place for the first layout; it is
        // attached only for bay-name-bookable lots.
        addGlobalLayoutListener(view);
        rootView = view.findViewById(R.id.rootView);
        tvCheckInTime = (TextView) view.findViewById(R.id.tv_check_in);
        tvBookingDuration = (TextView) view.findViewById(R.id.tv_booking_duration);

        tvCheckInPlaceholder = (TextView) view.findViewById(R.id.tv_placeholder1);
        tvDurationPlaceHolder = (TextView) view.findViewById(R.id.tv_placeholder2);

        atvParkingBayName = (AutoCompleteTextView) view.findViewById(R.id.atv_parking_bay_name);
        tvParkingBayName = (TextView) view.findViewById(R.id.text);
        if (selectedParkingBay != null) {
            parkingBays.add(selectedParkingBay);
            this.parkingBay = selectedParkingBay;
            atvParkingBayName.setText(selectedParkingBay.bayName);
        }
        // The adapter receives the parkingBays list itself, so the selected bay added above is its
        // only entry until the bay names arrive.
        parkingBayNameAdapter = new BayNameAutocompleteAdapter(getContext(), parkingBays);
        // A threshold of 0 lets the drop-down show even when the field is empty.
        atvParkingBayName.setThreshold(0);
        atvParkingBayName.setAdapter(parkingBayNameAdapter);

        btnBook = (Button) view.findViewById(R.id.btn_book);
        // Hidden until a price arrives: showBookingButton reveals it after the pricing map loads,
        // and setCost reveals it after a POSTPAID price loads.
        btnBook.setVisibility(View.GONE);
        btnBook.setOnClickListener(this);

        TextView tvParkingName = (TextView) view.findViewById(R.id.tv_parking_name);
        tvParkingName.setText(mapEntity.parkingLotEntity.name);

        TextView tvParkingAddress = (TextView) view.findViewById(R.id.tv_parking_address);
        tvParkingAddress.setText(mapEntity.parkingLotEntity.parkingAddress);

        TextView tvUsername = (TextView) view.findViewById(R.id.tv_user_name);
        tvUsername.setText(user.getName());

        TextView tvUserMobile = (TextView) view.findViewById(R.id.tv_mobile_number);
        tvUserMobile.setText(user.getMobile());

        sbCheckIn = (SeekBar) view.findViewById(R.id.seekbar_parking_check_in);
        sbDuration = (SeekBar) view.findViewById(R.id.seekbar_parking_duration);

        // The bars are configured only when the duration interval is non-zero. The check-in max
        // also divides by sbCheckinInterval, so that value must be non-zero in this branch; for
        // example, total 120 and interval 15 give a max of 8.
        if (this.sbDurationInterval != 0) {
            int checkInSeekbarMax = sbCheckinTotalTime / sbCheckinInterval;
            sbCheckIn.setMax(checkInSeekbarMax);
            sbDuration.setMax(sbDurationTotalTime / sbDurationInterval);
            sbCheckIn.setOnSeekBarChangeListener(this);
            sbDuration.setOnSeekBarChangeListener(this);

            BookingConfiguration configuration = mapEntity.parkingLotEntity.bookingConfiguration;
            if (configuration != null && configuration.isBookingCheckInTimeConfigurable != null && configuration.isBookingCheckInTimeConfigurable == 1 && configuration.checkInStartTimeMinutes != null && configuration.checkInTotalTimeMinutes != null) {

                // Maps the configured start minutes onto bar steps with integer division: start
                // 30, total 120 and max 8 give 30 * 8 / 120 = 2.
                sbCheckIn.setProgress(configuration.checkInStartTimeMinutes * checkInSeekbarMax / configuration.checkInTotalTimeMinutes);
            } else {
                // With no configured start, the check-in bar begins at step 3, which is 45 minutes
                // at 15-minute steps.
                sbCheckIn.setProgress(3);
            }


            // Step 6 is 90 minutes at 15-minute steps. Because the value changes from 0,
            // onProgressChanged fires and fills the duration label.
            sbDuration.setProgress(6);
        }

        String parkingLotImage;
        // Picks the first available photo in front, right, left order; a blank result skips the
        // image load.
        if (mapEntity.parkingLotEntity.frontPhoto != null) {
            parkingLotImage = mapEntity.parkingLotEntity.frontPhoto;
        } else if (mapEntity.parkingLotEntity.rightPhoto != null) {
            parkingLotImage = mapEntity.parkingLotEntity.rightPhoto;
        } else if (mapEntity.parkingLotEntity.leftPhoto != null) {
            parkingLotImage = mapEntity.parkingLotEntity.leftPhoto;
        } else {
            parkingLotImage = "";
        }
        if (parkingLotImage.trim().length() > 0) {
            Picasso.with(getActivity()).load(parkingLotImage).into((ImageView) view.findViewById(R.id.iv_preview));
        }

        // Only vehicles of the lot's current type, compared ignoring case, become spinner rows.
        for (UserVehicle userVehicle : user.getUserVehicles()) {
            if (userVehicle.getVehicleMaster().getVehicleType().equalsIgnoreCase(mapEntity.parkingLotEntity.currentVehicleType)) {
                registrationNumers.add(new VehicleSpinner(Type.VehicleSpinner.REG_NO, userVehicle.getRegistrationNumber(), userVehicle.getVehicleMaster().getVehicleType()));
                hmRegNoToUserVehicle.put(userVehicle.getRegistrationNumber(), userVehicle);
            }
        }


        // The prompt and add-vehicle rows are added after the loop, so they sit at the first and
        // last index.
        registrationNumers.add(0, new VehicleSpinner(Type.VehicleSpinner.TEXT, getStringFromRes(R.string.choose_vehicle), null));
        registrationNumers.add(new VehicleSpinner(Type.VehicleSpinner.TEXT, getStringFromRes(R.string.add_vehicle), null));

        spRegistrationNos = (Spinner) view.findViewById(R.id.spinner_reg_nos);
        spinnerAdapter = new VehicleSpinnerAdapter(getActivity(), registrationNumers);
        spRegistrationNos.setAdapter(spinnerAdapter);
        spRegistrationNos.setOnItemSelectedListener(this);
        // A size of 3 means exactly one matching vehicle, so that vehicle is preselected at index
        // 1.
        if (registrationNumers.size() == 3) {
            spRegistrationNos.setSelection(1);
        }

        // On-street lots and bay-name-bookable lots hide the check-in controls; bay-name-bookable
        // lots also show the bay name field.
        if (mapEntity.parkingLotEntity.isOnStreetParking()) {
            hideBookingArrivalAssociatedViews();
        }

        if (mapEntity.parkingLotEntity != null && mapEntity.parkingLotEntity.isBayNameBookable()) {
            hideBookingArrivalAssociatedViews();
            atvParkingBayName.setVisibility(View.VISIBLE);
            tvParkingBayName.setVisibility(View.VISIBLE);
        }

        atvParkingBayName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.atv_parking_bay_name) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) view;
                        String text = autoCompleteTextView.getText().toString();
                        // Touch on the right compound drawable opens the drop down
                        if (motionEvent.getRawX() >= (atvParkingBayName.getRight() - atvParkingBayName.getCompoundDrawables()[2].getBounds().width() * 4 / 2)) {
                            // The hot zone is twice the drawable width from the right edge. For
                            // example, a 24-pixel drawable and a right edge of 700 accept raw x
                            // values from 652.
                            atvParkingBayName.showDropDown();
                            return true;
                        } else {
                            // Elsewhere in the field, non-empty text brings up the keyboard and
                            // the filtered drop-down. Returning false leaves the touch to the
                            // view's own handling.
                            if (text.length() > 0) {
                                showSoftKeyboard(view);
                                atvParkingBayName.showDropDown();
                            }
                            return false;
                        }
                    }
                }
                return false;
            }
        });

        atvParkingBayName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The clicked position indexes parkingBays directly, and then the keyboard is
                // dismissed.
                parkingBay = parkingBays.get(i);
                hideSoftKeyboard(atvParkingBayName);
            }
        });

        // POSTPAID lots swap the check-in and duration controls for the estimated price and
        // payment type fields, and relabel the button.
        if (mapEntity.parkingLotEntity.bookingConfiguration != null && "POSTPAID".equalsIgnoreCase(mapEntity.parkingLotEntity.bookingConfiguration.paymentType)) {
            hidePrePaidFields();
            showPostPaidFields(view);
            btnBook.setText(R.string.btn_book_session_start);
        }

        return view;
    }

    /**
     * Hides both seekbars and their labels; their progress values stay as they were set.
     */
    private void hidePrePaidFields() {
        tvCheckInPlaceholder.setVisibility(View.GONE);
        tvCheckInTime.setVisibility(View.GONE);
        sbCheckIn.setVisibility(View.GONE);
        tvDurationPlaceHolder.setVisibility(View.GONE);
        tvBookingDuration.setVisibility(View.GONE);
        sbDuration.setVisibility(View.GONE);
    }

    /**
     * Binds tvEstimatedPrice, which setCost writes into, so this must run before a POSTPAID price
     * arrives; onStart calls fetchPricing under the same POSTPAID check. The payment type rows are
     * anchored below the bay name field when that field is shown, and below the vehicle spinner
     * otherwise.
     */
    private void showPostPaidFields(View view) {
        tvEstimatedPrice = (TextView) view.findViewById(R.id.tv_post_payment_amount_per_hour_value);
        tvEstimatedPrice.setVisibility(View.VISIBLE);
        view.findViewById(R.id.tv_post_payment_amount_per_hour_header).setVisibility(View.VISIBLE);

        view.findViewById(R.id.post_payment_divider).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tv_post_payment_parking_fee).setVisibility(View.VISIBLE);

        tvPaymentTypeValue = (TextView) view.findViewById(R.id.tv_payment_type_value);
        tvPaymentTypeValue.setVisibility(View.VISIBLE);

        tvPaymentTypeHeader = (TextView) view.findViewById(R.id.tv_payment_type_header);
        tvPaymentTypeHeader.setVisibility(View.VISIBLE);
        if (mapEntity.parkingLotEntity != null && mapEntity.parkingLotEntity.isBayNameBookable()) {

            RelativeLayout.LayoutParams lp;
            lp = (RelativeLayout.LayoutParams) tvPaymentTypeHeader.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.atv_parking_bay_name);
            tvPaymentTypeHeader.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) tvPaymentTypeValue.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.atv_parking_bay_name);
            tvPaymentTypeValue.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp;
            lp = (RelativeLayout.LayoutParams) tvPaymentTypeHeader.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.spinner_reg_nos);
            tvPaymentTypeHeader.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) tvPaymentTypeValue.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.spinner_reg_nos);
            tvPaymentTypeValue.setLayoutParams(lp);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start. The bay, vehicle-type and pricing-map fetches each check a field
        // first, while the POSTPAID price is requested every time.
        fetchParkingBayNames();
        fetchFilterResponses();
    if (mapEntity.parkingLotEntity.bookingConfiguration != null && "POSTPAID".equalsIgnoreCase(mapEntity.parkingLotEntity.bookingConfiguration.paymentType)) {
            fetchPricing();
        } else {
            fetchPricingMap();
        }
    }

    private void fetchPricing() {
        // Lots without pricing skip the call, which leaves the book button hidden on this path.
        if (mapEntity.parkingLotEntity.pricingExists) {
            ApiCallback<Double> apiCallback = new ApiCallback<Double>() {
                @Override
                public boolean preExecute() {
                    if (NetworkManager.isDeviceConnected(getActivity())) {
                        return true;
                    } else {
                        handleNoInternet(rootView);
                        return false;
                    }
                }

                @Override
                public void onSuccess(Double result) {
                    setCost(tvEstimatedPrice, result);
                }

                @Override
                public void onFailure(ErrorResponse errorResponse) {
                    if (errorResponse.statusCode >= 500) {
                        handle500Error(rootView);
                    } else if (errorResponse.statusCode >= 400 && errorResponse.statusCode < 500) {
                        showLongDurationSnackBar(rootView, errorResponse.getMessage());
                    }
                }
            };
            // Asks for the sub-lot price from the current time, passing 60 as the length argument;
            // the result goes to setCost.
            parkingSubLotController.fetchPricing(mapEntity.parkingLotEntity.currentSubLotId, new DateTime(), 60, ((BaseActivity) getActivity()).getSpiceManager(), apiCallback);
        }
    }

    /**
     * Zero shows the free string; otherwise the text is the currency symbol plus the whole-unit
     * part, so 49.9 shows as the symbol followed by 49. A trailing space is always appended, and
     * the book button is revealed.
     */
    private void setCost(TextView textView, double cost) {
        StringBuilder costBuilder = new StringBuilder();

        if (cost == 0) {
            costBuilder.append(getStringFromRes(R.string.free));
        } else {
            costBuilder.append(mapEntity.parkingLotEntity.getCurrencySymbol());
            costBuilder.append((int) cost);
        }
        costBuilder.append(" ");
        textView.setText(costBuilder.toString());

        btnBook.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement BookingFragmentInteractionListener; otherwise the cast
        // throws ClassCastException.
        mListener = (BookingFragmentInteractionListener) context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the request code alone; resultCode is not read.
        switch (requestCode) {
            case Code.NEW_VEHICLE:
                // Reads the vehicle from the result intent, so data must be non-null here. A
                // matching vehicle is inserted at index 1, right after the prompt, and selected.
                UserVehicle userVehicle = data.getParcelableExtra("user_vehicle");
                if (mapEntity.parkingLotEntity.currentVehicleType.equalsIgnoreCase(userVehicle.getVehicleMaster().getVehicleType())) {
                    registrationNumers.add(1, new VehicleSpinner(Type.VehicleSpinner.REG_NO, userVehicle.getRegistrationNumber(), userVehicle.getVehicleMaster().getVehicleType()));
                    hmRegNoToUserVehicle.put(userVehicle.getRegistrationNumber(), userVehicle);
                    spinnerAdapter.notifyDataSetChanged();
                    spRegistrationNos.setSelection(1);
                }
                break;
            // Returning from the payment tab opened by ecPayPayment starts server-side
            // verification, whatever the tab's result was.
            case Code.OPEN_ECPAY_TAB:
                verifyEcpay();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_book:
                    createBooking();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        int id = seekBar.getId();

        int right = seekBar.getRight();
        int left = seekBar.getLeft();
        int thumbOffset = seekBar.getThumbOffset();
        int max = seekBar.getMax();

        // Places the label over the thumb. The width minus four thumb offsets is scaled by
        // progress over max and shifted by the left edge, using integer math before the float. For
        // example, left 20, right 620, offset 10, max 8 and progress 2 give 560 * 2 / 8 + 20 =
        // 160.
        float x = ((right - left) - (thumbOffset * 4)) * i / max + seekBar.getLeft();

        // A negative result falls back to the full width without the thumb offsets.
        if (x < 0) {
            x = (((right - left)) * i / max) + left;
        }
        switch (id) {
            case R.id.seekbar_parking_check_in:
                String duration;
                // Step 0 on the check-in bar reads as now; any move of this bar reprices.
                if (i == 0) {
                    duration = getStringFromRes(R.string.now);
                } else {
                    duration = getDuration(i, sbCheckinInterval);
                }
                tvCheckInTime.setText(duration);
                tvCheckInTime.setX(x);
                setPrice();
                break;
            case R.id.seekbar_parking_duration:
                tvBookingDuration.setText(getDuration(i, sbDurationInterval));
                tvBookingDuration.setX(x);

                // A zero duration keeps the previous price and button label.
                if (i != 0) {
                    setPrice();
                }
                break;
        }
    }

    /**
     * Converts steps to minutes and splits the total into an hours part and a minutes part, each
     * followed by its resource word. For example, 5 steps of 15 give 75 minutes, shown as 1 hours
     * and 15 minutes. Either part is left out when it is zero, so 0 steps yield an empty string.
     */
    private String getDuration(int i, int interval) {
        int hours = (i * interval) / 60;
        int minutes = (i * interval) % 60;
        String duration = "";

        if (hours != 0) {
            duration += hours + " " + getStringFromRes(R.string.hours) + " ";
        }
        if (minutes != 0) {
            duration += minutes + " " + getStringFromRes(R.string.minutes);
        }
        return duration;
    }

    private void addGlobalLayoutListener(final View view) {
        if (mapEntity.parkingLotEntity != null && mapEntity.parkingLotEntity.isBayNameBookable()) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    view.getWindowVisibleDisplayFrame(r);
                    int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
                    if (heightDiff > 100) {
                    }
                }
            });
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the prompt and is ignored. The add-vehicle dialog opens for the last row,
        // or for any row when the list holds only the prompt and add entries, and only once a
        // matching vehicle type has loaded. The spinner is then reset to the prompt.
        if (adapterView.getId() == R.id.spinner_reg_nos && i != 0) {
            if ((i == (registrationNumers.size() - 1) && filterResponses.size() != 0) || (registrationNumers.size() == 2 && filterResponses.size() != 0)) {
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("pageName", TAG);

                // Logs an analytics event tagged with this fragment's name before the dialog
                // opens.
                sendCleverTapEventWithData("add vehicle clicked", dataMap);
                VehicleDialog vehicleDialog = VehicleDialog.newInstance(null, filterResponses, Type.VehicleDialogModes.NEW);
                // Targets this fragment with Code.NEW_VEHICLE, the request code that
                // onActivityResult handles.
                vehicleDialog.setTargetFragment(this, Code.NEW_VEHICLE);
                vehicleDialog.show(getFragmentManager(), TAG);
                spRegistrationNos.setSelection(0);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onCreateVehicle(UserVehicle userVehicle) {
        // Only a vehicle of the lot's current type is appended to the spinner rows and the
        // registration map.
        if (userVehicle.getVehicleMaster().getVehicleType().equalsIgnoreCase(mapEntity.parkingLotEntity.currentVehicleType)) {
            registrationNumers.add(new VehicleSpinner(Type.VehicleSpinner.REG_NO, userVehicle.getRegistrationNumber(), userVehicle.getVehicleMaster().getVehicleType()));
            hmRegNoToUserVehicle.put(userVehicle.getRegistrationNumber(), userVehicle);
            spinnerAdapter.notifyDataSetChanged();
            spRegistrationNos.setSelection(registrationNumers.size() - 2);
        } else {
            userVehicle.getVehicleMaster().getVehicleType();
        }
    }

    /**
     * Anchors the duration placeholder below the bay name field or the vehicle spinner, then hides
     * the check-in controls. Progress 0 makes setPrice start the window now.
     */
    private void hideBookingArrivalAssociatedViews() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvDurationPlaceHolder.getLayoutParams();
        if (mapEntity.parkingLotEntity != null && mapEntity.parkingLotEntity.isBayNameBookable()) {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.atv_parking_bay_name);
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.spinner_reg_nos);
        }
        tvDurationPlaceHolder.setLayoutParams(layoutParams);
        tvCheckInTime.setVisibility(View.GONE);
        tvCheckInPlaceholder.setVisibility(View.GONE);
        sbCheckIn.setProgress(0);
        sbCheckIn.setVisibility(View.GONE);
    }

    /**
     * Public entry for a payment result; the Razorpay success handlers also call it with Free when
     * the estimate is zero. The Free check ignores case, and any other id needs a non-null
     * paymentData.
     */
    public void sendPaymentConfirmation(final String razorPaymentId, PaymentData paymentData) {
        mProgressDialogHelper.showProgressDialog(getStringFromRes(R.string.wait_while_parking_is_confirmed));
        VerifyTransactionRequest verifyTransactionRequest;
        if (razorPaymentId.toLowerCase().equals("Free".toLowerCase())) {
            // Free sessions are confirmed without payment data
            String orderId = paymentData != null ? paymentData.getOrderId() : null;
            verifyTransactionRequest = new VerifyTransactionRequest(null, orderId, null, getPaymentMerchant(), parkingSessionId);
        } else {
            verifyTransactionRequest = new VerifyTransactionRequest(paymentData.getPaymentId(), paymentData.getOrderId(), paymentData.getSignature(), getPaymentMerchant(), parkingSessionId);
        }

        // On success the listener switches to the bookings list; a failure shows the 500 view or
        // the no-response view.
        if (NetworkManager.isDeviceConnected(getActivity())) {
            bookingsController.verifyBooking(verifyTransactionRequest, new RequestListener<VerifyTransactionResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    mProgressDialogHelper.hideProgressDialog();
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
                    mProgressDialogHelper.hideProgressDialog();
                    mListener.changeBookingFragment(Type.BookingsFragments.LIST, null);
                }
            });
        } else {
            handleNoInternet(rootView);
        }
    }

    /**
     * Sends bookingId, the whole-unit estimate, the merchant name, parkingSessionId and subReason
     * for verification. preExecute reopens the progress dialog on each attempt, including retries.
     */
    private void verifyEcpay() {
        bookingsController.verifyEcpay(bookingId, (int) estimatedCost, getPaymentMerchant(), new ApiCallback<VerifyTransactionResponse>() {
            @Override
            public boolean preExecute() {
                if (NetworkManager.isDeviceConnected(getContext())) {
                    mProgressDialogHelper.showProgressDialog(getStringFromRes(R.string.verifying));
                    return true;
                } else {
                    handleNoInternet(rootView);
                    return false;
                }
            }

            @Override
            public void onSuccess(VerifyTransactionResponse result) {
                sendGAEvent("BOOKING", "BookingRequest Confirmed");
                mProgressDialogHelper.hideProgressDialog();
                mListener.changeBookingFragment(Type.BookingsFragments.LIST, null);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                // An init-state message means the payment is still pending. The dialog stays up
                // and schedulePayment queues another attempt, so polling repeats every 10 seconds
                // until a different reply arrives.
                if (errorResponse != null && errorResponse.getMessage() != null && errorResponse.getMessage().equalsIgnoreCase("Transaction is in init state")) {
                    paymentScheduled = true;
                    schedulePayment();
                } else {
                    mProgressDialogHelper.hideProgressDialog();
                    if (errorResponse != null && errorResponse.statusCode >= 500) {
                        handle500Error(rootView);
                    } else {
                        handleNoResponseError(rootView);
                    }
                }
            }
        }, parkingSessionId, subReason);
    }

    /**
     * Posts one verifyEcpay run 10,000 ms later on a Handler bound to the current thread's looper,
     * then clears the flag, so a second call does nothing until verifyEcpay sets the flag again.
     */
    private void schedulePayment() {
        if (paymentScheduled) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    verifyEcpay();
                }
            }, 10000);
        }
        paymentScheduled = false;
    }

    /**
     * Loads the sub-lot only while pricingMap is null. Success builds the slot map, shows the book
     * button and prices the current seekbar positions.
     */
    private void fetchPricingMap() {
        if (pricingMap == null) {
            if (NetworkManager.isDeviceConnected(getActivity())) {
                mProgressDialogHelper.showProgressDialog("");
                ParkingSubLotController parkingSubLotController;
                parkingSubLotController = new ParkingSubLotController();
                parkingSubLotController.getParkingSubLotById(mapEntity.parkingLotEntity.currentSubLotId, ((BaseActivity) getActivity()).getSpiceManager(), new RequestListener<ParkingSubLotResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        mProgressDialogHelper.hideProgressDialog();
                        ErrorResponse errorResponse = Utils.getResponseFromSpiceException(spiceException);
                        if (errorResponse != null && errorResponse.statusCode >= 500) {
                            handle500Error(rootView);
                        } else {
                            handleNoResponseError(rootView);
                        }
                    }

                    @Override
                    public void onRequestSuccess(ParkingSubLotResponse parkingSubLotResponse) {
                        pricingMap = PricingUtils.getPricingSlotMap(parkingSubLotResponse);
                        mProgressDialogHelper.hideProgressDialog();
                        showBookingButton();
                        setPrice();
                    }
                });
            } else {
                handleNoInternet(rootView);
            }
        }
    }

    /**
     * Requests vehicle types only while no matching entry has been kept.
     */
    private void fetchFilterResponses() {
        if (filterResponses.size() == 0) {
            VehicleMasterController vehicleMasterController = new VehicleMasterController(this);
            vehicleMasterController.getVehicleTypeList(filterResponseApiCallback);
        }
    }

    private void showBookingButton() {
        btnBook.setVisibility(View.VISIBLE);
    }

    /**
     * Check-in is now plus progress times interval minutes, and check-out adds the duration the
     * same way, both in UTC; PricingUtils prices the window in the lot's timezone. For example,
     * check-in step 2 and duration step 6 at 15-minute steps give the window from now plus 30
     * minutes to now plus 120 minutes.
     */
    private void setPrice() {
        if (pricingMap != null) {
            long checkInTime = System.currentTimeMillis() + (this.sbCheckIn.getProgress() * sbCheckinInterval * 60 * 1000);
            checkInDateTime = new DateTime(checkInTime, DateTimeZone.UTC);
            long checkOutTime = checkInTime + (this.sbDuration.getProgress() * sbDurationInterval * 60 * 1000);
            DateTime checkOutDateTime = new DateTime(checkOutTime, DateTimeZone.UTC);
            estimatedCost = PricingUtils.calculateTotalCost(pricingMap, checkInDateTime, checkOutDateTime, mapEntity.parkingLotEntity.timezone);
            String message;
            // A non-zero cost shows the pay label with the symbol and whole units; zero shows the
            // plain book label.
            if (estimatedCost != 0) {
                message = getStringFromRes(R.string.proceed_and_pay_symbol) + " " + mapEntity.parkingLotEntity.getCurrencySymbol() + ((int) estimatedCost);
            } else {
                message = getStringFromRes(R.string.proceed_and_book);
            }
            btnBook.setText(message);
        }
    }

    /**
     * Stops when a payment is pending or validation fails. POSTPAID lots ask for confirmation in a
     * dialog before postPaymentCheckIn; other lots go straight to booking.
     */
    private void createBooking() {
        if (arePaymentsPaid() && validateBookingDetails()) {
            if (mapEntity.parkingLotEntity.bookingConfiguration != null && "POSTPAID".equalsIgnoreCase(mapEntity.parkingLotEntity.bookingConfiguration.paymentType)) {
                AlertDialog.Builder builder;
                // Lollipop and later use the material alert theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getContext());
                }
                builder.setMessage(R.string.session_start_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                postPaymentCheckIn();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            } else {
                booking();
            }
        }
    }

    /**
     * Reads the pending-payment preference. When it is set, this shows a dialog whose yes button
     * opens the bookings list, and returns false at once without waiting for the answer.
     */
    private boolean arePaymentsPaid() {
        boolean paid = false;
        final boolean pendingPayment = mPrefUtils.getBooleanPref(Key.PENDING_PAYMENT, false);
        if (pendingPayment) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(getContext());
            }
            builder.setMessage(getStringFromRes(R.string.payment_due))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Router.startBookingActivity(getContext(), null, Type.BookingsFragments.LIST, null);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        } else {
            paid = true;
        }
        return paid;
    }

    /**
     * The vehicle id lookup relies on validateBookingDetails having ruled out the prompt and add
     * rows, and checkInDateTime relies on setPrice having run. Duration is in minutes, so 6 steps
     * of 15 give 90, and the amount is estimatedCost times 100, so 45.0 becomes 4500.0.
     */
    private void booking() {
        BookingRequest bookingRequest = new BookingRequest();
        bookingRequest.parkingSubLotId = mapEntity.parkingLotEntity.currentSubLotId;
        bookingRequest.userVehicleId = hmRegNoToUserVehicle.get(((VehicleSpinner) spRegistrationNos.getSelectedItem()).value).getId();
        bookingRequest.bookedCheckinTime = checkInDateTime.toString();
        bookingRequest.bookingDuration = this.sbDuration.getProgress() * sbDurationInterval;
        bookingRequest.adjustmentList = new ArrayList<>();
        bookingRequest.amount = estimatedCost * 100;
        bookingRequest.reason = "";
        bookingRequest.subReason = "";
        bookingRequest.special = "";
        bookingRequest.sessionType = this.bookingType;
        bookingRequest.channel = "CONSUMER";
        bookingRequest.channelType = "ANDROID";
        bookingRequest.paymentMode = "ONLINE";
        bookingRequest.paymentGateway = getPaymentMerchant();
        // bayId is sent only when a bay was picked or matched.
        if (parkingBay != null) {
            bookingRequest.bayId = parkingBay.id;
        }
        sendBookingToServer(bookingRequest);
    }

    /**
     * Builds a STANDARD session request in INIT status, using the same time, duration and amount
     * rules as booking. It is sent as PREPAID, so the reply leads to payment.
     */
    private void checkIn() {
        CheckInRequest checkinRequest = new CheckInRequest();
        checkinRequest.parkingSubLotId = mapEntity.parkingLotEntity.currentSubLotId;
        checkinRequest.userVehicleId = hmRegNoToUserVehicle.get(((VehicleSpinner) spRegistrationNos.getSelectedItem()).value).getId();
        checkinRequest.sessionCheckInTime = checkInDateTime.toString();
        checkinRequest.sessionDuration = this.sbDuration.getProgress() * sbDurationInterval;
        checkinRequest.amount = estimatedCost * 100;
        checkinRequest.channel = "CONSUMER";
        checkinRequest.channelType = "ANDROID";
        checkinRequest.paymentMode = "ONLINE";
        checkinRequest.sessionType = "STANDARD";
        checkinRequest.parkingSessionStatus = "INIT";
        checkinRequest.paymentGateway = getPaymentMerchant();
        if (parkingBay != null) {
            checkinRequest.bayId = parkingBay.id;
        }
        sendCheckinToServer(checkinRequest, "PREPAID");
    }

    /**
     * Starts an ACTIVE session at the current moment with no duration or amount, using bookingType
     * as the session type. The POSTPAID tag makes the reply open the bookings list.
     */
    private void postPaymentCheckIn() {
        CheckInRequest checkinRequest = new CheckInRequest();
        checkinRequest.parkingSubLotId = mapEntity.parkingLotEntity.currentSubLotId;
        checkinRequest.userVehicleId = hmRegNoToUserVehicle.get(((VehicleSpinner) spRegistrationNos.getSelectedItem()).value).getId();
        long checkInTime = System.currentTimeMillis();
        checkInDateTime = new DateTime(checkInTime, DateTimeZone.UTC);
        checkinRequest.sessionCheckInTime = checkInDateTime.toString();
        checkinRequest.channel = "CONSUMER";
        checkinRequest.channelType = "ANDROID";
        checkinRequest.sessionType = bookingType;
        checkinRequest.parkingSessionStatus = "ACTIVE";
        if (parkingBay != null) {
            checkinRequest.bayId = parkingBay.id;
        }
        sendCheckinToServer(checkinRequest, "POSTPAID");
    }

    /**
     * Checks in order: a real vehicle row (not index 0 and not the last add row), a non-zero
     * duration step, and, for bay-name-bookable lots, a bay name that matches a loaded bay. The
     * first failed check shows its message and the method returns false.
     */
    private boolean validateBookingDetails() {
        boolean valid = false;
        if (spRegistrationNos.getSelectedItemPosition() == 0 || spRegistrationNos.getSelectedItemPosition() == registrationNumers.size() - 1) {
            showLongDurationSnackBar(rootView, getStringFromRes(R.string.you_must_selected_a_vehicle));
            spRegistrationNos.requestFocus();
        } else if (this.sbDuration.getProgress() == 0) {
            showLongDurationSnackBar(rootView, getStringFromRes(R.string.INVALID_DURATION));
        } else if (mapEntity.parkingLotEntity != null && mapEntity.parkingLotEntity.isBayNameBookable() && !isBayNameCorrect()) {
            showLongDurationSnackBar(rootView, getStringFromRes(R.string.incorrect_bay_name));
            atvParkingBayName.requestFocus();

        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Compares the typed name with each loaded bay, ignoring case; the first match also becomes
     * parkingBay as a side effect.
     */
    private boolean isBayNameCorrect() {
        boolean correct = false;
        String bayName = atvParkingBayName.getText().toString();
        for (ParkingBay parkingBay : parkingBays) {
            if (parkingBay.bayName != null && parkingBay.bayName.equalsIgnoreCase(bayName)) {
                this.parkingBay = parkingBay;
                correct = true;
                break;
            }
        }
        return correct;
    }

    /**
     * Requests the bays for the sub-lot, passing the configuration's useOccupiedBay value, or 0
     * when there is no configuration. Failures are ignored.
     */
    private void fetchParkingBayNames() {

        if (bayNames.size() == 0) {
            int occupiedBay;
            if (mapEntity.parkingLotEntity.bookingConfiguration == null) {
                occupiedBay = 0;
            } else {
                occupiedBay = mapEntity.parkingLotEntity.bookingConfiguration.getUseOccupiedBay();
            }
            parkingBayController.getBayNames(mapEntity.parkingLotEntity.currentSubLotId, occupiedBay, new ApiCallback<ArrayList<ParkingBay>>() {
                @Override
                public boolean preExecute() {
                    if (NetworkManager.isDeviceConnected(getContext())) {
                        return true;
                    } else {
                        handleNoInternet(rootView);
                        return false;
                    }
                }

                @Override
                public void onSuccess(ArrayList<ParkingBay> result) {
                    initializeBayNameMap(result);
                }

                @Override
                public void onFailure(ErrorResponse errorResponse) {

                }
            });
        }
    }

    /**
     * Replaces the contents of the shared list, gives the adapter the new initial list, and moves
     * focus to the duration bar.
     */
    private void initializeBayNameMap(ArrayList<ParkingBay> parkingBays) {
        this.parkingBays.clear();
        this.parkingBays.addAll(parkingBays);
        parkingBayNameAdapter.setInitialParkingBayList(parkingBays);
        parkingBayNameAdapter.notifyDataSetChanged();
        sbDuration.requestFocus();
    }

    /**
     * Does nothing when the device is offline. On success, parkingSessionId is stored; POSTPAID
     * replies go to the bookings list, and other replies go to Razorpay or to the external tab,
     * chosen by getPaymentMerchant.
     */
    private void sendCheckinToServer(CheckInRequest checkinRequest, final String paymentType) {
        if (NetworkManager.isDeviceConnected(getActivity())) {
            mProgressDialogHelper.showProgressDialog("");
            bookingsController.createSession(checkinRequest, new RequestListener<CheckInResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    mProgressDialogHelper.hideProgressDialog();
                    ErrorResponse errorResponse = Utils.getResponseFromSpiceException(spiceException);
                    // A parsed error shows the 500 view or the server's message, and no parsed
                    // error shows the no-response view; the book button is re-enabled in every
                    // failure case.
                    if (errorResponse != null) {
                        if (errorResponse.statusCode >= 500) {
                            handle500Error(rootView);
                        } else {
                            showLongDurationSnackBar(rootView, errorResponse.getMessage());
                        }
                    } else {
                        handleNoResponseError(rootView);
                    }
                    btnBook.setEnabled(true);
                }

                @Override
                public void onRequestSuccess(CheckInResponse checkInResponse) {
                    parkingSessionId = checkInResponse.id;
                    if (paymentType.equalsIgnoreCase("POSTPAID")) {
                        mProgressDialogHelper.hideProgressDialog();
                        mListener.changeBookingFragment(Type.BookingsFragments.LIST, null);
                    } else if (getPaymentMerchant().equalsIgnoreCase("razor_pay")) {
                        razorPayCheckinSuccessful(checkInResponse);
                    } else {
                        ecPayPayment(checkInResponse);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when the device is offline. On success, the booking id, session id and reason
     * from the reply are stored for verifyEcpay, and the flow continues to Razorpay or the
     * external tab, chosen by merchant name.
     */
    private void sendBookingToServer(BookingRequest bookingRequest) {
        if (NetworkManager.isDeviceConnected(getActivity())) {
            mProgressDialogHelper.showProgressDialog("");
            bookingsController.createBooking(bookingRequest, new RequestListener<BookingResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    mProgressDialogHelper.hideProgressDialog();
                    ErrorResponse errorResponse = Utils.getResponseFromSpiceException(spiceException);
                    if (errorResponse != null) {
                        if (errorResponse.statusCode >= 500) {
                            handle500Error(rootView);
                        } else {
                            showLongDurationSnackBar(rootView, errorResponse.getMessage());
                        }
                    } else {
                        handleNoResponseError(rootView);
                    }
                    btnBook.setEnabled(true);
                }

                @Override
                public void onRequestSuccess(BookingResponse bookingResponse) {
                    bookingId = bookingResponse.id;
                    parkingSessionId = bookingResponse.parkingSessionId;
                    subReason = bookingResponse.reason;
                    if(getPaymentMerchant().equalsIgnoreCase("razor_pay")) {
                        razorpayBookingFetchSuccess(bookingResponse);
                    } else {
                        ecPayPayment(bookingResponse);
                    }
                }
            });
        }
    }

    /**
     * A non-zero estimate starts a Razorpay payment for the whole-unit amount with the server's
     * order id; zero skips payment and confirms as Free.
     */
    private void razorpayBookingFetchSuccess(BookingResponse bookingResponse) {
        mProgressDialogHelper.hideProgressDialog();
        btnBook.setEnabled(true);
        if (estimatedCost != 0) {
            String description = "CheckInRequest ID " + bookingResponse.id;
            RazorPay razorPay = new RazorPay((int) estimatedCost, getActivity(), description, bookingResponse.orderId);
            razorPay.initiatePayment();
        } else {
            sendPaymentConfirmation("Free", null);
        }
    }

    /**
     * Same flow as razorpayBookingFetchSuccess, keyed on the check-in response.
     */
    private void razorPayCheckinSuccessful(CheckInResponse checkinResponse) {
        mProgressDialogHelper.hideProgressDialog();
        btnBook.setEnabled(true);
        if (estimatedCost != 0) {
            String description = "CheckInRequest ID " + checkinResponse.id;
            RazorPay razorPay = new RazorPay((int) estimatedCost, getActivity(), description, checkinResponse.orderId);
            razorPay.initiatePayment();
        } else {
            sendPaymentConfirmation("Free", null);
        }
    }

    /**
     * Opens the server's form URL in a custom tab for a result, so closing the tab lands in
     * onActivityResult with Code.OPEN_ECPAY_TAB. UTF-8 is a charset every Java platform must
     * support, so the encoding exception is not expected.
     */
    private void ecPayPayment(CheckInResponse checkinResponse) {
        StringBuilder urlStringBuilder = new StringBuilder();
        urlStringBuilder.append(AppController.getApp().getServerUrl()).append("/consumer/v2/EcPay/formData");
        try {
            // The query carries amount, session id and the URL-encoded current time.
            urlStringBuilder.append("?").append("amount").append("=").append(checkinResponse.amount)
                    .append("&").append("sessionId").append("=").append(checkinResponse.id)
                    .append("&").append("tradeTime").append("=")
                    .append(URLEncoder.encode(new DateTime().toString(), "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        String url = urlStringBuilder.toString();
        customTabsIntent.intent.setData(Uri.parse(url));
        startActivityForResult(customTabsIntent.intent, Code.OPEN_ECPAY_TAB);
    }

    /**
     * Same as the check-in variant, but the session id comes from parkingSessionId of the booking
     * response.
     */
    private void ecPayPayment(BookingResponse bookingResponse) {
        StringBuilder urlStringBuilder = new StringBuilder();
        urlStringBuilder.append(AppController.getApp().getServerUrl()).append("/consumer/v2/EcPay/formData");
        try {
            urlStringBuilder.append("?").append("amount").append("=").append(bookingResponse.amount)
                    .append("&").append("sessionId").append("=").append(bookingResponse.parkingSessionId)
                    .append("&").append("tradeTime").append("=")
                    .append(URLEncoder.encode(new DateTime().toString(), "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        String url = urlStringBuilder.toString();
        customTabsIntent.intent.setData(Uri.parse(url));
        startActivityForResult(customTabsIntent.intent, Code.OPEN_ECPAY_TAB);
    }

    /**
     * Returns the name of the first tenant gateway whose country equals the lot's country,
     * ignoring case. No tenant, no gateways or no match fall back to razor_pay, the value callers
     * compare against to choose the Razorpay flow.
     */
    private String getPaymentMerchant() {
        if (tenant != null && tenant.getPaymentGateways() != null && tenant.getPaymentGateways().size() > 0) {
            for (PaymentGateway paymentMerchant : tenant.getPaymentGateways()) {
                if (paymentMerchant.country.equalsIgnoreCase(mapEntity.parkingLotEntity.country)) {
                    return paymentMerchant.name;
                }
            }
        }
        return "razor_pay";
    }
}
