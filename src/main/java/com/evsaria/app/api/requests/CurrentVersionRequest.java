/*
 * Fetches the stable app version for the current tenant as a CurrentVersionResponse. It takes no
 * parameters and sends no auth token.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.response.CurrentVersionResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class CurrentVersionRequest extends RetrofitSpiceRequest<CurrentVersionResponse, ConsumerAPI> {
    public CurrentVersionRequest() {
        super(CurrentVersionResponse.class, ConsumerAPI.class);
    }

    @Override
    public CurrentVersionResponse loadDataFromNetwork() throws Exception {
        // The tenant name is resolved when the request runs, not when it is constructed.
        return getService().getStableVersion(AppController.getApp().getTenantName());
    }
}
