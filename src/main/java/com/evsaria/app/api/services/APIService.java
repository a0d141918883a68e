/*
 * RoboSpice service that builds the Retrofit adapter for the main API. The server URL from
 * AppController becomes the endpoint, a plain Gson instance converts bodies, and request traffic
 * is logged to Logcat.
 */
package com.evsaria.app.api.services;

import android.util.Log;

import com.evsaria.app.config.AppController;
import com.google.gson.Gson;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class APIService extends RetrofitGsonSpiceService {

    public static final String TAG = APIService.class.getSimpleName();

    @Override
    protected String getServerUrl() {
        return AppController.getApp().getServerUrl();
    }
    
    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        // BASIC logging records only request and response lines, not headers or bodies.
        return new RestAdapter.Builder().setConverter(new GsonConverter(new Gson())).setEndpoint(getServerUrl())
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.d(TAG, message);
                    }
                }).setLogLevel(RestAdapter.LogLevel.BASIC);
    }

}
