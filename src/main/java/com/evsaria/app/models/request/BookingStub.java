package com.evsaria.app.models.request;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingStub {
    public int limit = 0;
    public int skip = 0;

    /**
     * Emits literal zeros for skip and limit, and returns null if building the JSON throws.
     */
    @Override
    public String toString() {
        try {
            JSONObject f = new JSONObject();
            f.put("skip", 0);
            f.put("limit", 0);

            return f.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
