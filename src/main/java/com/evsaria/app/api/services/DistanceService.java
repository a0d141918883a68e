/*
 * RoboSpice service whose Retrofit calls target the distance server URL from AppController, using
 * the parent's default Gson setup.
 */
package com.evsaria.app.api.services;

import com.evsaria.app.config.AppController;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

public class DistanceService extends RetrofitGsonSpiceService {
  
  @Override
  protected String getServerUrl() {
    return AppController.getApp().getDistanceServerUrl();
  }
}
