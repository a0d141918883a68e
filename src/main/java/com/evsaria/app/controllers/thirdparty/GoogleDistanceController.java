/*
 * Asks a distance service, through a RoboSpice SpiceManager, for the travel distance and time
 * between two coordinates, and reports the outcome to a ResponseCallback. A single lazily created
 * instance is shared, and it holds no per-call state, so calls don't affect one another.
 * getParkingDistanceFromOrigin formats both points as "lat,lng" text and executes a
 * GetDistanceRequest. It then turns the first element of the first row into a ParkingDistance, or
 * else reports the fixed ApiConstants.GoogleDistance.FAIL message.
 */
package com.evsaria.app.controllers.thirdparty;

import com.evsaria.app.api.requests.GetDistanceRequest;
import com.evsaria.app.config.constants.ApiConstants;
import com.evsaria.app.controllers.interfaces.ResponseCallback;
import com.evsaria.app.models.entities.ParkingDistance;
import com.evsaria.app.models.response.google_distance.Element;
import com.evsaria.app.models.response.google_distance.GoogleResponse;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class GoogleDistanceController {

    //region Members
    private static GoogleDistanceController instance;
    //endregion

    //region Constructors
    private GoogleDistanceController() {

    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; the class has
     * no per-call fields, so sharing it carries no state between requests.
     */
    public static GoogleDistanceController getInstance() {
        if (instance == null) {
            instance = new GoogleDistanceController();
        }
        return instance;
    }
    //endregion

    //region Public Methods
    public void getParkingDistanceFromOrigin(SpiceManager pSpiceManager,
                                             final LatLng pOrigin,
                                             LatLng geoLocation,
                                             String pKey,
                                             final ResponseCallback<ParkingDistance> pCallback) {

        // Coordinates are joined by plain double-to-string concatenation, so (52.37, 4.89) becomes
        // "52.37,4.89". pOrigin is final because the listener below reads it after this method has
        // returned.
        String origin = pOrigin.latitude + "," + pOrigin.longitude;
        String destination = geoLocation.latitude + "," + geoLocation.longitude;
        // The request runs asynchronously: this method returns at once, and the result arrives
        // later through the listener passed here.
        pSpiceManager.execute(new GetDistanceRequest(origin, destination, pKey), new RequestListener<GoogleResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Request failures reach the caller without detail. Every failure path in this
                // listener passes the same FAIL constant, so callers can't tell the cases apart.
                pCallback.onFail(ApiConstants.GoogleDistance.FAIL);
            }

            @Override
            public void onRequestSuccess(GoogleResponse googleResponse) {

                // Only the first row and its first element are used; a null response, no rows, no
                // elements or an element without a distance or duration all end in onFail.
                if (googleResponse != null && googleResponse.getRows() != null && !googleResponse.getRows().isEmpty()) {
                    // This condition is done for safety purposes
                    if (googleResponse.getRows().get(0).getElements() != null && !googleResponse.getRows().get(0).getElements().isEmpty()) {
                        Element element = googleResponse.getRows().get(0).getElements().get(0);
                        // An unreachable destination (status ZERO_RESULTS or NOT_FOUND) comes
                        // without either.
                        if (element.getDistance() == null || element.getDuration() == null) {
                            pCallback.onFail(ApiConstants.GoogleDistance.FAIL);
                            return;
                        }
                        // The distance is kept both as its numeric value and as display text, and
                        // the duration only as text. The requested origin is stored with the
                        // result.
                        ParkingDistance parkingDistance = new ParkingDistance(pOrigin,
                                element.getDistance().getValue(),
                                element.getDuration().getText(),
                                element.getDistance().getText());
                        pCallback.onResponse(parkingDistance);
                    } else {
                        pCallback.onFail(ApiConstants.GoogleDistance.FAIL);
                    }
                } else {
                    pCallback.onFail(ApiConstants.GoogleDistance.FAIL);
                }
            }
        });
    }
    //endregion
}
