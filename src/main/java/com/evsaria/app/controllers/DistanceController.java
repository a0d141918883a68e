/*
 * Controller for the distance between two GeoLocations, built from an activity or a fragment;
 * BaseController takes its Context and SpiceManager from that owner.
 */
package com.evsaria.app.controllers;

import com.evsaria.app.models.response.GeoLocation;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.fragments.BaseFragment;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

public class DistanceController extends BaseController {
    public DistanceController(BaseActivity activity, SpiceManager spiceManager) {
        super(activity);
    }

    public DistanceController(BaseFragment fragment, SpiceManager spiceManager) {
        super(fragment);
    }

    public void calculateDistance(GeoLocation pSource, GeoLocation pDestination, RequestListener requestListener) {
    }
}
