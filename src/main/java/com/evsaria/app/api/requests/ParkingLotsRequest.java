/*
 * Searches for parking near a point. Either constructor fills radius, latitude, longitude, sub lot
 * type and parking type, and loadDataFromNetwork sends those five values with the tenant name to
 * getNearByParkings. The body-based constructor joins list filters into comma-separated strings;
 * the coordinate constructor uses a default radius and a street-only switch.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.config.constants.StaticVars;
import com.evsaria.app.models.request.NearbyParkingsBody;
import com.evsaria.app.models.response.NearByParkingsResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ParkingLotsRequest extends RetrofitSpiceRequest<NearByParkingsResponse, ConsumerAPI> {

    private int radius;
    /**
     * Both filter strings stay null when no filter value is given.
     */
    private String parkingType;
    private String subLotType;
    private double latitude, longitude;

    public ParkingLotsRequest(NearbyParkingsBody pNearByParkingBody) {
        super(NearByParkingsResponse.class, ConsumerAPI.class);
        this.radius = pNearByParkingBody.radius;
        this.latitude = pNearByParkingBody.latitude;
        this.longitude = pNearByParkingBody.longitude;

        // A null or empty array leaves subLotType null. Otherwise each value gets a trailing comma
        // and the last comma is cut, so {"A","B"} builds "A,B," and then "A,B".
        if (pNearByParkingBody.subLotType != null && pNearByParkingBody.subLotType.length > 0) {
            StringBuilder sb = new StringBuilder("");
            for (String sublot : pNearByParkingBody.subLotType) {
                sb.append(sublot).append(",");
            }
            subLotType = sb.toString();
            // The guard above ensures at least one element, so there is always a trailing comma to
            // drop and length minus one is never negative.
            subLotType = subLotType.substring(0, subLotType.length() - 1);
        }

        // In the body, parkingType is a collection tested with size(), not an array, but it is
        // joined the same way: a single "STREET" stays "STREET".
        if (pNearByParkingBody.parkingType != null && pNearByParkingBody.parkingType.size() > 0) {
            StringBuilder sb = new StringBuilder("");
            for (String parking : pNearByParkingBody.parkingType) {
                sb.append(parking).append(",");
            }
            parkingType = sb.toString();
            parkingType = parkingType.substring(0, parkingType.length() - 1);
        }
    }

    public ParkingLotsRequest(double latitude, double longitude, String subLotType, boolean isStreetParking) {
        super(NearByParkingsResponse.class, ConsumerAPI.class);
        this.latitude = latitude;
        this.longitude = longitude;
        // This form always uses StaticVars._NEARBY_RADIUS, and its subLotType is taken as a
        // ready-made string.
        this.radius = StaticVars._NEARBY_RADIUS;
        this.subLotType = subLotType;

        // When the flag is false, parkingType stays null and no parking type value is sent.
        if (isStreetParking)
            this.parkingType = "STREET";

    }

    @Override
    public NearByParkingsResponse loadDataFromNetwork() throws Exception {
        return getService().getNearByParkings(radius, latitude, longitude,
                subLotType, parkingType, AppController.getApp().getTenantName());
    }
}
