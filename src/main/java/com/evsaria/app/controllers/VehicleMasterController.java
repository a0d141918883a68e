/*
 * Loads the FilterRequest result list through the RoboSpice cache, so calls within the expiry
 * window reuse the cached answer and later calls fetch it again from the network. getFilters
 * passes a caller's listener straight through, while getVehicleTypeList wraps the same request for
 * an ApiCallback.
 */
package com.evsaria.app.controllers;

import com.evsaria.app.api.requests.FilterRequest;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.response.FilterResponse;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.dialog.BaseDialogFragment;
import com.evsaria.app.ui.fragments.BaseFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class VehicleMasterController extends BaseController {

    public VehicleMasterController(BaseDialogFragment baseDialogFragment){
        super(baseDialogFragment);
    }

    public VehicleMasterController(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public VehicleMasterController(BaseFragment baseFragment){
        super(baseFragment);
    }

    public void getFilters(RequestListener<FilterResponse.List> mListener){
        // The cache key is the class's simple name, "FilterRequest", which both methods share, so
        // a load by either one fills the cache the other reads.
        FilterRequest filterRequest = new FilterRequest();
        // cached result stays valid for 30 minutes
        getSpiceManager().getFromCacheAndLoadFromNetworkIfExpired(filterRequest, filterRequest.getClass().getSimpleName(),
                1800000L, mListener );

    }

    public void getVehicleTypeList(final ApiCallback<FilterResponse.List> apiCallback){
        // Only this method is gated by preExecute; getFilters always issues its request.
        if(apiCallback.preExecute()) {
            FilterRequest request = new FilterRequest();
            getSpiceManager().getFromCacheAndLoadFromNetworkIfExpired(request, request.getClass().getSimpleName(),
                    1800000L, new RequestListener<FilterResponse.List>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            apiCallback.onFailure(convertSpiceExceptionToErrorResponse(spiceException));
                        }

                        @Override
                        public void onRequestSuccess(FilterResponse.List apiResponse) {
                            apiCallback.onSuccess(apiResponse);
                        }
                    });
        }
    }
}
