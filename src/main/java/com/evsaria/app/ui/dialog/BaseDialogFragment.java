/*
 * Ties a RoboSpice SpiceManager to the dialog's start and stop lifecycle and offers analytics
 * helpers to subclasses. Subclasses reach the manager through getSpiceManager, and it is only
 * started between onStart and onStop. sendGAEvent calls are passed on to the host activity.
 * CleverTap events and profile updates go straight to the CleverTap SDK instance for the
 * fragment's context, and any SDK setup exception is swallowed.
 */
package com.evsaria.app.ui.dialog;

import android.support.v4.app.DialogFragment;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.evsaria.app.api.services.APIService;
import com.evsaria.app.ui.activities.BaseActivity;
import com.octo.android.robospice.SpiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * </p>
 * BaseDialogFragment Class responsible for   :  start/stop SpiceManager,
 * sending analytics events through the activity
 * <p/>
 */

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Made once per fragment instance and bound to APIService. Requests should only be run through
     * it while it is started.
     */
    private SpiceManager spiceManager = new SpiceManager(APIService.class);

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity()); // start the spice manager
    }

    @Override
    public void onStop() {
        super.onStop();
        // The isStarted check keeps a manager that was never started from being asked to stop.
        if (spiceManager.isStarted())
            spiceManager.shouldStop(); // when all the request are completed shouldStop will stop the spice manager
    }

    /**
     * @return spiceManager
     */
    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    /**
     * Casts the host to BaseActivity, so a host of another type throws ClassCastException. A
     * detached fragment, whose getActivity is null, throws NullPointerException.
     */
    public void sendGAEvent(String category, String action, String label) {
        ((BaseActivity) getActivity()).sendGAEvent(category, action, label);
    }

    public void sendGAEvent(String category, String action) {
        ((BaseActivity) getActivity()).sendGAEvent(category, action);
    }

    protected void sendCleverTapEvent(String message) {
        if (message != null) {
            // An empty map makes sendCleverTapEventWithData take its push path with no properties.
            // A null message sends nothing.
            sendCleverTapEventWithData(message, new HashMap<String, Object>());
        }
    }

    protected void sendCleverTapEventWithData(String eventName, Map<String, Object> map) {
        if (eventName != null && map != null) {
            try {
                CleverTapAPI cleverTapAPI = CleverTapAPI.getInstance(getContext());
                // An empty map pushes only the event name; otherwise the entries go along as event
                // properties.
                if (map.size() == 0) {
                    cleverTapAPI.event.push(eventName);
                } else {
                    cleverTapAPI.event.push(eventName, map);
                }
            } catch (CleverTapPermissionsNotSatisfied | CleverTapMetaDataNotFoundException e) {
                // Missing permissions or manifest metadata only print a stack trace. The event is
                // then dropped and nothing is rethrown.
                e.printStackTrace();
            }
        }
    }

    protected void setCleverTapUserProfile(HashMap<String, Object> hashMap) {
        if (hashMap != null) {
            try {
                CleverTapAPI cleverTapAPI = CleverTapAPI.getInstance(getContext());
                // Pushes the given key/value pairs to the current user's CleverTap profile. A null
                // map is ignored, and SDK setup errors are only printed.
                cleverTapAPI.profile.push(hashMap);

            } catch (CleverTapPermissionsNotSatisfied | CleverTapMetaDataNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
