/*
 * Sends a mobile-verification body with the stored auth token and tenant name to
 * ConsumerAPI.verifyMobile. The request is typed Void because no body is read back.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.request.VerifyMobile;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class VerifyMobileRequest extends RetrofitSpiceRequest<Void,ConsumerAPI> {

    private VerifyMobile mOTP;

    public VerifyMobileRequest(VerifyMobile pOTP) {
        super(Void.class, ConsumerAPI.class);
        mOTP = pOTP;
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {
        // The only Void value is null, so success shows only as the absence of an exception.
        return getService().verifyMobile(AppController.getPrefUtils().getAuthToken(),mOTP, AppController.getApp().getTenantName());
    }
}
