/*
 * Fetches the logged-in consumer's bookings as a ConsumerBookingsList. The consumer is identified
 * only by the stored auth token, sent with the tenant name.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.response.ConsumerBookingsList;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class GetBookingsRequest extends RetrofitSpiceRequest<ConsumerBookingsList, ConsumerAPI> {
    public GetBookingsRequest() {
        super(ConsumerBookingsList.class, ConsumerAPI.class);
    }

    @Override
    public ConsumerBookingsList loadDataFromNetwork() throws Exception {
        // The token is read at run time, so a token refreshed after construction is still used.
        return getService().getConsumerBookings(AppController.getPrefUtils().getAuthToken(), AppController.getApp().getTenantName());
    }
}
