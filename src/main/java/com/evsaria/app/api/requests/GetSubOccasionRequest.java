/*
 * Loads the sub occasions of one occasion for a given DateTime, returned as an ArrayList of
 * SubOccasion, with no auth token.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.entities.SubOccasion;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class GetSubOccasionRequest extends RetrofitSpiceRequest<ArrayList<SubOccasion>, ConsumerAPI> {

    private DateTime dateTime;
    private int mOccasionId;

    public GetSubOccasionRequest(int occasionId, DateTime dateTime) {
        // Because of type erasure, the class here is plain ArrayList.class. The unchecked cast
        // only matches the generic type super expects.
        super((Class<ArrayList<SubOccasion>>) new ArrayList<SubOccasion>().getClass(), ConsumerAPI.class);
        mOccasionId = occasionId;
        this.dateTime = dateTime;
    }

    @Override
    public ArrayList<SubOccasion> loadDataFromNetwork() throws Exception {
        // The occasion id goes first, then the DateTime, then the tenant name, matching the
        // getSubOccasion parameter order.
        return getService().getSubOccasion(mOccasionId, dateTime, AppController.getApp().getTenantName());
    }
}
