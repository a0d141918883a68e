/*
 * Loads the parking bays of one sub-lot. The caller chooses whether all bays or only available
 * ones are requested, and bays are given a display name before they reach the ApiCallback.
 */
package com.evsaria.app.controllers;

import com.evsaria.app.api.requests.ParkingBayNameRequest;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.response.ParkingBay;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.dialog.BaseDialogFragment;
import com.evsaria.app.ui.fragments.BaseFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Iterator;

public class ParkingBayController extends BaseController{


    public ParkingBayController(BaseFragment pFragment){
        super(pFragment);
    }

    public ParkingBayController(BaseDialogFragment pDialogFragment){
        super(pDialogFragment);
    }

    public ParkingBayController(BaseActivity pActivity){
        super(pActivity);
    }

    public void getBayNames(final Long parkingSubLotId, int nonAvailableBaySelectButtonVisibility, final ApiCallback<ArrayList<ParkingBay>> apiCallback){
        // A false preExecute means no request is sent and the callback gets nothing further.
        if(apiCallback.preExecute()){
            ParkingBayNameRequest request;
            // With the select button for non-available bays visible, the status argument is an
            // empty string; otherwise it is "AVAILABLE".
            if(nonAvailableBaySelectButtonVisibility == Type.NonAvailableBaysVisibility.VISIBLE){
                request = new ParkingBayNameRequest(parkingSubLotId, "");
            }else{
                request = new ParkingBayNameRequest(parkingSubLotId, "AVAILABLE");
            }

            this.getSpiceManager().execute(request, new RequestListener<ArrayList<ParkingBay>>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    apiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                }

                @Override
                public void onRequestSuccess(ArrayList<ParkingBay> parkingBays) {
                    // Edits the returned list in place: a bay with a null bayName takes its id as
                    // text, so id 42 becomes "42", and named bays are left alone.
                    Iterator<ParkingBay> iterator = parkingBays.iterator();
                    while (iterator.hasNext()) {
                        ParkingBay parkingBay = iterator.next();
                        if(parkingBay.bayName == null) {
                            parkingBay.bayName = "" + parkingBay.id;
                        }
                    }
                    apiCallback.onSuccess(parkingBays);
                }
            });
        }
    }
}
