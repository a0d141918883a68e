/*
 * Loads the tenant's filter list as a FilterResponse.List; no parameters or auth token are
 * involved.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.response.FilterResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class FilterRequest extends RetrofitSpiceRequest<FilterResponse.List, ConsumerAPI> {
    public FilterRequest() {
        // The class passed to super is the result type RoboSpice uses for this request, here the
        // nested List type.
        super(FilterResponse.List.class, ConsumerAPI.class);
    }

    @Override
    public FilterResponse.List loadDataFromNetwork() throws Exception {
        return getService().getFilterList(AppController.getApp().getTenantName());
    }
}
