package com.evsaria.app.ui.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.evsaria.app.R;
import com.evsaria.app.config.constants.Key;
import com.evsaria.app.controllers.ParkingLotController;
import com.evsaria.app.controllers.interfaces.CallBack;
import com.evsaria.app.models.entities.FilterEntity;
import com.evsaria.app.models.entities.MapEntity;
import com.evsaria.app.models.entities.ParkingLotEntity;
import com.evsaria.app.models.response.BookableSubLot;
import com.evsaria.app.models.response.EventParkingResponse;
import com.evsaria.app.models.response.ParkingBay;
import com.evsaria.app.ui.fragments.MiniDetailsFragment;
import com.evsaria.app.utils.NetworkManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Map of one event's parking: the lots the backend lists for the sub-occasion in the "map_entity"
 * extra. A lot can be booked here when the event offers one of its sub-lots; that bookable sub-lot
 * goes with the lot into the MapEntity its card, details and booking read.
 */
public class EventActivity extends ParkingMapActivity {
    public static final String TAG = EventActivity.class.getSimpleName();
    private MapEntity mapEntity;
    private View rootView;
    private ParkingLotController parkingLotController;
    private ArrayList<BookableSubLot> bookableSubLots = new ArrayList<>();
    private boolean mMiniDetailsFragmentShown = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        mapEntity = getIntent().getParcelableExtra(Key.MAP_ENTITIY);
        setUpBackToolbar(R.id.toolbar, mapEntity.subOccasion.getName());
        rootView = findViewById(R.id.rootView);
        parkingLotController = new ParkingLotController(this);
        setUpFilter(R.id.btn_filter, R.id.rl_btn_filter, R.id.tv_filter_selected);
        setGAScreen(TAG);
        sendCleverTapEvent("event map screen visited");
        // The map waits for the user's location, the origin of the distances on a lot's card.
        checkForLocationPermission(locationPermissionCallBack);
    }

    @Override
    public void onBackPressed() {
        if (mMiniDetailsFragmentShown) {
            removeMiniDetailsFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        getEventParkingLots();
    }

    /**
     * The lots are drawn afresh for the current vehicle type, and the camera moves over them.
     */
    private void getEventParkingLots() {
        if (NetworkManager.isDeviceConnected(this)) {
            mProgressDialogHelper.showProgressDialog(getStringFromRes(R.string.loading));
            parkingLotController.getEventParkingLots(mapEntity.subOccasion.getId(), getFilterEntity().subLotType[0],
                    new RequestListener<EventParkingResponse>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            mProgressDialogHelper.hideProgressDialog();
                            showShortDurationSnackBar(rootView, getStringFromRes(R.string.something_went_wrong));
                        }

                        @Override
                        public void onRequestSuccess(EventParkingResponse eventParkingResponse) {
                            mProgressDialogHelper.hideProgressDialog();
                            bookableSubLots = eventParkingResponse.bookableSubLots;
                            ArrayList<ParkingLotEntity> parkingLotEntities =
                                    ParkingLotController.createParkingLotEntity(eventParkingResponse.parkingLots);
                            drawMarkersandShapes(parkingLotEntities);
                            if (parkingLotEntities.isEmpty()) {
                                Toast.makeText(EventActivity.this, R.string.no_parking_in_this_area, Toast.LENGTH_LONG).show();
                            } else {
                                LatLngBounds.Builder builder = LatLngBounds.builder();
                                for (ParkingLotEntity parkingLotEntity : parkingLotEntities) {
                                    builder.include(parkingLotEntity.geoLocation);
                                }
                                moveCameraToPosition(builder.build().getCenter());
                            }
                        }
                    });
        } else {
            handleNoInternet(rootView);
        }
    }

    /**
     * The event's sub-lot of this lot, or null when the event offers none of it.
     */
    private BookableSubLot getBookableSubLot(ParkingLotEntity parkingLotEntity) {
        for (BookableSubLot bookableSubLot : bookableSubLots) {
            if (bookableSubLot.subLotId != null && bookableSubLot.subLotId.equals(parkingLotEntity.currentSubLotId)) {
                return bookableSubLot;
            }
        }
        return null;
    }

    @Override
    protected boolean isParkingLotBookable(ParkingLotEntity parkingLotEntity) {
        return getBookableSubLot(parkingLotEntity) != null;
    }

    @Override
    public void showMiniDetailsFragment(ParkingLotEntity parkingLot) {
        showMiniDetailsFragmentWithParkingBay(parkingLot, null);
    }

    /**
     * The card's distance runs from the user's location, or from the camera when it is unknown.
     */
    @Override
    public void showMiniDetailsFragmentWithParkingBay(ParkingLotEntity parkingLot, ParkingBay selectedBay) {
        sendGAEvent("EVENT PARKING", "Parking Chosen", parkingLot.name);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("pageName", TAG);
        dataMap.put("parkingName", parkingLot.name);
        sendCleverTapEventWithData("parking marker clicked", dataMap);
        MapEntity lotMapEntity = new MapEntity(parkingLot, mapEntity.subOccasion);
        lotMapEntity.bookableSubLot = getBookableSubLot(parkingLot);
        LatLng origin = getUserLatLng() != null ? getUserLatLng() : getCameraPosition().target;
        MiniDetailsFragment fragment = MiniDetailsFragment.newInstance(lotMapEntity, origin, getFilterEntity().subLotType[0], selectedBay);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.enter_pop, R.anim.exit_pop)
                .replace(R.id.fr_mini_parking, fragment).commit();
        mMiniDetailsFragmentShown = true;
    }

    @Override
    public void removeMiniDetailsFragment() {
        if (mMiniDetailsFragmentShown && getSupportFragmentManager().findFragmentById(R.id.fr_mini_parking) != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(getSupportFragmentManager().findFragmentById(R.id.fr_mini_parking))
                    .setCustomAnimations(R.anim.exit, R.anim.enter, R.anim.exit_pop, R.anim.enter_pop)
                    .commitAllowingStateLoss();
            mMiniDetailsFragmentShown = false;
        }
    }

    @Override
    public void onFiltersChanged(FilterEntity filter) {
        setFilterEntity(filter);
        removeMiniDetailsFragment();
        clearClusterItems();
        clearShapes();
        deselectParkingLot();
        getEventParkingLots();
    }

    /**
     * The card writes the distance onto the lot drawn here, so there is nothing to copy.
     */
    @Override
    public void onDistanceCalculated(ParkingLotEntity entity) {
    }

    /**
     * The event's lots do not depend on where the camera is.
     */
    @Override
    public void onCameraIdle() {
    }

    @Override
    public void onCameraMoveStarted(int reason) {
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (getUserLatLng() == null) {
            calibrateUserLocation(loadMapCallBack, null);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        showShortDurationSnackBar(rootView, getStringFromRes(R.string.there_was_an_error_with_google));
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        showShortDurationSnackBar(rootView, getStringFromRes(R.string.there_was_an_error_with_google));
    }

    private CallBack locationPermissionCallBack = new CallBack() {
        @Override
        public void onSuccess() {
            connectGoogleApiClient();
        }

        @Override
        public void onFailure() {
            getMapFragment().getMapAsync(EventActivity.this);
        }
    };

    // With or without the user's location, the map comes once the search ends.
    private CallBack loadMapCallBack = new CallBack() {
        @Override
        public void onSuccess() {
            getMapFragment().getMapAsync(EventActivity.this);
        }

        @Override
        public void onFailure() {
            getMapFragment().getMapAsync(EventActivity.this);
        }
    };
}
