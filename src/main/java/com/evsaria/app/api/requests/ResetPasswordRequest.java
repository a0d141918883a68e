/*
 * Starts a password reset for an email address. The email is wrapped in a model body and sent with
 * the tenant name but no auth token, and no response body is expected.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ResetPasswordRequest extends RetrofitSpiceRequest<Void, ConsumerAPI> {

    /**
     * Fully qualified because this class shares its simple name with the body model.
     */
    private com.evsaria.app.models.request.ResetPasswordRequest resetPasswordRequest;

    public ResetPasswordRequest(final String email) {
        super(Void.class, ConsumerAPI.class);
        this.resetPasswordRequest = new com.evsaria.app.models.request.ResetPasswordRequest(email);
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {
        return getService().resetPassword(resetPasswordRequest, AppController.getApp().getTenantName());
    }
}
