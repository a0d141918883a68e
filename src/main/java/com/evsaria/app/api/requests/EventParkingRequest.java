/*
 * Lists event parking for one sub occasion, filtered by sub lot type and optionally by parking
 * type, through getEventParkings. Both constructors end in the three-argument form, which stores
 * the values that loadDataFromNetwork sends.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.response.EventParkingResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class EventParkingRequest extends RetrofitSpiceRequest<EventParkingResponse, ConsumerAPI> {

    private String subLotType;
    private String parkingType;
    private int subOccasionId;

    public EventParkingRequest(int subOcassionId, String subLotType) {
        // The two-argument form delegates with a null parking type, so null is what reaches
        // getEventParkings for that filter.
        this(subOcassionId, subLotType, null);
    }

    public EventParkingRequest(int subOccasionId, String subLotType, String parkingType) {
        super(EventParkingResponse.class, ConsumerAPI.class);
        this.subOccasionId = subOccasionId;
        this.subLotType = subLotType;
        this.parkingType = parkingType;
    }

    @Override
    public EventParkingResponse loadDataFromNetwork() throws Exception {
        // No auth token is sent. The sub occasion id, sub lot type, parking type and tenant name
        // are passed in this order.
        return getService().getEventParkings(subOccasionId, subLotType, parkingType, AppController.getApp().getTenantName());
    }
}
