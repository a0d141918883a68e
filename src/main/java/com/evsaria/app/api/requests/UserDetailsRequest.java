/*
 * Fetches one user by id from ConsumerAPI.getUser, sending the stored auth token, the caller's
 * includes string and the tenant name.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.entities.User;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class UserDetailsRequest extends RetrofitSpiceRequest<User,ConsumerAPI> {

    private long mId;
    private String includes;

    public UserDetailsRequest(long pId,String includes) {
        super(User.class,ConsumerAPI.class);
        mId = pId;
        this.includes=includes;
    }

    @Override
    public User loadDataFromNetwork() throws Exception {
        // Token and tenant are read when the request runs, not when it is built, so a token
        // changed after construction is still used.
        return getService().getUser(AppController.getPrefUtils().getAuthToken(),mId,includes, AppController.getApp().getTenantName());
    }
}
