/*
 * Loads occasions up to an end time as an ArrayList of Occasion, sending that DateTime and the
 * tenant name to getOccasion.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.entities.Occasion;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class GetOccasionRequest extends RetrofitSpiceRequest<ArrayList<Occasion>, ConsumerAPI> {

    private DateTime endDateTime;

    public GetOccasionRequest(DateTime endDateTime) {
        // Generic types are erased at run time, so this getClass() yields plain ArrayList.class.
        // The unchecked cast only satisfies super's Class<ArrayList<Occasion>> parameter.
        super((Class<ArrayList<Occasion>>) new ArrayList<Occasion>().getClass(), ConsumerAPI.class);
        this.endDateTime = endDateTime;
    }

    @Override
    public ArrayList<Occasion> loadDataFromNetwork() throws Exception {
        return getService().getOccasion(endDateTime, AppController.getApp().getTenantName());
    }
}
