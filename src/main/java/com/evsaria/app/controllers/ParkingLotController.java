/*
 * Looks up parking lots near a location and the parking lots for an event. Both
 * getNearbyParkingLots overloads check preExecute, send a ParkingLotsRequest and turn the
 * response's lot list into ParkingLotEntity objects through createParkingLotEntity before calling
 * onSuccess. The first builds a request body from a FilterEntity, and the second passes the
 * coordinates and options straight to the request. getEventParkingLots has no preExecute check and
 * gives the raw listener the Spice result or exception.
 */
package com.evsaria.app.controllers;

import android.util.Log;

import com.evsaria.app.api.requests.EventParkingRequest;
import com.evsaria.app.api.requests.ParkingLotsRequest;
import com.evsaria.app.config.constants.StaticVars;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.entities.FilterEntity;
import com.evsaria.app.models.entities.ParkingLotEntity;
import com.evsaria.app.models.request.NearbyParkingsBody;
import com.evsaria.app.models.response.EventParkingResponse;
import com.evsaria.app.models.response.NearByParkingsResponse;
import com.evsaria.app.models.response.ParkingLotResponse;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.activities.EventActivity;
import com.evsaria.app.ui.fragments.BaseFragment;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>Controller class for Parking lot.</h1>
 * Controller class for Parking lot. It will contains all the Parking lot functionality related to UI.
 */
public class ParkingLotController extends BaseController {

    public ParkingLotController(BaseActivity pActivity) {
        super(pActivity);
    }

    public ParkingLotController(BaseFragment pFragment) {
        super(pFragment);
    }

    /**
     * This method will be used to fetch nearby parking lots matching the given filter.
     *
     * @param pLatLng
     * @param pFilterEntity
     * @param apiCallback
     */

    public void getNearbyParkingLots(LatLng pLatLng, FilterEntity pFilterEntity, final ApiCallback<List<ParkingLotEntity>> apiCallback) {
        if (apiCallback.preExecute()) {

            NearbyParkingsBody nearbyParkingsBody = new NearbyParkingsBody();
            // Creates the type list only when the body does not already supply one, so the adds
            // below always have a list to write to.
            if (nearbyParkingsBody.parkingType == null)
                nearbyParkingsBody.parkingType = new ArrayList<>();
            // Each flag counts as set only when it is non-null and exactly 1, and each set flag
            // adds one type string, in this order. All four set give four entries; none set leaves
            // the list empty.
            if (pFilterEntity.streetSide != null && pFilterEntity.streetSide == 1)
                nearbyParkingsBody.parkingType.add("Multilevel");
            if (pFilterEntity.underground != null && pFilterEntity.underground == 1)
                nearbyParkingsBody.parkingType.add("Underground");
            if (pFilterEntity.openSurface != null && pFilterEntity.openSurface == 1)
                nearbyParkingsBody.parkingType.add("Open Surface");
            if (pFilterEntity.covered != null && pFilterEntity.covered == 1)
                nearbyParkingsBody.parkingType.add("Covered Surface");

            // The search radius always comes from StaticVars._NEARBY_RADIUS and cannot be set by
            // the caller.
            nearbyParkingsBody.latitude = pLatLng.latitude;
            nearbyParkingsBody.longitude = pLatLng.longitude;
            nearbyParkingsBody.radius = StaticVars._NEARBY_RADIUS;
            // subLotType is copied even when null, unlike the three fields below.
            nearbyParkingsBody.subLotType = pFilterEntity.subLotType;

            // booking, available and alwaysOpen are copied only when non-null, so otherwise the
            // body keeps whatever it started with.
            if(pFilterEntity.booking!= null){
                nearbyParkingsBody.booking = pFilterEntity.booking;
            }

            if (pFilterEntity.available != null) {
                nearbyParkingsBody.available = pFilterEntity.available;
            }

            if (pFilterEntity.alwaysOpen != null) {
                nearbyParkingsBody.alwaysOpen = pFilterEntity.alwaysOpen;
            }

            ParkingLotsRequest request = new ParkingLotsRequest(nearbyParkingsBody);
            getSpiceManager().execute(request, new RequestListener<NearByParkingsResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    apiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                }

                @Override
                public void onRequestSuccess(NearByParkingsResponse nearByParkingsResponse) {
                    // A null or empty lot list in the response becomes an empty list, never null.
                    apiCallback.onSuccess(createParkingLotEntity(nearByParkingsResponse.parkingLots));
                }
            });
        }
    }

    /**
     * Unlike the other methods, there is no preExecute check and no ErrorResponse conversion; the
     * caller's listener receives the SpiceException itself.
     */
    public void getEventParkingLots(int subOccasion, String subLotType, RequestListener<EventParkingResponse> pRequestListener){
        Log.d(EventActivity.TAG, "");
        EventParkingRequest eventParkingRequest = new EventParkingRequest(subOccasion, subLotType);
        getSpiceManager().execute(eventParkingRequest, pRequestListener);
    }

    /**
     * Method to create ParkingLotResponse object to ParkingLotEntity object.
     *
     * @param parkingLotResponses
     * @return
     */
    public static ArrayList<ParkingLotEntity> createParkingLotEntity(ArrayList<ParkingLotResponse> parkingLotResponses) {

        ArrayList<ParkingLotEntity> parkingLotEntities;
        // Null and empty input both produce a new empty list. Otherwise each response becomes one
        // entity, in the same order.
        if (parkingLotResponses != null && !parkingLotResponses.isEmpty()) {
            parkingLotEntities = new ArrayList<>();
            for (ParkingLotResponse parkingLotResponse : parkingLotResponses) {
                ParkingLotEntity parkingLotEntity = new ParkingLotEntity(parkingLotResponse);
                parkingLotEntities.add(parkingLotEntity);
            }
        } else {
            parkingLotEntities = new ArrayList<>();
        }
        return parkingLotEntities;
    }

    /**
     * This method will be used to fetch nearby parking lots around the given location.
     *
     * @param apiCallback
     * @param locationLatLng
     */
    public void getNearbyParkingLots(final ApiCallback<ArrayList<ParkingLotEntity>> apiCallback, LatLng locationLatLng, String subLotType, boolean fetchOnlyStreetParking) {
        // Same gate as the other overload. Here subLotType and the street-parking flag go straight
        // into the request rather than through a NearbyParkingsBody.
        if (apiCallback.preExecute()) {
            ParkingLotsRequest request = new ParkingLotsRequest(locationLatLng.latitude, locationLatLng.longitude, subLotType, fetchOnlyStreetParking);
            getSpiceManager().execute(request, new RequestListener<NearByParkingsResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    apiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                }

                @Override
                public void onRequestSuccess(NearByParkingsResponse nearByParkingsResponse) {
                    apiCallback.onSuccess(createParkingLotEntity(nearByParkingsResponse.parkingLots));
                }
            });
        }
    }
}
