/*
 * Logs a user in by posting the given email login body to ConsumerAPI.userLogin with the tenant
 * name, and returns the LoginResponse.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.request.EmailLoginRequest;
import com.evsaria.app.models.response.LoginResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class UserLoginRequest extends RetrofitSpiceRequest<LoginResponse, ConsumerAPI> {


    private EmailLoginRequest emailLoginRequest;

    public UserLoginRequest( EmailLoginRequest emailLoginRequest) {
        super(LoginResponse.class, ConsumerAPI.class);
        this.emailLoginRequest = emailLoginRequest;
    }

    @Override
    public LoginResponse loadDataFromNetwork() throws Exception {
        // No auth token is passed, unlike the user and vehicle calls. The tenant name is still
        // read from AppController when the request runs.
        return getService().userLogin( emailLoginRequest, AppController.getApp().getTenantName());
    }
}
