package com.evsaria.app.models.request;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingStub {
    public int limit = 0;
    public int skip = 0;

    /**
     * Emits the skip and limit fields, and returns null if building the JSON throws.
     */
    @Override
    public String toString() {
        try {
            JSONObject f = new JSONObject();
            f.put("skip", skip);
            f.put("limit", limit);

            return f.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
