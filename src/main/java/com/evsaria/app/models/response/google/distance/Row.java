/*
 * Gson model holding one row's list of elements, which stays empty when the JSON key is missing.
 */
package com.evsaria.app.models.response.google.distance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Row {

    @SerializedName("elements")
    @Expose
    private List<Element> elements = new ArrayList<Element>();
}
