/*
 * Holds one file name read from the JSON key name.
 */
package com.evsaria.app.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageUploadFileName {

    @Expose
    @SerializedName("name")
    public String name;
}
