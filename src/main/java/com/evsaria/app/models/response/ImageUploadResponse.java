/*
 * Outer layer of the upload reply, nested as result, then files, then file names.
 */
package com.evsaria.app.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageUploadResponse {

    @Expose
    @SerializedName("result")
    public ImageUploadResult result;

}
