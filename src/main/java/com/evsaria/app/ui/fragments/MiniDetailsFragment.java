/*
 * Shows a compact card for one parking lot or event on the map: its name, landmark, price, driving
 * distance, availability icon, photo and an optional selected bay. It is built from arguments set
 * by the two factory methods, which onCreate reads; onCreate also starts the price request, and
 * onCreateView fills the views from the map entity. Both the price and the distance arrive
 * asynchronously and are written back onto the entity's parking lot so later cards can reuse them.
 * Taps and vertical swipes either open the full details screen, start booking or navigation, or
 * dismiss the card from a ParkingMapActivity host.
 */
package com.evsaria.app.ui.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaria.app.R;
import com.evsaria.app.api.services.DistanceService;
import com.evsaria.app.config.Router;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.controllers.ParkingSubLotController;
import com.evsaria.app.controllers.UserController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.controllers.interfaces.ResponseCallback;
import com.evsaria.app.controllers.thirdparty.GoogleDistanceController;
import com.evsaria.app.models.entities.MapEntity;
import com.evsaria.app.models.entities.ParkingDistance;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.models.response.ParkingBay;
import com.evsaria.app.models.response.google_distance.BookingConfiguration;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.activities.EventActivity;
import com.evsaria.app.ui.activities.HomeActivity;
import com.evsaria.app.ui.activities.ParkingMapActivity;
import com.evsaria.app.ui.interfaces.OnDistanceCalculatedListener;
import com.evsaria.app.utils.NetworkManager;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.SpiceManager;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Registered as click listener for the card, the book button and the navigate button, and as touch
 * listener for the card's root view.
 */
