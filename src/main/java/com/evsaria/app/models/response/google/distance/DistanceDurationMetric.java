/*
 * Gson model pairing a display string with a number, read from the JSON keys text and value.
 */
package com.evsaria.app.models.response.google.distance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DistanceDurationMetric {

    @SerializedName("text")
    @Expose
    public String text;
    /**
     * Boxed, so it stays null when the key is absent.
     */
    @SerializedName("value")
    @Expose
    public Integer value;

}
