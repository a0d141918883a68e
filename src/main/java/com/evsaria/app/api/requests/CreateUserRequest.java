/*
 * Registers a new user by sending the given EmailLoginRequest body and the tenant name to
 * createUser. The reply is a LoginResponse, the same type the social login request returns.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.request.EmailLoginRequest;
import com.evsaria.app.models.response.LoginResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class CreateUserRequest extends RetrofitSpiceRequest<LoginResponse, ConsumerAPI> {

    private EmailLoginRequest emailLoginRequest;

    public CreateUserRequest(EmailLoginRequest emailLoginRequest) {
        super(LoginResponse.class, ConsumerAPI.class);
        this.emailLoginRequest = emailLoginRequest;
    }

    @Override
    public LoginResponse loadDataFromNetwork() throws Exception {
        // No auth token is passed here, only the registration body and the tenant name.
        return getService().createUser(emailLoginRequest, AppController.getApp().getTenantName());
    }
}