public class MiniDetailsFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    public final static String TAG = MiniDetailsFragment.class.getSimpleName();
    View mRootView;
    TextView mTvName;
    TextView mTvLandmark;
    TextView mTvCost;
    TextView mTvDistance;
    ImageView mIvPreview;
    TextView mTvParkingBay;
    /**
     * Touch-down position, kept between ACTION_DOWN and ACTION_UP so onTouch can measure the
     * vertical swipe distance.
     */
    float mDownX, mDownY;
    LatLng mUserLatLng;
    String mVehicleType;
    private MapEntity mapEntity;
    private View btnBook;
    private UserController userController;
    private ParkingBay parkingBay;
    private OnDistanceCalculatedListener onDistanceCalculatedListener;
    /**
     * Used only for the driving-distance request; it is started in onStart and stopped in onStop,
     * so a distance request depends on the fragment being started.
     */
    protected SpiceManager mGoogleSpiceManager = new SpiceManager(DistanceService.class);
    private ParkingSubLotController parkingSubLotController;

    /**
     * Builds the card without a selected bay; onCreate then reads "selected_parking_bay" as null,
     * and the bay label stays hidden.
     */
    public static MiniDetailsFragment newInstance(MapEntity mapEntity, LatLng latLng, String vehicleType) {
        MiniDetailsFragment fragment = new MiniDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("map_entity", mapEntity);
        args.putParcelable("latlng", latLng);
        args.putString("vehicle_type", vehicleType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same argument keys as the other factory, plus the selected bay, which is shown on the card
     * and passed on to the details and booking screens.
     */
    public static MiniDetailsFragment newInstance(MapEntity mapEntity, LatLng latLng, String vehicleType, ParkingBay parkingBay) {
        MiniDetailsFragment fragment = new MiniDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("map_entity", mapEntity);
        args.putParcelable("latlng", latLng);
        args.putString("vehicle_type", vehicleType);
        args.putParcelable("selected_parking_bay", parkingBay);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null && args.containsKey("map_entity")) {
            mapEntity = args.getParcelable("map_entity");
        }
        mVehicleType = args.getString("vehicle_type");
        mUserLatLng = args.getParcelable("latlng");
        // Null when the fragment was created without a bay.
        parkingBay = args.getParcelable("selected_parking_bay");
        userController = new UserController(this);
        parkingSubLotController = new ParkingSubLotController();
        // The price request starts here, before any view exists; its callback writes to mTvCost
        // and mRootView once it returns.
        fetchPricing();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mini_parking, container, false);
        initParkingDetails(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mGoogleSpiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleSpiceManager.isStarted()) {
            // shouldStop is only asked for when the manager was actually started, so a stop
            // without a matching start does nothing to it.
            mGoogleSpiceManager.shouldStop();
        }
    }

    private void initParkingDetails(View view) {
        mRootView = view.findViewById(R.id.rootView);
        mTvName = (TextView) mRootView.findViewById(R.id.tv_parking_name);
        mTvLandmark = (TextView) mRootView.findViewById(R.id.tv_landmark);
        mTvCost = (TextView) mRootView.findViewById(R.id.tv_price);
        mTvDistance = (TextView) mRootView.findViewById(R.id.tv_distance_capacity);
        mIvPreview = (ImageView) mRootView.findViewById(R.id.iv_preview);
        btnBook = mRootView.findViewById(R.id.btn_book);
        // "Ghat" lots get neither navigation nor booking: both buttons are hidden and never
        // receive this fragment as listener.
        if (((mapEntity.parkingLotEntity.parkingType).equalsIgnoreCase("Ghat"))) {

            mRootView.findViewById(R.id.btn_navigate).setVisibility(View.GONE);
            btnBook.setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.btn_navigate).setOnClickListener(this);
            btnBook.setOnClickListener(this);
        }
        // The root view gets both listeners; onTouch returns true, so taps on the card are handled
        // by the swipe logic in onTouch.
        mRootView.setOnTouchListener(this);
        mRootView.setOnClickListener(this);

        mTvName.setText(mapEntity.parkingLotEntity.name);
        if (null != mapEntity.parkingLotEntity.landmark) {

            String near = getStringFromRes(R.string.near);
            if (!mapEntity.parkingLotEntity.landmark.trim().toLowerCase().contains(near.trim()) &&
                    mapEntity.parkingLotEntity.landmark.trim().toLowerCase().indexOf(near) != 0) {
                mTvLandmark.setText(mapEntity.parkingLotEntity.landmark);
            } else {
                String text =near + " " + mapEntity.parkingLotEntity.landmark.trim();
                mTvLandmark.setText(text);
            }

        }
        // Recolours the book button as not bookable when any of four cases holds: an event without
        // a bookable sub-lot, a parking lot not marked "BOOKABLE", a prepaid lot that is "Full",
        // or a lot with no pricing. The button still receives clicks; onClick checks the same
        // conditions again and shows a message instead of booking.
        if (
                (mapEntity.type == Type.MapEntity.EVENT && mapEntity.bookableSubLot == null) ||
                (!mapEntity.parkingLotEntity.isBookable.equalsIgnoreCase("BOOKABLE") && mapEntity.type == Type.MapEntity.PARKING) ||
                (mapEntity.parkingLotEntity.bookingConfiguration != null
                        && mapEntity.parkingLotEntity.bookingConfiguration.paymentType!=null
                        && mapEntity.parkingLotEntity.bookingConfiguration.paymentType.equals("PREPAID")
                        && mapEntity.parkingLotEntity.availability.equalsIgnoreCase("Full")) ||
                !mapEntity.parkingLotEntity.pricingExists) {
            btnBook.setBackgroundColor(getResources().getColor(R.color.btn_not_bookable));
        }
        // Photos are tried in the order front, left, right, and the first non-empty one is loaded;
        // with none, the preview keeps its layout default.
        if (mapEntity.parkingLotEntity.frontPhoto != null && !mapEntity.parkingLotEntity.frontPhoto.isEmpty()) {
            loadPhoto(mapEntity.parkingLotEntity.frontPhoto);

        } else if (mapEntity.parkingLotEntity.leftPhoto != null && !mapEntity.parkingLotEntity.leftPhoto.isEmpty()) {
            loadPhoto(mapEntity.parkingLotEntity.leftPhoto);

        } else if (mapEntity.parkingLotEntity.rightPhoto != null && !mapEntity.parkingLotEntity.rightPhoto.isEmpty()) {
            loadPhoto(mapEntity.parkingLotEntity.rightPhoto);

        }

        //calculating driving distance and time using Google


        if (mapEntity.parkingLotEntity.loadDistanceAgain(mUserLatLng)) {
            GoogleDistanceController.getInstance().getParkingDistanceFromOrigin(
                    mGoogleSpiceManager,
                    mUserLatLng,
                    mapEntity.parkingLotEntity.geoLocation,
                    getString(R.string.google_api_key),
                    new ResponseCallback<ParkingDistance>() {
                        @Override
                        public void onResponse(ParkingDistance model) {
                            mapEntity.parkingLotEntity.parkingDistance = model;
                            mTvDistance.setText(model.distanceString);
                            mapEntity.parkingLotEntity.parkingDistance = model;
                            if (onDistanceCalculatedListener != null)
                                onDistanceCalculatedListener.onDistanceCalculated(mapEntity.parkingLotEntity);
                        }

                        @Override
                        public void onFail(String errorMessage) {
                            // A failed distance lookup leaves a dash rather than an old value.
                            mTvDistance.setText("-");
                        }
                    });
        } else
            mTvDistance.setText(mapEntity.parkingLotEntity.parkingDistance.distanceString);

        Drawable dr;
        // Maps the availability text to an icon colour: red for "Full", orange for "Filling Fast",
        // green for "Available", and grey for "NA" or any other text.
        switch (mapEntity.parkingLotEntity.availability){
            case "Full":
                dr = getActivity().getResources().getDrawable(R.drawable.icn_available_red);
                break;
            case "Filling Fast":
                dr = getActivity().getResources().getDrawable(R.drawable.icn_available_orange);
                break;
            case "Available":
                dr = getActivity().getResources().getDrawable(R.drawable.icn_available_green);
                break;
            case "NA":
            default:
                dr = getActivity().getResources().getDrawable(R.drawable.icn_available_grey);
                break;
        }
        // Falls back to the default pricing window when the lot has no booking configuration; the
        // same fallback is repeated in fetchPricing and its callback.
        int pricingTime = BookingConfiguration.DEFAULT_PRICING_TIME;
        if (mapEntity.parkingLotEntity.bookingConfiguration != null) {
            pricingTime = mapEntity.parkingLotEntity.bookingConfiguration.getPricingTime();
        }
        // A price already cached on the entity is shown at once; fetchPricing may replace it when
        // its response arrives.
        if (mapEntity.parkingLotEntity.costCalculated) {
            setCost(mTvCost, mapEntity.parkingLotEntity.costFourHours, pricingTime);
        }
        mTvDistance.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);

        mTvParkingBay = (TextView) mRootView.findViewById(R.id.tv_parking_bay);
        if (parkingBay != null) {
            mTvParkingBay.setVisibility(View.VISIBLE);
            mTvParkingBay.setText(R.string.selected_bay_holder);
            // The label is built from the resource text followed by the bay name, for example the
            // holder text plus "B12".
            mTvParkingBay.setText(String.format("%s%s", mTvParkingBay.getText(), parkingBay.bayName));
        } else {
            mTvParkingBay.setVisibility(View.GONE);
            mTvParkingBay.setText("");
        }

        // Only two cases relabel the button: any postpaid lot gets the proceed text, and a prepaid
        // "STREET" lot gets the pay text. Every other case keeps the layout's label.
        if (mapEntity.parkingLotEntity.bookingConfiguration != null
                && mapEntity.parkingLotEntity.bookingConfiguration.paymentType != null) {

            if (mapEntity.parkingLotEntity.bookingConfiguration.paymentType.equalsIgnoreCase("POSTPAID")) {
                ((Button) btnBook).setText(getStringFromRes(R.string.btn_book_proceed));
            } else if(mapEntity.parkingLotEntity.bookingConfiguration.paymentType.equalsIgnoreCase("PREPAID")&&
                    mapEntity.parkingLotEntity.parkingType.equals("STREET")){
                ((Button) btnBook).setText(getStringFromRes(R.string.pay));
            }
        }

    }

    private void loadPhoto(String url) {
        // Values starting with "http" are loaded as full URLs with a placeholder; anything else is
        // treated as a path under a fixed image base and loaded without a placeholder.
        if (url.startsWith("http")) {
            Picasso.with(getActivity()).
                    load(url).
                    placeholder(R.drawable.parking_placeholder).
                    into(mIvPreview);
        } else {
            Picasso.with(getActivity()).load("https://storage.example/parking-images/" + url).into(mIvPreview);
        }

    }

    /**
     * Requests the price for the current sub-lot, starting now and covering the pricing window.
     * Nothing is requested when the lot has no pricing, so the cost view then shows only what
     * initParkingDetails set.
     */
    private void fetchPricing() {
        if (mapEntity.parkingLotEntity.pricingExists) {
            ApiCallback<Double> apiCallback = new ApiCallback<Double>() {
                @Override
                public boolean preExecute() {
                    // Returns false after showing the no-internet notice when the device is
                    // offline.
                    boolean connected = true;
                    if (!NetworkManager.isDeviceConnected(getContext())) {
                        handleNoInternet(mRootView);
                        connected = false;
                    }
                    return connected;
                }

                @Override
                public void onSuccess(Double response) {
                    // The response is cached on the entity first, so a card rebuilt later shows it
                    // without a new request.
                    mapEntity.parkingLotEntity.costCalculated(response);
                    int pricingTime = BookingConfiguration.DEFAULT_PRICING_TIME;
                    if (mapEntity.parkingLotEntity.bookingConfiguration != null) {
                        pricingTime = mapEntity.parkingLotEntity.bookingConfiguration.getPricingTime();
                    }
                    setCost(mTvCost, response, pricingTime);
                }

                @Override
                public void onFailure(ErrorResponse errorResponse) {
                    // Status 500 and above uses the shared server-error handler, 400 to 499 shows
                    // the server's message, and any other status shows nothing.
                    if (errorResponse.statusCode >= 500) {
                        handle500Error(mRootView);
                    } else if (errorResponse.statusCode >= 400 && errorResponse.statusCode < 500) {
                        showLongDurationSnackBar(mRootView, errorResponse.getMessage());
                    }
                }
            };
            int pricingTime = BookingConfiguration.DEFAULT_PRICING_TIME;
            if (mapEntity.parkingLotEntity.bookingConfiguration != null) {
                pricingTime = mapEntity.parkingLotEntity.bookingConfiguration.getPricingTime();
            }
            // The host activity must be a BaseActivity, since its spice manager carries the
            // request; this is a different manager from mGoogleSpiceManager.
            parkingSubLotController.fetchPricing(mapEntity.parkingLotEntity.currentSubLotId, new DateTime(), pricingTime, ((BaseActivity) getActivity()).getSpiceManager(), apiCallback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rootView:
                // Opens the full details screen with the same entity, position, vehicle type and
                // bay this card received.
                Router.startParkingDetailsActivity(getActivity(), mapEntity, mUserLatLng, mVehicleType, parkingBay);
                break;
            case R.id.btn_book: {
                // Analytics name the calling page by activity class, and for events use
                // EventActivity in place of HomeActivity.
                String pageName = HomeActivity.class.getSimpleName();
                if (mapEntity.type == Type.MapEntity.EVENT) {
                    pageName = EventActivity.class.getSimpleName();
                }
                Map<String, Object> map = new HashMap<>();
                map.put("pageName", pageName);
                map.put("parkingName", mapEntity.parkingLotEntity.name);

                sendCleverTapEventWithData("book button clicked", map);
                sendGAEvent("MINI DETAILS", "Book", mapEntity.parkingLotEntity.name);
                // Bookable means an event that has a bookable sub-lot, or a parking lot marked
                // "BOOKABLE" that has pricing. Only then is the booking flow considered; otherwise
                // a "booking unavailable" message is shown.
                if ((mapEntity.type == Type.MapEntity.EVENT && mapEntity.bookableSubLot != null) || (mapEntity.type == Type.MapEntity.PARKING && mapEntity.parkingLotEntity.isBookable.equalsIgnoreCase("BOOKABLE") && mapEntity.parkingLotEntity.pricingExists)) {
                    // A prepaid lot that is full cannot be booked even when otherwise bookable.
                    if (mapEntity.parkingLotEntity.bookingConfiguration != null
                            && mapEntity.parkingLotEntity.bookingConfiguration.paymentType != null
                            && mapEntity.parkingLotEntity.bookingConfiguration.paymentType.equals("PREPAID")
                            && mapEntity.parkingLotEntity.availability.equalsIgnoreCase("Full")) {

                        showLongDurationSnackBar(mRootView, getStringFromRes(R.string.parking_full_cannot_be_booked));
                    } else if (userController.isUserLoggedIn()) {
                        if (userController.isLoginComplete())
                            Router.startBookingActivity(getActivity(), mapEntity, Type.BookingsFragments.NEW, parkingBay);
                        else
                            Router.startProfileActivity(getActivity(), mapEntity);
                    } else
                        Router.startLoginActivity(getActivity(), Type.Screens.BOOKINGS_NEW, mapEntity);
                } else {
                    showLongDurationSnackBar(mRootView, getStringFromRes(R.string.booking_unavialable_currently));
                }
            }
            break;
            case R.id.btn_navigate: {
                sendGAEvent("MINI DETAILS", "Navigate", mapEntity.parkingLotEntity.name);
                String pageName = HomeActivity.class.getSimpleName();
                if (mapEntity.type == Type.MapEntity.EVENT) {
                    pageName = EventActivity.class.getSimpleName();
                }
                Map<String, Object> map = new HashMap<>();
                map.put("pageName", pageName);
                sendCleverTapEventWithData("navigation button clicked", map);
                // Hands the lot's location to the external navigation route.
                Router.startGoogleNavigation(getActivity(), mapEntity.parkingLotEntity.geoLocation);
            }
            break;
        }
    }

    /**
     * Measures the vertical movement between touch-down and touch-up. For example, with a
     * touch-down at y=100, lifting at y=103 (delta 3) or anywhere higher opens details, lifting at
     * y=150 (delta 50) dismisses the card, and lifting at y=120 (delta 20) does nothing.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        float deltaY;
        float curX = motionEvent.getX();
        float curY = motionEvent.getY();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = curX;
                mDownY = curY;
                break;
            case MotionEvent.ACTION_UP:
                deltaY = curY - mDownY;
                if (deltaY <= 5) {
                    Router.startParkingDetailsActivity(getActivity(), mapEntity, mUserLatLng, mVehicleType, parkingBay);
                } else if (deltaY > 40) {
                    // Dismissal only works inside ParkingMapActivity, which also resets its bay
                    // markers; in any other host a downward swipe does nothing.
                    if (getActivity() instanceof ParkingMapActivity) {
                        ((ParkingMapActivity) getActivity()).removeMiniDetailsFragment();
                        ((ParkingMapActivity) getActivity()).resetParkingBays();
                    }
                }
                break;
        }
        // Always consumes the event, so the root view's click listener does not see these touches.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnDistanceCalculatedListener; any other host makes attaching
        // fail with a RuntimeException.
        if (context instanceof OnDistanceCalculatedListener) {
            onDistanceCalculatedListener = (OnDistanceCalculatedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onDistanceCalculatedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a distance response arriving after detach does not call into the old host.
        onDistanceCalculatedListener = null;
    }

    /**
     * A zero cost shows the "free" text; otherwise the currency symbol and the cost with its
     * fraction dropped, so 49.9 shows as 49. For a parking lot with a non-zero cost in a resumed
     * fragment, the window is appended in whole hours, so a pricing time of 240 shows as 4.
     */
    private void setCost(TextView textView, double cost, int pricingTime) {
        StringBuilder costBuilder = new StringBuilder();
        if (cost == 0) {
            costBuilder.append(getStringFromRes(R.string.free));
        } else {
            costBuilder.append(mapEntity.parkingLotEntity.getCurrencySymbol()).append((int) cost);
        }
        costBuilder.append(" ");
        if (mapEntity.type == Type.MapEntity.PARKING && cost != 0 && isResumed())
            costBuilder.append(getActivity().getResources().getString(R.string.for_4_hours, pricingTime / 60));
        textView.setText(costBuilder.toString());
    }
}
