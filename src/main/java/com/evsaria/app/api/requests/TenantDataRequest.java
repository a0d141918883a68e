/*
 * Loads tenant data for a tenant name as a Tenant object, using the stored auth token.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.response.Tenant;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TenantDataRequest extends RetrofitSpiceRequest<Tenant, ConsumerAPI> {

    private String name;

    public TenantDataRequest(String name) {
        super(Tenant.class, ConsumerAPI.class);
        this.name = name;
    }

    @Override
    public Tenant loadDataFromNetwork() throws Exception {
        // Unlike the other requests, the tenant name comes from the constructor argument rather
        // than from AppController.
        return getService().getTenantData(AppController.getPrefUtils().getAuthToken(), name);
    }

}
