/*
 * Fetches a PricingResponse for parking in one sub lot, starting at a check-in time and lasting a
 * given duration. The constructor stores all three values and sends them unchanged.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.response.PricingResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import org.joda.time.DateTime;

public class CalibratePriceRequest extends RetrofitSpiceRequest<PricingResponse, ConsumerAPI> {

    private long parkingSubLotId;
    private DateTime checkInDateTime;
    private int duration;

    public CalibratePriceRequest(long parkingSubLotId, DateTime checkInDateTime, int duration) {
        super(PricingResponse.class, ConsumerAPI.class);
        this.parkingSubLotId = parkingSubLotId;
        this.duration = duration;
        this.checkInDateTime = checkInDateTime;
    }

    @Override
    public PricingResponse loadDataFromNetwork() throws Exception {
        // Only the sub lot id, check-in time, duration and tenant name are sent; no auth token is
        // passed for this price lookup.
        return getService().calibratePrice(parkingSubLotId, checkInDateTime, duration, AppController.getApp().getTenantName());
    }
}
