/*
 * Sends a user's details to updateUser with the stored auth token and tenant name, and returns the
 * server's User.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.entities.User;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class UpdateUserRequest extends RetrofitSpiceRequest<User, ConsumerAPI> {
	private User mUser;
	
	public UpdateUserRequest(User pUser) {
		super(User.class, ConsumerAPI.class);
		mUser = pUser;
	}

	@Override
	public User loadDataFromNetwork() throws Exception {
		// The path id is read from mUser itself here, so a null user throws only when the request
		// runs, not at construction.
		return getService().updateUser(AppController.getPrefUtils().getAuthToken(), mUser, mUser.getId(), AppController.getApp().getTenantName());
	}
}
