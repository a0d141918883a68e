/*
 * Shows one parking lot, taken from the "map_entity" extra: its photos, opening hours,
 * availability, distance, landmark and price, along with navigate and book buttons. onCreate
 * builds the whole screen at once and starts two asynchronous lookups. The distance lookup runs on
 * mGoogleSpiceManager, which onStart starts and onStop stops. The price lookup runs through
 * ParkingSubLotController on the base activity's spice manager. Tapping book checks bookability
 * again and then sends the user to login, the profile screen or booking, passing the entity and
 * the selected bay along.
 */
package com.evsaria.app.ui.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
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
import com.evsaria.app.ui.adapters.FadedImageAdapter;
import com.evsaria.app.utils.NetworkManager;
import com.evsaria.app.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class ParkingDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This field is required. onCreate finishes the activity when it is missing or has no
     * parkingLotEntity, so the other methods assume both are present.
     */
    private MapEntity mapEntity;

    private ParkingSubLotController parkingSubLotController;
    private UserController userController;

    /**
     * The user's position, read from the "latlng" extra. It is the origin of the distance request
     * and the argument to loadDistanceAgain.
     */
    private LatLng mUserLatLng;

    private TextView tvPrice, tvDistance;
    private View rootView;

    /**
     * A separate SpiceManager bound to DistanceService, used only for the distance request. Its
     * start and stop follow onStart and onStop.
     */
    protected SpiceManager mGoogleSpiceManager = new SpiceManager(DistanceService.class);
    /**
     * The bay chosen earlier, read from "selected_parking_bay". It is forwarded unchanged to the
     * booking screen and may be null.
     */
    private ParkingBay parkingBay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
        setContentView(R.layout.activity_parking_details);
        setUpToolbar(R.id.toolbar);

        userController = new UserController(this);
        parkingSubLotController = new ParkingSubLotController();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mapEntity = bundle.getParcelable("map_entity");
            mUserLatLng = bundle.getParcelable("latlng");
            parkingBay = bundle.getParcelable("selected_parking_bay");
        }

        // The return is needed because finish() does not stop onCreate. Without it, every later
        // line would dereference the null entity.
        if (mapEntity == null || mapEntity.parkingLotEntity == null) {
            finish();
            return;
        }

        setUpBackToolbar(R.id.toolbar, mapEntity.parkingLotEntity.name);
        rootView = findViewById(R.id.rootView);
        View ivParkingPlaceHolder = findViewById(R.id.iv_preview);

        tvPrice = (TextView) findViewById(R.id.tv_price);
        TextView tvAvailability = (TextView) findViewById(R.id.tv_availability);
        tvDistance = (TextView) findViewById(R.id.tv_distance_capacity);

        TextView tvLandmark = (TextView) findViewById(R.id.tv_parking_landmark);
        TextView tvOpeningHours = (TextView) findViewById(R.id.tv_opening_hours);
        TextView tvAddress = (TextView) findViewById(R.id.tv_parking_address);

        View btnBook = findViewById(R.id.btn_book);

        // && binds tighter than ||, so the lot is greyed out in any of these cases: an EVENT with
        // no bookableSubLot; a PARKING lot that is not "BOOKABLE"; a PREPAID lot whose
        // availability is "Full"; or any lot without pricing. Only the colour changes here. The
        // click listener is still attached, and onClick repeats these checks to decide whether to
        // book.
        if (mapEntity.type == Type.MapEntity.EVENT && mapEntity.bookableSubLot == null
                || (!mapEntity.parkingLotEntity.isBookable.equalsIgnoreCase("BOOKABLE") && mapEntity.type == Type.MapEntity.PARKING)
                || ((mapEntity.parkingLotEntity.bookingConfiguration != null
                && mapEntity.parkingLotEntity.bookingConfiguration.paymentType != null
                && mapEntity.parkingLotEntity.bookingConfiguration.paymentType.equals("PREPAID"))
                && mapEntity.parkingLotEntity.availability.equalsIgnoreCase("Full"))
                || !mapEntity.parkingLotEntity.pricingExists) {
            btnBook.setBackgroundColor(getResources().getColor(R.color.btn_not_bookable));
        }

        // "Ghat" lots, matched case-insensitively, hide both buttons and never get the click
        // listener. Every other type gets the listener on both buttons.
        if (mapEntity.parkingLotEntity.parkingType.equalsIgnoreCase("Ghat")) {
            findViewById(R.id.btn_navigate).setVisibility(View.GONE);
            btnBook.setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_navigate).setOnClickListener(this);
            btnBook.setOnClickListener(this);
        }

        // Postpaid lots get the proceed label. "PREPAID" changes the label only for "STREET" lots;
        // other lots, and a configuration without a payment type, keep the layout's text.
        if (mapEntity.parkingLotEntity.bookingConfiguration != null) {
            if ("POSTPAID".equalsIgnoreCase(mapEntity.parkingLotEntity.bookingConfiguration.paymentType)) {
                ((Button) btnBook).setText(getStringFromRes(R.string.btn_book_proceed));
            } else if ("PREPAID".equalsIgnoreCase(mapEntity.parkingLotEntity.bookingConfiguration.paymentType) && mapEntity.parkingLotEntity.parkingType.equals("STREET")) {
                ((Button) btnBook).setText(getStringFromRes(R.string.pay));
            }
        }

        if (mapEntity.parkingLotEntity.parkingAddress != null) {
            tvAddress.setText(mapEntity.parkingLotEntity.parkingAddress);
        }

        // Photos are collected in front, left, right order, and null or empty URLs are skipped.
        // The pager replaces the placeholder image only when at least one photo exists.
        List<String> imgUrls = new ArrayList<String>();
        if (mapEntity.parkingLotEntity.frontPhoto!=null && mapEntity.parkingLotEntity.frontPhoto.length() != 0) {
            imgUrls.add(mapEntity.parkingLotEntity.frontPhoto);
        }
        if (mapEntity.parkingLotEntity.leftPhoto!=null && mapEntity.parkingLotEntity.leftPhoto.length() != 0) {
            imgUrls.add(mapEntity.parkingLotEntity.leftPhoto);
        }
        if (mapEntity.parkingLotEntity.rightPhoto!=null && mapEntity.parkingLotEntity.rightPhoto.length() != 0) {
            imgUrls.add(mapEntity.parkingLotEntity.rightPhoto);
        }

        if(imgUrls.size()>0){
            ViewPager mVpImage = (ViewPager) findViewById(R.id.img_pager);
            mVpImage.setVisibility(View.VISIBLE);
            ivParkingPlaceHolder.setVisibility(View.GONE);
            final FadedImageAdapter imageAdapter = new FadedImageAdapter(getSupportFragmentManager(), imgUrls);
            mVpImage.setAdapter(imageAdapter);
        }


        tvOpeningHours.setText(getOpeningHours(mapEntity.parkingLotEntity.openTime, mapEntity.parkingLotEntity.closeTime));

        Drawable drawableAvailability;
        // The switch matches the exact, case-sensitive strings. "NA" and any other value fall to
        // the grey icon and the not_available colour, and the layout's text is kept. Every branch
        // assigns drawableAvailability before it is used below.
        switch (mapEntity.parkingLotEntity.availability) {
            case "Full":
                drawableAvailability = getResources().getDrawable(R.drawable.icn_available_red);
                tvAvailability.setTextColor(getResources().getColor(R.color.full));
                tvAvailability.setText(R.string.full);
                break;
            case "Filling Fast":
                drawableAvailability = getResources().getDrawable(R.drawable.icn_available_orange);
                tvAvailability.setTextColor(getResources().getColor(R.color.filling_fast));
                tvAvailability.setText(R.string.filling_fast);
                break;
            case "Available":
                drawableAvailability = getResources().getDrawable(R.drawable.icn_available_green);
                tvAvailability.setTextColor(getResources().getColor(R.color.available));
                tvAvailability.setText(R.string.available);
                break;
            case "NA":
            default:
                tvAvailability.setTextColor(getResources().getColor(R.color.not_available));
                drawableAvailability = getResources().getDrawable(R.drawable.icn_available_grey);
        }
        tvAvailability.setCompoundDrawablesWithIntrinsicBounds(drawableAvailability, null, null, null);

        // loadDistanceAgain decides whether the distance cached on the entity can be reused. When
        // it returns true, a fresh distance is fetched from the user's position to the lot, stored
        // back on the entity and shown; a failure shows "-". Otherwise the cached distanceString
        // is displayed directly.
        if (mapEntity.parkingLotEntity.loadDistanceAgain(mUserLatLng)) {
            GoogleDistanceController.getInstance().getParkingDistanceFromOrigin(
                    mGoogleSpiceManager, mUserLatLng, mapEntity.parkingLotEntity.geoLocation, getString(R.string.google_api_key), new ResponseCallback<ParkingDistance>() {
                        @Override
                        public void onResponse(ParkingDistance response) {
                            mapEntity.parkingLotEntity.parkingDistance = response;
                            tvDistance.setText(response.distanceString);

                        }

                        @Override
                        public void onFail(String reason) {
                            tvDistance.setText("-");
                        }
                    });
        } else {
            tvDistance.setText(mapEntity.parkingLotEntity.parkingDistance.distanceString);
        }

        if (mapEntity.parkingLotEntity.landmark != null) {

            // A landmark that, after trimming and lowercasing, already starts with the localized
            // "near" text is shown unchanged. Any other landmark gets that text and a space in
            // front. For example, if the resource were "Near", then "near the park" stays as is
            // and "City Mall" becomes "Near City Mall".
            if (mapEntity.parkingLotEntity.landmark.trim().toLowerCase().contains(getStringFromRes(R.string.near).trim().toLowerCase()) &&
                    mapEntity.parkingLotEntity.landmark.trim().toLowerCase().indexOf(getStringFromRes(R.string.near).toLowerCase()) == 0) {
                tvLandmark.setText(mapEntity.parkingLotEntity.landmark);
            } else {

                String landMark = getStringFromRes(R.string.near) + " " + mapEntity.parkingLotEntity.landmark.trim();
                tvLandmark.setText(landMark);
            }
        }

        // The pricing window in minutes falls back to BookingConfiguration.DEFAULT_PRICING_TIME
        // when the lot has no booking configuration. The same fallback is repeated in
        // fetchPricing.
        int pricingTime = BookingConfiguration.DEFAULT_PRICING_TIME;
        if (mapEntity.parkingLotEntity.bookingConfiguration != null) {
            pricingTime = mapEntity.parkingLotEntity.bookingConfiguration.getPricingTime();
        }

        // A cost already calculated on the entity is shown at once. fetchPricing then asks for a
        // current price and overwrites the text if that request succeeds.
        if (mapEntity.parkingLotEntity.costCalculated) {
            setCost(tvPrice, mapEntity.parkingLotEntity.costFourHours, pricingTime);

        }
        fetchPricing();
    }

    @Override
    public void onStart() {
        super.onStart();
        mGoogleSpiceManager.start(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // shouldStop is called only on a started manager.
        if (mGoogleSpiceManager.isStarted()) {
            mGoogleSpiceManager.shouldStop();
        }
    }

    /**
     * Requests the price of currentSubLotId from now over the pricing window and writes it to
     * tvPrice. Nothing is requested when the lot has no pricing. preExecute reports false when the
     * device is offline, after showing the no-internet message.
     */
    private void fetchPricing() {
        if (mapEntity.parkingLotEntity.pricingExists) { // Fetch price only if pricing exists for this sublot
            ApiCallback<Double> apiCallback = new ApiCallback<Double>() {
                @Override
                public boolean preExecute() {
                    if (NetworkManager.isDeviceConnected(ParkingDetailsActivity.this)) {
                        return true;
                    } else {
                        handleNoInternet(rootView);
                        return false;
                    }
                }

                @Override
                public void onSuccess(Double result) {
                    // The pricing window is read again when the response arrives, so it reflects
                    // the booking configuration at that moment.
                    int pricingTime = BookingConfiguration.DEFAULT_PRICING_TIME;
                    if (mapEntity.parkingLotEntity.bookingConfiguration != null) {
                        pricingTime = mapEntity.parkingLotEntity.bookingConfiguration.getPricingTime();
                    }

                    setCost(tvPrice, result, pricingTime);
                }

                @Override
                public void onFailure(ErrorResponse errorResponse) {
                    // Status 500 and above gets the server-error handler, and 400–499 shows the
                    // response's own message. Any other status code shows nothing.
                    if (errorResponse.statusCode >= 500) {
                        handle500Error(rootView);
                    } else if (errorResponse.statusCode >= 400 && errorResponse.statusCode < 500) {
                        showLongDurationSnackBar(rootView, errorResponse.getMessage());
                    }
                }
            };

            int pricingTime = BookingConfiguration.DEFAULT_PRICING_TIME;
            if (mapEntity.parkingLotEntity.bookingConfiguration != null) {
                pricingTime = mapEntity.parkingLotEntity.bookingConfiguration.getPricingTime();
            }

            parkingSubLotController.fetchPricing(mapEntity.parkingLotEntity.currentSubLotId, new DateTime(), pricingTime, getSpiceManager(), apiCallback);

        }
    }

    /**
     * Both a start equal to the end and the range "00:00:00" to "23:59:59" count as open 24 hours.
     * Any other pair is converted with Utils.convert24HrFormatTo12Hr and joined by " - ". Both
     * arguments are compared with equals, so open must not be null.
     */
    public String getOpeningHours(String open, String close) {
        String openingTime;
        if (open.equals(close)) {
            openingTime = getStringFromRes(R.string.open_24_hours);
        } else if (open.equals("00:00:00") && close.equals("23:59:59")) {
            openingTime = getStringFromRes(R.string.open_24_hours);
        } else {
            openingTime = Utils.convert24HrFormatTo12Hr(open) + " - " + Utils.convert24HrFormatTo12Hr(close);
        }

        return openingTime;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> dataMap;

        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_navigate:
                dataMap = new HashMap<>();
                dataMap.put("pageName", ParkingDetailsActivity.class.getSimpleName());
                sendCleverTapEventWithData("navigation button clicked", dataMap);
                sendGAEvent("PARKING DETAILS", "Navigate", mapEntity.parkingLotEntity.name);

                Router.startGoogleNavigation(this, mapEntity.parkingLotEntity.geoLocation);
                break;

            case R.id.btn_book:
                dataMap = new HashMap<>();
                dataMap.put("pageName", ParkingDetailsActivity.class.getSimpleName());
                dataMap.put("parkingName", mapEntity.parkingLotEntity.name);

                sendCleverTapEventWithData("book button clicked", dataMap);
                sendGAEvent("PARKING DETAILS", "Book", mapEntity.parkingLotEntity.name);

                // Booking is allowed only for an EVENT with a bookableSubLot, or for a PARKING lot
                // that is "BOOKABLE" and has pricing. Any other combination, including other
                // entity types, shows the unavailable message.
                if (!((mapEntity.type == Type.MapEntity.EVENT && mapEntity.bookableSubLot != null)
                        || (mapEntity.type == Type.MapEntity.PARKING
                        && mapEntity.parkingLotEntity.isBookable.equalsIgnoreCase("BOOKABLE")
                        && mapEntity.parkingLotEntity.pricingExists))) {
                    showLongDurationSnackBar(rootView, getStringFromRes(R.string.booking_unavialable_currently));
                } else {
                    // A prepaid lot that is "Full" cannot be booked. The break leaves the switch
                    // before any navigation happens.
                    if ((mapEntity.parkingLotEntity.bookingConfiguration != null
                            && mapEntity.parkingLotEntity.bookingConfiguration.paymentType != null
                            && mapEntity.parkingLotEntity.bookingConfiguration.paymentType.equals("PREPAID"))
                            && mapEntity.parkingLotEntity.availability.equalsIgnoreCase("Full")) {
                        showLongDurationSnackBar(rootView, getStringFromRes(R.string.parking_full_cannot_be_booked));
                        break;
                    }
                    // Logged-out users go to login and users with an incomplete profile go to the
                    // profile screen; both carry mapEntity.
                    if (userController.isUserLoggedIn()) {
                        if (userController.isLoginComplete()) {
                            Router.startBookingActivity(this, mapEntity, Type.BookingsFragments.NEW, parkingBay);
                        } else {
                            Router.startProfileActivity(this, mapEntity);
                        }
                    } else {
                        Router.startLoginActivity(this, Type.Screens.BOOKINGS_NEW, mapEntity);
                    }
                }
                break;
        }
    }

    /**
     * A zero cost shows the "free" text. Any other cost shows the currency symbol and the
     * truncated integer part, so 49.9 becomes 49. A space is always appended. Only PARKING
     * entities with a non-zero cost then get the duration suffix, where pricingTime / 60 is
     * integer division: 240 gives 4, and 90 gives 1.
     */
    private void setCost(TextView textView, double cost, int pricingTime) {
        StringBuilder costBuilder = new StringBuilder();
        if (cost == 0.0) {
            costBuilder.append(getStringFromRes(R.string.free));
        } else {
            costBuilder.append(mapEntity.parkingLotEntity.getCurrencySymbol()).append((int) cost);
        }
        costBuilder.append(" ");
        if (mapEntity.type == Type.MapEntity.PARKING && cost != 0.0) {
            costBuilder.append(getString(R.string.for_4_hours, pricingTime / 60));
        }
        textView.setText(costBuilder.toString());
    }
}
