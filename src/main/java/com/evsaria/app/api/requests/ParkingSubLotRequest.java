/*
 * Fetches one parking sub lot by id as a ParkingSubLotResponse. It sends the stored auth token,
 * the id and an includes string passed through exactly as given.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.response.ParkingSubLotResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ParkingSubLotRequest extends RetrofitSpiceRequest<ParkingSubLotResponse, ConsumerAPI> {

    private long parkingSubLotId;
    private String includes;

    public ParkingSubLotRequest(long parkingSubLotId, String includes) {
        super(ParkingSubLotResponse.class, ConsumerAPI.class);
        this.parkingSubLotId = parkingSubLotId;
        this.includes = includes;
    }

    @Override
    public ParkingSubLotResponse loadDataFromNetwork() throws Exception {
        // Arguments go in the order token, sub lot id, includes, tenant name; all except the token
        // come from the constructor.
        return getService().getParkingSubLotById(AppController.getPrefUtils().getAuthToken(), parkingSubLotId, includes, AppController.getApp().getTenantName());
    }
}
