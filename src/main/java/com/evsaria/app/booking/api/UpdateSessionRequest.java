/*
 * Updates a parking session by sending an UpdateSessionsRequest with PUT through
 * IBookingAPI.updateSession, along with the stored auth token and tenant, and returns the
 * UpdateSessionsResponse.
 */
package com.evsaria.app.booking.api;

import com.evsaria.app.booking.models.request.UpdateSessionsRequest;
import com.evsaria.app.booking.models.request.UpdateSessionsResponse;
import com.evsaria.app.config.AppController;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class UpdateSessionRequest extends RetrofitSpiceRequest<UpdateSessionsResponse,IBookingAPI> {

    /**
     * Sent unchanged as the JSON body; both the body and response types come from the
     * request-models package.
     */
    private UpdateSessionsRequest updateSessionRequest;

    public UpdateSessionRequest(UpdateSessionsRequest updateSessionRequest) {
        super(UpdateSessionsResponse.class, IBookingAPI.class);
        this.updateSessionRequest = updateSessionRequest;
    }

    @Override
    public UpdateSessionsResponse loadDataFromNetwork() throws Exception {
        // Token and tenant are read when the request runs.
        return getService().updateSession(AppController.getPrefUtils().getAuthToken(),updateSessionRequest,AppController.getApp().getTenantName());
    }
}
