/*
 * Shows a compact card for one street parking lot and turns its buttons into actions: closing the
 * card, opening the list of nearby lots, navigating, opening full details or starting a booking.
 * newInstance packs the lot, the user's location and the vehicle type into the arguments, and
 * onCreate reads them back. Card-level actions go to the host activity as bundles with an "action"
 * code through the interaction listener. Navigation, details, login, profile and booking screens
 * are started through Router. Booking is decided by the lot's state first and the login state
 * second.
 */
package com.evsaria.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evsaria.app.R;
import com.evsaria.app.config.Router;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.controllers.UserController;
import com.evsaria.app.models.entities.MapEntity;
import com.evsaria.app.models.entities.ParkingLotEntity;
import com.evsaria.app.ui.interfaces.FragmentInteractionListener;
import com.google.android.gms.maps.model.LatLng;

public class NearestStreetParkingFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = NearestStreetParkingFragment.class.getSimpleName();

    private View rootView;

    private ParkingLotEntity parkingLotEntity;
    private LatLng userLatLng;
    private String vehicleType;

    private FragmentInteractionListener mListener;

    private TextView tvParkingName;

    private UserController userController;

    public NearestStreetParkingFragment() {
    }

    /**
     * The three bundle keys must match the ones onCreate reads back.
     */
    public static NearestStreetParkingFragment newInstance(ParkingLotEntity parkingLotEntity,
                                                           LatLng userLatLng, String vehicleType) {
        NearestStreetParkingFragment nearestStreetParkingFragment = new
                NearestStreetParkingFragment();
        Bundle args = new Bundle();
        args.putParcelable("parking_lot", parkingLotEntity);
        args.putParcelable("latlng", userLatLng);
        args.putString("vehicle_type", vehicleType);
        nearestStreetParkingFragment.setArguments(args);
        return nearestStreetParkingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments are read without a null check, so the fragment must be created through
        // newInstance.
        parkingLotEntity = args.getParcelable("parking_lot");
        userLatLng = args.getParcelable("latlng");
        vehicleType = args.getString("vehicle_type");
        userController = new UserController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearest_street_parking, container, false);
        rootView = view.findViewById(R.id.rootView);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.rl_btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_open_parking_details).setOnClickListener(this);
        view.findViewById(R.id.btn_navigate).setOnClickListener(this);
        View btnBook = view.findViewById(R.id.btn_book);
        // This only greys out the button. It stays clickable, and onClick runs the bookable, full
        // and pricing checks again and shows a message instead of booking. isBookable and
        // availability must not be null for these comparisons.
        if (!parkingLotEntity.isBookable.equalsIgnoreCase("BOOKABLE")
                || parkingLotEntity.availability.equalsIgnoreCase("Full")
                || !parkingLotEntity.pricingExists) {
            btnBook.setBackgroundColor(getResources().getColor(R.color.btn_not_bookable));
        }
        btnBook.setOnClickListener(this);
        // For a postpaid configuration only the button text changes, and the click path below is
        // the same for every payment type. A null bookingConfiguration keeps the default text.
        if (parkingLotEntity.bookingConfiguration != null && "POSTPAID"
                .equalsIgnoreCase(parkingLotEntity.bookingConfiguration.paymentType)) {
            ((Button) btnBook).setText(getStringFromRes(R.string.btn_book_proceed));
        }
        tvParkingName = (TextView) view.findViewById(R.id.tv_parking_name);
        tvParkingName.setText(parkingLotEntity.name);
        tvParkingName.setOnClickListener(this);
        view.findViewById(R.id.btn_forward).setOnClickListener(this);
        view.findViewById(R.id.rl_btn_open_parking_details).setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (FragmentInteractionListener) context;
        } catch (ClassCastException e) {
            Log.d(TAG, "onAttach: the " + context.getClass().getSimpleName() + " must implement " +
                    "FragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.rl_btn_cancel:
                // Both the cancel button and its surrounding layout ask the host to remove this
                // card.
                Bundle args = new Bundle();
                args.putInt("action", Type.OnStreetFragmentActions.REMOVE_ONSTREET_PARKING_FRAGMENT);
                mListener.onInteraction(args);
                break;
            case R.id.btn_book:
                // Don't go ahead with booking for street parkings which is not bookable.
                sendGAEvent("MINI DETAILS", "Book", parkingLotEntity.name);
                // The analytics event above is sent on every tap, even when booking is refused.
                // Checks run in order: not bookable or not priced, then full, then login state.
                if (parkingLotEntity.isBookable.equalsIgnoreCase("BOOKABLE") && parkingLotEntity.pricingExists) {
                    if (parkingLotEntity.availability.equalsIgnoreCase("Full"))
                        showLongDurationSnackBar(rootView, getStringFromRes(R.string
                                .parking_full_cannot_be_booked));
                    else {
                        // For a bookable, priced lot that is not full: a logged-in user with a
                        // complete login goes to a new booking, a logged-in user with an
                        // incomplete login goes to the profile screen with the lot, and a
                        // logged-out user goes to login with BOOKINGS_NEW and the lot. For
                        // example, "BOOKABLE" with pricing and availability "Available" while
                        // logged out starts the login activity.
                        if (userController.isUserLoggedIn()) {
                            if (userController.isLoginComplete()) {
                                Router.startBookingActivity(getActivity(), new MapEntity
                                        (parkingLotEntity), Type.BookingsFragments.NEW, null);
                            } else {
                                Router.startProfileActivity(getActivity(), new MapEntity
                                        (parkingLotEntity));
                            }
                        } else {
                            Router.startLoginActivity(getActivity(), Type.Screens.BOOKINGS_NEW,
                                    new MapEntity(parkingLotEntity));
                        }
                    }
                } else {
                    showLongDurationSnackBar(rootView, getStringFromRes(R.string
                            .booking_unavialable_currently));
                }
                break;
            // Tapping the name and tapping the forward arrow both open the list of nearby lots.
            case R.id.tv_parking_name:
            case R.id.btn_forward:
                openNearestParkingsList();
                break;
            case R.id.btn_navigate:
                // Navigation targets the lot's geoLocation, not the user's location held in
                // userLatLng.
                Router.startGoogleNavigation(getActivity(), parkingLotEntity.geoLocation);
                break;
            case R.id.btn_open_parking_details:
            case R.id.rl_btn_open_parking_details:
                // The details screen also receives the user's location and the vehicle type taken
                // from the arguments.
                Router.startParkingDetailsActivity(getActivity(), new MapEntity(parkingLotEntity),
                        userLatLng, vehicleType, null);
                break;
            default:
                break;
        }
    }

    /**
     * Puts the current lot into the bundle together with the list action, under the same
     * "parking_lot" key the arguments use.
     */
    private void openNearestParkingsList() {
        Bundle args = new Bundle();
        args.putInt("action", Type.OnStreetFragmentActions.SHOW_NEAREST_STREET_PARKINGS_LIST);
        args.putParcelable("parking_lot", parkingLotEntity);
        mListener.onInteraction(args);
    }
}
