/*
 * Gson model for a top-level reply: a status string, the origin and destination address lists, and
 * rows that each hold a list of elements.
 */
package com.evsaria.app.models.response.google.distance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DistanceResponse {

    @SerializedName("status")
    @Expose
    public String status;
    /**
     * These lists start empty, so a key missing from the JSON leaves an empty list rather than
     * null.
     */
    @SerializedName("origin_addresses")
    @Expose
    public List<String> originAddresses = new ArrayList<String>();
    @SerializedName("destination_addresses")
    @Expose
    public List<String> destinationAddresses = new ArrayList<String>();
    @SerializedName("rows")
    @Expose
    public List<Row> rows = new ArrayList<Row>();

}
