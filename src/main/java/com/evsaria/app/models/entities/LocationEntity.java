/*
 * Stores a position fix (coordinates, accuracy, time in epoch milliseconds and provider) and
 * converts it to and from android.location.Location, a JSON string and a LatLng. toString writes
 * the five fields as JSON, and convertStringToLocationEntity reads that same form back, so the two
 * make a string round trip. isLocationUsable judges a fix by its age and accuracy.
 */
package com.evsaria.app.models.entities;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationEntity {

    //region Members
    public static final String TAG = LocationEntity.class.getSimpleName();

    public double latitude;
    public double longitude;
    public double accuracy;
    public long timestamp;
    public String provider;
    //endregion

    //region Constructors
    public LocationEntity(double latitude,
                          double longitude,
                          double accuracy,
                          long timestamp,
                          String provider) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
        this.provider = provider;
    }
    //endregion

    //region Conversions
    @Override
    public String toString() {
        // Returns the JSON text, or null if a put fails. JSONObject rejects NaN or infinite
        // doubles, so a fix with such a coordinate or accuracy yields null.
        JSONObject jsonObject = null;
        String result = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("accuracy", accuracy);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("provider", provider);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null instead of throwing when the string isn't JSON or lacks any of the five keys,
     * and a null input also ends in null. Example:
     * {"latitude":1,"longitude":2,"accuracy":5,"timestamp":0,"provider":"gps"} gives an entity at
     * (1, 2).
     */
    public static LocationEntity convertStringToLocationEntity(String pLocationString) {
        LocationEntity result = null;
        try {
            JSONObject jsonObject = new JSONObject(pLocationString);
            result = new LocationEntity(jsonObject.getDouble("latitude"),
                    jsonObject.getDouble("longitude"),
                    jsonObject.getDouble("accuracy"),
                    jsonObject.getLong("timestamp"),
                    jsonObject.getString("provider"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
        return result;
    }

    public static LocationEntity convertLocationToLocationEntity(Location pLocation) {
        LocationEntity result;
        // Location's float accuracy widens to double, and getTime gives the fix time in epoch
        // milliseconds, the same clock isLocationUsable compares with. A null Location throws
        // NullPointerException.
        result = new LocationEntity(pLocation.getLatitude(),
                pLocation.getLongitude(),
                pLocation.getAccuracy(),
                pLocation.getTime(),
                pLocation.getProvider());
        return result;
    }
    //endregion

    //region Public Methods
    /**
     * A location is usable when it is younger than 60 minutes and more accurate than 30 meters
     */
    public boolean isLocationUsable() {
        long currentTime = System.currentTimeMillis();
        boolean isAccurate = false;
        // 3600000 ms is 60 minutes. A fix taken 59 minutes ago is current and one taken 61 minutes
        // ago is not. A timestamp in the future gives a negative age and also counts as current.
        boolean isCurrent = (currentTime - timestamp) < 3600000L;
        // The comparison is strict: accuracy 29.9 passes and 30.0 fails.
        if (accuracy < 30.0) {
            isAccurate = true;
        }
        return isAccurate && isCurrent;
    }

    public LatLng getLatLngFromEntity() {
        return new LatLng(latitude, longitude);
    }
    //endregion
}
