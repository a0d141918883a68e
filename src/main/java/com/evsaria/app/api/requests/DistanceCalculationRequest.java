/*
 * Gets a DistanceResponse between an origin and a destination string through ConsumerAPI. The call
 * passes a fixed key argument and the tenant name along with the two places.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.response.google.distance.DistanceResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class DistanceCalculationRequest extends RetrofitSpiceRequest<DistanceResponse, ConsumerAPI> {

    private String origin;
    private String destination;

    public DistanceCalculationRequest(String origin, String destination) {
        super(DistanceResponse.class, ConsumerAPI.class);
        this.origin = origin;
        this.destination = destination;
    }

    @Override
    public DistanceResponse loadDataFromNetwork() throws Exception {
        // Origin and destination are forwarded exactly as the caller gave them; nothing here
        // formats or checks them.
        return getService().calculateDistance(origin, destination, "YOUR_GOOGLE_API_KEY", AppController.getApp().getTenantName());
    }
}
