/*
 * Starts a parking session (check-in) by posting a CheckInRequest through
 * IBookingAPI.createSession with the stored auth token and tenant, and returns the
 * CheckInResponse.
 */
package com.evsaria.app.booking.api;

import com.evsaria.app.booking.models.request.CheckInRequest;
import com.evsaria.app.booking.models.response.CheckInResponse;
import com.evsaria.app.config.AppController;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class CreateSessionRequest extends RetrofitSpiceRequest<CheckInResponse,IBookingAPI> {

    private CheckInRequest checkInRequest;

    public CreateSessionRequest(CheckInRequest checkInRequest) {
        super(CheckInResponse.class, IBookingAPI.class);
        this.checkInRequest = checkInRequest;
    }

    @Override
    public CheckInResponse loadDataFromNetwork() throws Exception {
        // Token and tenant are fetched at execution time, so the current login applies.
        return getService().createSession(AppController.getPrefUtils().getAuthToken(),checkInRequest,AppController.getApp().getTenantName());
    }
}
