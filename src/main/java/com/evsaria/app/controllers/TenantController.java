/*
 * Fetches the current tenant's data and the payment form data for a booking through the shared
 * SpiceManager. A fetched Tenant is saved to preferences as Gson JSON, and the static getTenant
 * reads that JSON back, so getTenant returns the last tenant successfully fetched. Both fetches
 * run only when the callback's preExecute returns true.
 */
package com.evsaria.app.controllers;

import com.evsaria.app.api.requests.EcpayFormDataRequest;
import com.evsaria.app.api.requests.TenantDataRequest;
import com.evsaria.app.config.AppController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.response.EcpayFormDataResponse;
import com.evsaria.app.models.response.Tenant;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.dialog.BaseDialogFragment;
import com.evsaria.app.ui.fragments.BaseFragment;
import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.joda.time.DateTime;

public class TenantController extends BaseController {

    public TenantController(BaseFragment pFragment) {
        super(pFragment);
    }

    public TenantController(BaseDialogFragment pDialogFragment) {
        super(pDialogFragment);
    }

    public TenantController(BaseActivity pActivity) {
        super(pActivity);
    }

    /**
     * Method to fetch tenant data from server and store it in preferences as well
     * @param apiCallback
     */
    public void fetchTenantData(final ApiCallback<Tenant> apiCallback){
        if(apiCallback.preExecute()) {
            // The tenant is chosen by the name AppController supplies, the same name sent as a
            // header in ParkingSubLotController's price request.
            TenantDataRequest request = new TenantDataRequest(AppController.getApp().getTenantName());
            getSpiceManager().execute(request, new RequestListener<Tenant>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    apiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                }

                @Override
                public void onRequestSuccess(Tenant tenant) {
                    Gson gson = new Gson();
                    String data = gson.toJson(tenant);
                    // Saved before onSuccess, so a callback that calls getTenant already sees the
                    // new data.
                    AppController.getPrefUtils().setTenantData(data);
                    apiCallback.onSuccess(tenant);
                }
            });
        }
    }

    /**
     * Method to get the tenant data stored in preferences.
     * @return
     */
    public static Tenant getTenant(){
        // Works without a controller instance and makes no network call; it only parses what
        // fetchTenantData last stored. Gson returns null for a null string, so before any stored
        // data the result may be null.
        Gson gson = new Gson();
        String newTenantStr = AppController.getPrefUtils().getTenantData();
        return gson.fromJson(newTenantStr, Tenant.class);
    }

    public void fetchEcpayFormData(Long bookingId, Integer amount, final ApiCallback<EcpayFormDataResponse> apiCallback) {
        if(apiCallback.preExecute()) {
            // The request carries the booking id, the amount and the current moment; success
            // passes the response to the callback unchanged.
            EcpayFormDataRequest request = new EcpayFormDataRequest(bookingId, new DateTime(), amount);
            getSpiceManager().execute(request, new RequestListener<EcpayFormDataResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    apiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                }

                @Override
                public void onRequestSuccess(EcpayFormDataResponse ecpayFormDataResponse) {
                    apiCallback.onSuccess(ecpayFormDataResponse);
                }
            });
        }
    }
}
