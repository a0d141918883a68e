/*
 * Gson model for one cell of a row: a status, plus a duration and a distance that each carry a
 * text and value pair.
 */
package com.evsaria.app.models.response.google.distance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Element{

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("duration")
    @Expose
    private DistanceDurationMetric duration;
    @SerializedName("distance")
    @Expose
    private DistanceDurationMetric distance;


}
