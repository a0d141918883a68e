package com.evsaria.app.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.evsaria.app.config.AppController;
import com.evsaria.app.config.constants.Key;
import com.evsaria.app.utils.PrefUtils;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Gets this device's push token and records it in the gcm_* preferences that
 * BaseActivity.checkGCMStatus reads. Started on a token refresh and when those preferences say the
 * token is not registered or must be updated.
 */
public class GCMIntentService extends IntentService {

    private static final String TAG = GCMIntentService.class.getSimpleName();

    public GCMIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "onHandleIntent: push token " + token);

        // Without a token nothing is recorded, so the next check starts this service again.
        if (token != null) {
            PrefUtils prefUtils = AppController.getPrefUtils();
            prefUtils.insertStringPref(Key._GCMId, token);
            prefUtils.insertBooleanPref(Key._GCMRegistered, true);
            prefUtils.insertBooleanPref(Key._GCMSync, true);
            prefUtils.insertBooleanPref(Key._GCMUpdate, false);
        }
    }
}
