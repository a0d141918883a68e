/*
 * Middle layer that holds the files object under the JSON key files.
 */
package com.evsaria.app.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageUploadResult {

    @Expose
    @SerializedName("files")
    public ImageUploadFiles files;

}
