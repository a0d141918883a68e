/*
 * Logs a user in with social credentials. The SocialLogin object passed to the constructor is
 * stored and sent with the tenant name to userSocialLogin. It yields the same LoginResponse type
 * as account creation, and no auth token is sent.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.request.SocialLogin;
import com.evsaria.app.models.response.LoginResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * The type Social login request.
 */
public class SocialLoginRequest extends RetrofitSpiceRequest<LoginResponse, ConsumerAPI> {
    private SocialLogin mSocialLogin;

    /**
     * Instantiates a new Social login request.
     *
     * @param pSocialLogin the social login
     */
    public SocialLoginRequest(SocialLogin pSocialLogin) {
       super(LoginResponse.class, ConsumerAPI.class);
        mSocialLogin = pSocialLogin;
    }

    @Override
    public LoginResponse loadDataFromNetwork() throws Exception {
        // The stored SocialLogin reference is sent as it is at run time, so changes made to it
        // before execution are included.
        return getService().userSocialLogin(mSocialLogin, AppController.getApp().getTenantName());
    }
}
