/*
 * Fetches the bays of one sub lot as a ParkingBayResponse, authorised with the stored token.
 * ParkingBayNameRequest, by contrast, sends no token and returns a list.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.response.ParkingBayResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ParkingBayRequest extends RetrofitSpiceRequest<ParkingBayResponse, ConsumerAPI> {

    /**
     * Package-private and set only in the constructor; loadDataFromNetwork sends it between the
     * token and the tenant name.
     */
    long parkingSubLotId;

    public ParkingBayRequest(long parkingSubLotId) {
        super(ParkingBayResponse.class, ConsumerAPI.class);
        this.parkingSubLotId = parkingSubLotId;
    }

    @Override
    public ParkingBayResponse loadDataFromNetwork() throws Exception {
        return getService().getParkingBays(AppController.getPrefUtils().getAuthToken(), parkingSubLotId, AppController.getApp().getTenantName());
    }
}
