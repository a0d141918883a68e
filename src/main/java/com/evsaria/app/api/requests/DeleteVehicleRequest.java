/*
 * Deletes one vehicle of the logged-in user by id. The result type is Void, so a caller learns
 * only whether the call succeeded or failed.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.request.DeleteVehicleBody;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class DeleteVehicleRequest extends RetrofitSpiceRequest<Void, ConsumerAPI> {

    DeleteVehicleBody[] deleteVehicleBody;

    public DeleteVehicleRequest(long id) {
        super(Void.class, ConsumerAPI.class);
        // The id is wrapped in a one-element DeleteVehicleBody array. Only element 0 is ever read,
        // and its id is sent as a plain argument rather than as a body.
        this.deleteVehicleBody = new DeleteVehicleBody[]{new DeleteVehicleBody(id)};
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {
        return getService().deleteVehicle(AppController.getPrefUtils().getAuthToken(), deleteVehicleBody[0].id, AppController.getApp().getTenantName());
    }
}
