/*
 * Fetches the list of occasions from the server and hands the result to an ApiCallback. Nothing is
 * sent unless the callback's preExecute agrees, and failures reach the callback as an
 * ErrorResponse built by BaseController.
 */
package com.evsaria.app.controllers;

import com.evsaria.app.api.requests.GetOccasionRequest;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.entities.Occasion;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.fragments.BaseFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * <h1>Controller class for Occasion.</h1>
 * Controller class for Occasion. It will contains all the Occasion functionality related to UI.
 */
public class OccasionController extends BaseController{

    public OccasionController(BaseFragment pFragment){
        super(pFragment);
    }

    public OccasionController(BaseActivity pActivity){
        super(pActivity);
    }

    /**
     * Method to fetch occasion list from server
     * @param apiCallback - callback to get the response.
     */
    public void getOccasions(final ApiCallback<ArrayList<Occasion>> apiCallback) {
        // When preExecute returns false, no request is made and neither onSuccess nor onFailure is
        // ever called.
        if(apiCallback.preExecute()) {
            RequestListener<ArrayList<Occasion>> requestListener = new RequestListener<ArrayList<Occasion>>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // Converts the Spice failure into the shared ErrorResponse form, so the UI
                    // gets a status code and message rather than an exception.
                    apiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                }

                @Override
                public void onRequestSuccess(ArrayList<Occasion> occasions) {
                    apiCallback.onSuccess(occasions);
                }
            };
            // The request is stamped with the current moment from new DateTime(), in the default
            // time zone.
            GetOccasionRequest occasionRequest = new GetOccasionRequest(new DateTime());
            getSpiceManager().execute(occasionRequest, requestListener);
        }
    }
}
