package com.evsaria.app.controllers;

import android.os.AsyncTask;

import com.evsaria.app.api.requests.ParkingSubLotRequest;
import com.evsaria.app.config.AppController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.request.util.RequestFilterUtil;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.models.response.ParkingSubLotResponse;
import com.evsaria.app.models.response.PricingResponse;
import com.google.gson.Gson;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.io.IOUtils;
import org.joda.time.DateTime;

/**
 * This class does not extend BaseController, so each method takes the SpiceManager or callback it
 * needs.
 */
public class ParkingSubLotController {

    /**
     * Method to fetch the parking sub lot object from server on the basis
     * of the parking sub lot id.
     * @param parkingSubLotId - parking sub lot id.
     * @param spiceManager
     * @param mListener - listener to handle response from server
     */
    public void getParkingSubLotById(long parkingSubLotId,
                                     SpiceManager spiceManager,
                                     RequestListener<ParkingSubLotResponse> mListener){
        // The sub lot is fetched with the filter built by RequestFilterUtil.
        ParkingSubLotRequest request = new ParkingSubLotRequest(parkingSubLotId,
                RequestFilterUtil.getParkingSubLotFilter());
        spiceManager.execute(request, mListener);
    }

    /**
     * Method to fetch price from api and return the total amount to apiCallback
     * @param parkingSubLotId
     * @param checkInDateTime
     * @param duration
     * @param spiceManager
     * @param apiCallback
     */
    public void fetchPricing(long parkingSubLotId,
                             DateTime checkInDateTime,
                             int duration,
                             SpiceManager spiceManager,
                             final ApiCallback<Double> apiCallback){
        // The price is fetched by an AsyncTask over HttpURLConnection, not through the
        // SpiceManager.
        new FetchPricing(parkingSubLotId, checkInDateTime, duration, apiCallback).execute();
    }

    /**
     * As a static class, it holds no reference to the controller that started it.
     */
    static class FetchPricing extends AsyncTask<Void, Void, Double>{
        long parkingSubLotId;
        DateTime checkInDateTime;
        int duration;
        ApiCallback<Double> apiCallback;
        // The failure read off the connection in the background, for onPostExecute to report.
        ErrorResponse errorResponse;

        public FetchPricing(long parkingSubLotId,
                            DateTime checkInDateTime,
                            int duration,
                            ApiCallback<Double> apiCallback){
            this.parkingSubLotId = parkingSubLotId;
            this.checkInDateTime = checkInDateTime;
            this.duration = duration;
            this.apiCallback = apiCallback;
        }

        @Override
        protected Double doInBackground(Void... objects) {
            URL myUrl;
            // Set to null when the request or parsing fails.
            Double price = 0.0;
            HttpURLConnection connection = null;
            try {
                // The sub lot id goes into the path, and the check-in time is sent as URL-encoded
                // ISO-8601. For id 12 and duration 60, the result is
                // ".../ParkingSubLots/12/price?checkInTime=...&duration=60".
                StringBuilder query = new StringBuilder(AppController.getApp().getServerUrl()
                        + "/consumer/v2/ParkingSubLots/{id}/price".replace("{id}",""+parkingSubLotId));
                query.append("?checkInTime="+ URLEncoder.encode(checkInDateTime.toDateTimeISO().toString(), "UTF-8"));
                query.append("&duration="+duration);

                myUrl = new URL(query.toString());
                connection = (HttpURLConnection) myUrl.openConnection();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try{
                connection.setRequestMethod("GET");
                // Both the read and connect timeouts are 15 seconds.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                // Every price request carries this tenant header.
                connection.setRequestProperty("X_GMP_TENANT", AppController.getApp().getTenantName());
                connection.connect();

                InputStream inputStr = connection.getInputStream();
                // The body is decoded with the response's content encoding when one is given,
                // otherwise UTF-8.
                String result = IOUtils.toString(inputStr, connection.getContentEncoding() == null ? "UTF-8" : connection.getContentEncoding());

                Gson g = new Gson();
                PricingResponse pricingResponse = g.fromJson(result, PricingResponse.class);

                price = pricingResponse.getTotalAmount();
            }catch(Exception e){
                e.printStackTrace();
                price = null;
                try {
                    errorResponse = new ErrorResponse(connection.getResponseCode(), connection.getResponseMessage());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } finally {
                // Releases the connection and its stream, read or not.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return price;
        }

        @Override
        protected void onPostExecute(Double price) {
            super.onPostExecute(price);
            // onPostExecute runs on the main thread, so onSuccess receives the price there, and
            // onFailure the failure.
            if (price != null) {
                apiCallback.onSuccess(price);
            } else if (errorResponse != null) {
                apiCallback.onFailure(errorResponse);
            }
        }
    }
}
