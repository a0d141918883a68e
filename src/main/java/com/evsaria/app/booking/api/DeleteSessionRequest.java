/*
 * Deletes one parking session by id, placing the id in the URL path and sending the auth token and
 * tenant as headers; nothing is returned.
 */
package com.evsaria.app.booking.api;

import com.evsaria.app.config.AppController;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class DeleteSessionRequest extends RetrofitSpiceRequest<Void, IBookingAPI> {


    private String parkingSessionId;

    public DeleteSessionRequest(String parkingSessionId) {
        super(Void.class, IBookingAPI.class);
        this.parkingSessionId=parkingSessionId;
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {
        // The session id comes first here, matching the parameter order of
        // IBookingAPI.deleteSession.
        return getService().deleteSession(this.parkingSessionId,AppController.getPrefUtils().getAuthToken(),AppController.getApp().getTenantName());
    }
}
