/*
 * Verifies a session transaction by posting the caller's verification body to
 * IBookingAPI.verifyBooking with the stored auth token and tenant, and returns the
 * VerifyTransactionResponse.
 */
package com.evsaria.app.booking.api;

import com.evsaria.app.booking.models.response.VerifyTransactionResponse;
import com.evsaria.app.config.AppController;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class VerifyTransactionRequest extends RetrofitSpiceRequest<VerifyTransactionResponse,IBookingAPI> {

    /**
     * Fully qualified because the model class has the same simple name as this request class.
     */
    com.evsaria.app.booking.models.request.VerifyTransactionRequest verifyTransactionRequest;

    public VerifyTransactionRequest(com.evsaria.app.booking.models.request.VerifyTransactionRequest verifyTransactionRequest) {
        super(VerifyTransactionResponse.class, IBookingAPI.class);
        this.verifyTransactionRequest = verifyTransactionRequest;
    }

    @Override
    public VerifyTransactionResponse loadDataFromNetwork() throws Exception {
        // The interface method is called verifyBooking but posts to the sessionTransaction verify
        // path.
        return getService().verifyBooking(AppController.getPrefUtils().getAuthToken(),verifyTransactionRequest,AppController.getApp().getTenantName());
    }
}
