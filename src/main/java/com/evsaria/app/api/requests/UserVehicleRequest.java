/*
 * Creates or updates a user's vehicle, depending on an action code chosen by the caller. The
 * vehicle object supplies both the request body and the consumer id, and ConsumerAPI returns the
 * saved vehicle.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.models.entities.UserVehicle;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class UserVehicleRequest extends RetrofitSpiceRequest<UserVehicle,ConsumerAPI>{

    /**
     * Compared with Type.VehicleRequestActions.NEW and UPDATE in loadDataFromNetwork; any other
     * value sends nothing to the server.
     */
    private int requestType;

    private UserVehicle mUserVehicle;
    public UserVehicleRequest(int requestType, UserVehicle pUserVehicle) {
        super(UserVehicle.class,ConsumerAPI.class);
        this.requestType = requestType;
        mUserVehicle = pUserVehicle;
    }

    @Override
    public UserVehicle loadDataFromNetwork() throws Exception {
        // 1 creates the vehicle, 2 updates it; any other type does nothing
        if(requestType == Type.VehicleRequestActions.NEW) {
            return getService().createUserVehicle(AppController.getPrefUtils().getAuthToken(), mUserVehicle, mUserVehicle.getUserConsumerId(), AppController.getApp().getTenantName());
        } else if(requestType == Type.VehicleRequestActions.UPDATE){
            // An update also passes the vehicle's own id, narrowed with intValue(); a vehicle
            // whose id is null throws here.
            return getService().updateUserVehicle(AppController.getPrefUtils().getAuthToken(),mUserVehicle,mUserVehicle.getUserConsumerId(),mUserVehicle.getId().intValue(), AppController.getApp().getTenantName());
        }
        // Reached only for an unmatched code, so listeners can receive a null result.
        return null;
    }
}
