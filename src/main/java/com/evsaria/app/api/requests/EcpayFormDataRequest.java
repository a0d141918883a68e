/*
 * Fetches the data returned by getEcpayFormData for one parking session, typed as
 * EcpayFormDataResponse. The constructor captures the session id, trade time and amount. The call
 * sends them with the stored auth token and tenant name.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.response.EcpayFormDataResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import org.joda.time.DateTime;

/**
 * The type EcpayFormDataRequest
 */
public class EcpayFormDataRequest extends RetrofitSpiceRequest<EcpayFormDataResponse, ConsumerAPI> {

    /**
     * All three fields are boxed types, so a null given to the constructor is stored and forwarded
     * as null.
     */
    private Long parkingSessionId;
    private DateTime tradeDateTime;
    /**
     * The amount is stored as given; the constructor's doc block above has no entry for it.
     */
    private Integer amount;

    /**
     * Instantiates a new EcpayFormDataRequest.
     *
     * @param parkingSessionId session id
     * @param tradeDateTime    time of trade as dateTime
     */
    public EcpayFormDataRequest(Long parkingSessionId, DateTime tradeDateTime, Integer amount) {
        super(EcpayFormDataResponse.class, ConsumerAPI.class);
        this.parkingSessionId = parkingSessionId;
        this.tradeDateTime = tradeDateTime;
        this.amount = amount;
    }

    @Override
    public EcpayFormDataResponse loadDataFromNetwork() throws Exception {
        // The argument order differs from the constructor's: token, amount, session id, trade
        // time, then tenant. It must stay aligned with the getEcpayFormData signature.
        return getService().getEcpayFormData(
                AppController.getPrefUtils().getAuthToken(),
                amount,
                parkingSessionId,
                tradeDateTime,
                AppController.getApp().getTenantName());
    }
}
