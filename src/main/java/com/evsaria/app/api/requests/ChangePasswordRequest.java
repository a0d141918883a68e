/*
 * Submits a password change for the logged-in user. The old and new passwords are wrapped in a
 * model body and sent with the stored auth token and tenant name, and the reply comes back as a
 * PasswordChangeResponse.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.response.PasswordChangeResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ChangePasswordRequest extends RetrofitSpiceRequest<PasswordChangeResponse, ConsumerAPI> {

    /**
     * Written fully qualified because this request class has the same simple name as the body
     * model it wraps.
     */
    private com.evsaria.app.models.request.ChangePasswordRequest changePasswordRequest;

    public ChangePasswordRequest(String oldPassword, String newPassword) {
        super(PasswordChangeResponse.class, ConsumerAPI.class);
        this.changePasswordRequest = new com.evsaria.app.models.request.ChangePasswordRequest(oldPassword, newPassword);

    }

    @Override
    public PasswordChangeResponse loadDataFromNetwork() throws Exception {
        return getService().changePassword(AppController.getPrefUtils().getAuthToken(), changePasswordRequest,AppController.getApp().getTenantName());
    }
}
