/*
 * Lists uploaded file names. The JSON key is literally "file; filename=", not the field name.
 */
package com.evsaria.app.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImageUploadFiles {

    @Expose
    @SerializedName("file; filename=")
    public ArrayList<ImageUploadFileName> fileFilename = new ArrayList<>();

}
