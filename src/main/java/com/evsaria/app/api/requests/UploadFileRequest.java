/*
 * Uploads files to the server as one RoboSpice request. The constructor stores the file map and
 * container name, and loadDataFromNetwork passes both, with the app's tenant name, to
 * ConsumerAPI.uploadParkingFile and returns its ImageUploadResponse.
 */
package com.evsaria.app.api.requests;

import com.evsaria.app.api.ConsumerAPI;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.response.ImageUploadResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Map;

import retrofit.mime.TypedFile;

public class UploadFileRequest extends RetrofitSpiceRequest<ImageUploadResponse,ConsumerAPI> {

    private Map<String, TypedFile> mMap;
    private String mContainer;

    public UploadFileRequest(Map<String, TypedFile> pMap, String pContainer) {
        super(ImageUploadResponse.class,ConsumerAPI.class);
        mMap = pMap;
        mContainer = pContainer;
    }

    @Override
    public ImageUploadResponse loadDataFromNetwork() throws Exception {
        // Unlike the user and vehicle calls, no auth token is sent here.
        return getService().uploadParkingFile(mMap,mContainer, AppController.getApp().getTenantName());
    }
}
