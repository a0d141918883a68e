package com.evsaria.app.api;

import com.evsaria.app.models.response.google_distance.GoogleResponse;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Distance Matrix calls, appended to DistanceService's base URL. No tenant or auth header is sent.
 */
public interface GoogleDistanceAPI {

    /**
     * origins and destinations are "lat,lng" text.
     */
    @GET("/json")
    GoogleResponse getDistanceBetween(@Query("origins") String origins, @Query("destinations") String destinations);
}
