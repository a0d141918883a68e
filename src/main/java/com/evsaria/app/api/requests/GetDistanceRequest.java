/*
 * Queries the distance between two places through GoogleDistanceAPI instead of ConsumerAPI,
 * returning a GoogleResponse. Unlike the ConsumerAPI requests, it sends no tenant name.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.GoogleDistanceAPI;
import com.evsaria.app.models.response.google_distance.GoogleResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class GetDistanceRequest extends RetrofitSpiceRequest<GoogleResponse, GoogleDistanceAPI> {

    private String mOrigin, mDestination, mKey;

    public GetDistanceRequest(String origin, String destination, String key) {
        super(GoogleResponse.class, GoogleDistanceAPI.class);
        mOrigin = origin;
        mDestination = destination;
        mKey = key;
    }


    @Override
    public GoogleResponse loadDataFromNetwork() throws Exception {
        // Origin and destination are passed to getDistanceBetween exactly as they were given to
        // the constructor.
        return getService().getDistanceBetween(mOrigin, mDestination);
    }
}
