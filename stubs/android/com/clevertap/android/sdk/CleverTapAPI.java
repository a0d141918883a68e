// Stand-in for CleverTap's CleverTapAPI (the old event/profile API): one per application; the events
// and profile properties pushed are kept in memory and logged instead of going to CleverTap.
package com.clevertap.android.sdk;

import android.content.Context;
import android.util.Log;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleverTapAPI {

    private static final String TAG = "CleverTap";

    private static CleverTapAPI instance;

    public final EventHandler event = new EventHandler();
    public final ProfileHandler profile = new ProfileHandler();

    private final Context context;

    private CleverTapAPI(Context context) {
        this.context = context;
    }

    // A null context (e.g. a detached fragment's) gets the instance already made
    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        if (context != null) {
            Context application = context.getApplicationContext();
            if (instance == null || instance.context != application) {
                instance = new CleverTapAPI(application);
            }
        }
        return instance;
    }

    public static class EventHandler {

        private final List<String> names = new ArrayList<>();
        private final List<Map<String, Object>> actions = new ArrayList<>();

        public void push(String eventName) {
            push(eventName, new HashMap<String, Object>());
        }

        public void push(String eventName, Map<String, Object> eventActions) {
            names.add(eventName);
            actions.add(new HashMap<>(eventActions));
            Log.i(TAG, "event " + eventName + " " + eventActions);
        }

        /** The names of the events pushed so far, oldest first. */
        public List<String> getNames() {
            return names;
        }

        /** The properties of the events pushed so far, in the order of getNames(). */
        public List<Map<String, Object>> getActions() {
            return actions;
        }
    }

    public static class ProfileHandler {

        private final Map<String, Object> properties = new HashMap<>();

        public void push(Map<String, Object> profile) {
            properties.putAll(profile);
            Log.i(TAG, "profile " + profile);
        }

        /** Every profile property pushed so far, later pushes overwriting earlier ones. */
        public Map<String, Object> getProperties() {
            return properties;
        }
    }
}
