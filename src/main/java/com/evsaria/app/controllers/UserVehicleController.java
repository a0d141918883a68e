/*
 * Creates, updates and deletes a user's vehicles on the server through RoboSpice, handing the
 * server's answer to an ApiCallback once its preExecute gate has passed. Create and update both
 * use UserVehicleRequest and differ only in the action constant, while delete sends just the
 * vehicle id. getOtherVehicleMaster builds a VehicleMaster locally and makes no request.
 */
package com.evsaria.app.controllers;

import com.evsaria.app.api.requests.DeleteVehicleRequest;
import com.evsaria.app.api.requests.UserVehicleRequest;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.entities.UserVehicle;
import com.evsaria.app.models.entities.VehicleMaster;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.dialog.BaseDialogFragment;
import com.evsaria.app.ui.fragments.BaseFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class UserVehicleController extends BaseController {

    public UserVehicleController(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public UserVehicleController(BaseDialogFragment baseDialogFragment){
        super(baseDialogFragment);
    }

    public UserVehicleController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * The vehicle is built from the registration number, consumer id and vehicle master id;
     * onSuccess gets the server's copy, not this local object.
     */
    public void createNewVehicle(String registrationNumber,Integer consumerId,long vehicleMasterId, final ApiCallback<UserVehicle> apiCallback){
        if(apiCallback.preExecute()){
            UserVehicle vehicle = new UserVehicle(registrationNumber,consumerId,vehicleMasterId);
            // 1 = create request
            UserVehicleRequest request = new UserVehicleRequest(Type.VehicleRequestActions.NEW,vehicle);
            getSpiceManager().execute(request, new RequestListener<UserVehicle>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    apiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                }

                @Override
                public void onRequestSuccess(UserVehicle userVehicle) {
                    apiCallback.onSuccess(userVehicle);
                }
            });
        }
    }

    /**
     * The whole vehicle is sent. Inside the listener the name userVehicle refers to the server's
     * answer, not the argument.
     */
    public void updateUserVehicle(UserVehicle userVehicle, final ApiCallback<UserVehicle> apiCallback){
        if(apiCallback.preExecute()){
            // 2 = update request
            UserVehicleRequest request = new UserVehicleRequest(Type.VehicleRequestActions.UPDATE,userVehicle);
            getSpiceManager().execute(request, new RequestListener<UserVehicle>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    apiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                }

                @Override
                public void onRequestSuccess(UserVehicle userVehicle) {
                    apiCallback.onSuccess(userVehicle);
                }
            });

        }
    }

    /**
     * The VehicleMaster is built locally from the type string only, with no request.
     */
    public VehicleMaster getOtherVehicleMaster(String vehicleType){
        return new VehicleMaster(vehicleType);
    }

    /**
     * Only the id is sent; success carries no data.
     */
    public void deleteUserVehicle(long userVehicleId, final ApiCallback<Void> apiCallback){
       if(apiCallback.preExecute()){
           DeleteVehicleRequest request = new DeleteVehicleRequest(userVehicleId);
           getSpiceManager().execute(request, new RequestListener<Void>() {
               @Override
               public void onRequestFailure(SpiceException spiceException) {
                apiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
               }

               @Override
               public void onRequestSuccess(Void aVoid) {
                apiCallback.onSuccess(aVoid);
               }
           });
       }
    }

}
