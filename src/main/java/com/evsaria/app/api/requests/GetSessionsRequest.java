/*
 * Fetches the logged-in consumer's parking sessions as a ConsumerSessionList, using the stored
 * auth token and tenant name.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.response.ConsumerSessionList;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class GetSessionsRequest extends RetrofitSpiceRequest<ConsumerSessionList, ConsumerAPI> {
    public GetSessionsRequest() {
        super(ConsumerSessionList.class, ConsumerAPI.class);
    }

    @Override
    public ConsumerSessionList loadDataFromNetwork() throws Exception {
        // The same token-plus-tenant pattern as the bookings request, but it calls
        // getConsumerSessions. The token is read when the request executes.
        return getService().getConsumerSessions(AppController.getPrefUtils().getAuthToken(), AppController.getApp().getTenantName());
    }
}
