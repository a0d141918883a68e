/*
 * Requests a resend of the OTP for the user identified by the stored auth token. The result is
 * Void, so only success or failure reaches the caller.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ResendOTPRequest extends RetrofitSpiceRequest<Void, ConsumerAPI> {

    public ResendOTPRequest() {
  			super(Void.class, ConsumerAPI.class);
  		}

  		@Override
  		public Void loadDataFromNetwork() throws Exception {
  			return getService().resendOTP(AppController.getPrefUtils().getAuthToken(), AppController.getApp().getTenantName());
  		}
}
