package com.evsaria.app.gcm;

import com.evsaria.app.config.AppController;
import com.evsaria.app.config.Router;
import com.evsaria.app.config.constants.Key;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class GMPInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = GMPInstanceIDListenerService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token
        FirebaseInstanceId.getInstance().getToken();

        // Mark that the token has to be sent to the server again
        AppController.getPrefUtils().insertBooleanPref(Key._GCMUpdate, true);

        // Without an auth token only the flag is stored and the registration service is not
        // started.
        if (AppController.getPrefUtils().getAuthToken() != null) {
            // Start GCM service to register the device to server
            Router.startGcmService(this);
        }
    }

}
