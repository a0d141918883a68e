/*
 * Keeps app settings and session data in one private SharedPreferences file, reached through a
 * single lazily created instance. Typed getters check `contains` first, so a missing key or any
 * exception gives a fallback: an empty string, zero, or the caller's default. Every setter writes
 * through one shared editor and commits at once, so the value is on disk before the call returns.
 * On top of these sit helpers for the Gson-encoded user record, a cycling notification id, login
 * and filter flags, and the saved location. `logout` and `clearSF` both wipe every key in the
 * file.
 */
package com.evsaria.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evsaria.app.config.constants.Key;
import com.evsaria.app.models.entities.LocationEntity;
import com.evsaria.app.models.entities.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class PrefUtils {

    /**
     * Created on the first `getInstance` call; the Context from that first call is kept for the
     * life of the process, and later arguments are ignored.
     */
    private static PrefUtils instance;
    private SharedPreferences pref;

    /**
     * One editor is reused for all writes; because each write commits right away, no setter leaves
     * pending edits for another.
     */
    private SharedPreferences.Editor editor;

    private Context context;

    private PrefUtils(Context context) {
        // Shared preferences file name
        String PREF_NAME = "gmp-user-preference";
        this.context = context;
        pref = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Synchronized so that two threads calling this at the same time cannot each build their own
     * instance.
     */
    public static synchronized PrefUtils getInstance(Context context) {
        if (instance == null)
            instance = new PrefUtils(context);
        return instance;
    }

    public boolean contains(String Key) {
        try {
            return pref.contains(Key);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only when the login key exists and holds true; a stored value of another type throws
     * ClassCastException, which is caught and gives false.
     */
    public boolean isLogged() {
        try {
            return contains(Key._LOGGED) && pref.getBoolean(Key._LOGGED, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void insertStringPref(String key, String value) {
        try {
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertFloatPref(String key, float value) {
        try {
            editor.putFloat(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void RemoveStringPref(String key) {
        try {
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key and a stored empty string both come back as "", never null, so callers cannot
     * tell them apart.
     */
    public String getStringPref(String key) {
        try {
            return contains(key) ? pref.getString(key, "") : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public float getFloatPref(String key) {
        try {
            return contains(key) ? pref.getFloat(key, 0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int getIntPref(String key) {
        try {
            return contains(key) ? pref.getInt(key, 0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * `def` is returned both when the key is absent and when reading fails, for example because
     * the stored value is not an int.
     */
    public int getIntPref(String key, int def) {
        try {
            return contains(key) ? pref.getInt(key, def) : def;
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public long getLongPref(String key) {
        try {
            return contains(key) ? pref.getLong(key, 0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void insertIntPref(String key, int value) {
        try {
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertLongPref(String key, long value) {
        try {
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getBooleanPref(String key, boolean def) {
        try {
            return contains(key) ? pref.getBoolean(key, def) : def;
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public void insertBooleanPref(String key, boolean val) {
        try {
            editor.putBoolean(key, val);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void all() {
        Map<String, ?> keys = pref.getAll();

        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            Log.d(PrefUtils.class.getSimpleName(), entry.getKey() + ": " + entry.getValue().toString());
        }
    }

    /**
     * The first call stores and returns 1; later calls add one to the stored value and wrap at
     * 100. For example, stored 98 gives 99, and stored 99 becomes 100, is reset, and gives 0.
     */
    public int getNotificationId() {
        try {
            String key = Key._NOTIFICATION_ID;
            if (!contains(key)) {
                editor.putInt(key, 1);
                editor.commit();
                return 1;
            } else {
                int id = pref.getInt(key, 0);
                id++;
                if (id == 100)
                    id = 0;
                editor.putInt(key, id);
                editor.commit();
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught above; the counter is then left as it was.
        return 1;
    }

    public void clearSF() {
        try {
            editor.clear().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no JSON is stored; otherwise Gson rebuilds the User from the string
     * written by `setUserDetails`.
     */
    public User getUserDetails() {
        User user = null;
        if (contains(Key._USER_DETAILS_JSON)) {
            String userStr = pref.getString(Key._USER_DETAILS_JSON, "");
            user = new Gson().fromJson(userStr, new TypeToken<User>() {
            }.getType());
        }
        return user;
    }

    public void setUserDetails(User user) {
        insertStringPref(Key._USER_DETAILS_JSON, new Gson().toJson(user));
    }

    public boolean isGCMPushIdUpdate() {
        return getBooleanPref(Key._GCMUpdate, false);
    }

    /**
     * Unlike `getStringPref`, this returns null, not "", when no token is stored.
     */
    public String getAuthToken() {
        return pref.getString(Key._USER_AUTH, null);
    }


    /**
     * Clears every key in the file, including tenant data, the filter, and the notification
     * counter, not only session values.
     */
    public void logout() {
        editor.clear().commit();
    }

    public void setMapToBeReset(boolean value) {
        editor.putBoolean("reset_map", value).commit();
    }

    public void setCurrentFilterItem(String value) {
        editor.putString("Default_filter", value).commit();
    }

    /**
     * Gives 0 when no id is stored.
     */
    public long getCurrentUserId() {
        return pref.getLong(Key._USER_ID, 0);
    }

    public String getLastLoggedInDateTime() {
        return pref.getString(Key.LAST_LOGIN_DATETIME, null);
    }

    public long getAuthTokenDuration() {
        return pref.getLong(Key.AUTH_TOKEN_DURATION, 0);
    }

    public void setTenantData(String data) {
        insertStringPref("tenantData", data);
    }

    public String getTenantData() {
        return getStringPref("tenantData");
    }

    public String getCurrentFilterItem() {
        return pref.getString("Default_filter", null);
    }

    public boolean isLoginSkipSelected() {
        return pref.getBoolean(Key._LOGINSKIP, false);
    }

    public boolean isMapReset() {
        return pref.getBoolean("reset_map", false);
    }

    /**
     * Stores the result of `toString`; `getSavedLocationEntity` reads it back by passing that
     * string, or null when nothing is saved, to `convertStringToLocationEntity`.
     */
    public void saveLocationEntity(LocationEntity locationEntity) {
        editor.putString("location_entity", locationEntity.toString()).commit();
    }

    public LocationEntity getSavedLocationEntity() {
        return LocationEntity.convertStringToLocationEntity(pref.getString("location_entity", null));
    }

}
