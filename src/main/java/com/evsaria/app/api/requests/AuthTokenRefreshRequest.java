/*
 * Asks the server for a fresh auth token for the given user id, sending a RefreshAuthToken body.
 * The call carries the current stored token and the tenant name.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.request.RefreshAuthToken;
import com.evsaria.app.models.response.AuthTokenRefreshResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class AuthTokenRefreshRequest extends RetrofitSpiceRequest<AuthTokenRefreshResponse, ConsumerAPI> {

    private RefreshAuthToken refreshAuthToken;

    public AuthTokenRefreshRequest(long userId) {
        super(AuthTokenRefreshResponse.class, ConsumerAPI.class);
        this.refreshAuthToken = new RefreshAuthToken(userId);
    }

    @Override
    public AuthTokenRefreshResponse loadDataFromNetwork() throws Exception {
        // The current token and tenant name are read when RoboSpice runs this request, not when it
        // is built, so they reflect whatever is stored at that moment.
        return getService().refreshAuthToken(AppController.getPrefUtils().getAuthToken(), refreshAuthToken, AppController.getApp().getTenantName());
    }
}
