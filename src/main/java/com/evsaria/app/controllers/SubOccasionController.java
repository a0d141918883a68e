/*
 * Fetches the sub-occasions of one occasion and reports them through a ResponseCallback. The class
 * is a single shared instance with no SpiceManager of its own, so each call must supply one.
 */
package com.evsaria.app.controllers;

import com.evsaria.app.api.requests.GetSubOccasionRequest;
import com.evsaria.app.controllers.interfaces.ResponseCallback;
import com.evsaria.app.models.entities.SubOccasion;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class SubOccasionController {

    private static SubOccasionController instance;

    /**
     * Creates the instance on first call and returns that same instance on every later call.
     */
    public static SubOccasionController getInstance(){
        if(instance==null){
            instance = new SubOccasionController();
        }
        return instance;
    }

    private SubOccasionController(){}

    /**
     * The caller's SpiceManager runs the request; this class holds no Context or manager.
     */
    public void getSubOccasionsByOccasionId(SpiceManager pSpiceManager, int pOccasionId, final ResponseCallback<ArrayList<SubOccasion>> pCallback){
        // Like OccasionController, the request carries the current moment from new DateTime().
        GetSubOccasionRequest request = new GetSubOccasionRequest(pOccasionId, new DateTime());
        pSpiceManager.execute(request, new RequestListener<ArrayList<SubOccasion>>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Only the exception's message is passed on, not an ErrorResponse, and
                // Throwable.getMessage may be null.
                pCallback.onFail(spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(ArrayList<SubOccasion> subOccasions) {
                pCallback.onResponse(subOccasions);
            }
        });
    }
}
