// Stand-in for CleverTap's CleverTapAPI (the old event/profile API): one instance; the events and
// profile properties pushed are logged instead of going to CleverTap.
package com.clevertap.android.sdk;

import android.content.Context;
import android.util.Log;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.Map;

public class CleverTapAPI {

    private static final String TAG = "CleverTap";

    private static final CleverTapAPI INSTANCE = new CleverTapAPI();

    public final EventHandler event = new EventHandler();
    public final ProfileHandler profile = new ProfileHandler();

    private CleverTapAPI() {
    }

    public static CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        return INSTANCE;
    }

    public static class EventHandler {

        public void push(String eventName) {
            Log.i(TAG, "event " + eventName);
        }

        public void push(String eventName, Map<String, Object> eventActions) {
            Log.i(TAG, "event " + eventName + " " + eventActions);
        }
    }

    public static class ProfileHandler {

        public void push(Map<String, Object> profile) {
            Log.i(TAG, "profile " + profile);
        }
    }
}
