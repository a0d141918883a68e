/*
 * Looks up parking bays for one sub lot, narrowed by a state string, returned as an ArrayList of
 * ParkingBay. No auth token is sent.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.response.ParkingBay;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.ArrayList;

public class ParkingBayNameRequest extends RetrofitSpiceRequest<ArrayList<ParkingBay>, ConsumerAPI> {

    private String state;
    /**
     * The sub lot id is a boxed Long, so a null id is kept and forwarded unchanged.
     */
    private Long parkingSubLotId;

    public ParkingBayNameRequest(Long parkingSubLotId, String state) {
        // Erasure makes this plain ArrayList.class; the unchecked cast only fits super's generic
        // Class parameter.
        super((Class<ArrayList<ParkingBay>>) new ArrayList<ParkingBay>().getClass(), ConsumerAPI.class);
        this.parkingSubLotId = parkingSubLotId;
        this.state = state;
    }

    @Override
    public ArrayList<ParkingBay> loadDataFromNetwork() throws Exception {
        return getService().getParkingBayNames(parkingSubLotId, state, AppController.getApp().getTenantName());
    }
}
