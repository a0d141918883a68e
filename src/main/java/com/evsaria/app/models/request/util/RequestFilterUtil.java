/*
 * Builds JSON filter and body objects for server requests from the key names in RequestFilterVars.
 * Each builder nests fresh JSONObject or JSONArray instances and returns either the object or its
 * string form, and none keeps state between calls. JSONException is caught and printed, so on
 * failure the partly filled object is returned instead of an exception. The two time filters read
 * the current time from TimeUtils.getGMT on every call.
 */
package com.evsaria.app.models.request.util;

import com.evsaria.app.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.evsaria.app.models.request.util.RequestFilterVars._bookings;
import static com.evsaria.app.models.request.util.RequestFilterVars._email;
import static com.evsaria.app.models.request.util.RequestFilterVars._endDate;
import static com.evsaria.app.models.request.util.RequestFilterVars._endTime;
import static com.evsaria.app.models.request.util.RequestFilterVars._gt;
import static com.evsaria.app.models.request.util.RequestFilterVars._include;
import static com.evsaria.app.models.request.util.RequestFilterVars._limit;
import static com.evsaria.app.models.request.util.RequestFilterVars._parkingLots;
import static com.evsaria.app.models.request.util.RequestFilterVars._parkingSubLot;
import static com.evsaria.app.models.request.util.RequestFilterVars._parkings;
import static com.evsaria.app.models.request.util.RequestFilterVars._pricing;
import static com.evsaria.app.models.request.util.RequestFilterVars._skip;
import static com.evsaria.app.models.request.util.RequestFilterVars._userVehicles;
import static com.evsaria.app.models.request.util.RequestFilterVars._where;

public class RequestFilterUtil {
    /*Get filter for user's request*/
    public static String getUserRequestFilter() {
        // Returns the bare key string userVehicles, not a JSON object.
        return _userVehicles;
    }

    /*Get filter for booking's request*/
    public static JSONObject getBookingRequestFilter() {

        // The result has the shape {"include":{"bookings":{"parkingLots":"parkings"}}}, with the
        // string parkings as the innermost value.
        JSONObject parkingLots = new JSONObject();
        JSONObject booking = new JSONObject();
        JSONObject finalObject = new JSONObject();
        try {
            parkingLots.put(_parkingLots, _parkings);
            booking.put(_bookings, parkingLots);
            finalObject.put(_include, booking);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return finalObject;
    }

    /**
     * Puts the two values under limit and skip. For example, getLimitSkip(20, 40) yields an object
     * with limit 20 and skip 40. The values are not range-checked, so negative numbers pass
     * through unchanged.
     */
    public static JSONObject getLimitSkip(int limit, int skip) {
        JSONObject limitSkip = new JSONObject();

        try {
            limitSkip.put(_limit, limit);
            limitSkip.put(_skip, skip);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return limitSkip;
    }

    /**
     * Default paging in the same shape as the two-argument form, with limit 100 and skip 0.
     */
    public static JSONObject getLimitSkip() {
        JSONObject limitSkip = new JSONObject();

        try {
            limitSkip.put(_limit, 100);
            limitSkip.put(_skip, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return limitSkip;
    }

    /**
     * Builds a one-key body that puts the given address under email.
     */
    public static JSONObject getUserExistRequest(String emailID) {
        JSONObject body = new JSONObject();
        try {
            body.put(_email, emailID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Returns the bare key string pricing, not a JSON object.
     */
    public static String getParkingSubLotFilter() {
        return _pricing;
    }

    /*Get filter for bookings list request*/
    public static String getBookingsListFilter() {
        // Unlike getBookingRequestFilter, the inner levels here are arrays. The string has the
        // shape {"include":{"bookings":[{"parkingSubLot":["parkingLots"]}]}}.
        JSONObject finalObject = new JSONObject();
        JSONObject booking = new JSONObject();
        JSONArray bookings = new JSONArray();

        JSONObject parkingLots = new JSONObject();
        JSONArray parkingLotsAry = new JSONArray();
        parkingLotsAry.put(_parkingLots);

        try {
            parkingLots.put(_parkingSubLot, parkingLotsAry);
            bookings.put(parkingLots);
            booking.put(_bookings, bookings);
            finalObject.put(_include, booking);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return finalObject.toString();
    }

    public static JSONObject getOccasionListFilter(){

        JSONObject finalObject = new JSONObject();
        JSONObject endDateObject = new JSONObject();
        JSONObject gtObject = new JSONObject();
        // The time is taken once per call, so the filter holds the moment it was built. It is
        // nested as where, then endDate, then gt, with that time string as the value.
        String GMT = TimeUtils.getGMT();
        try {
            gtObject.put(_gt,GMT);
            endDateObject.put(_endDate,gtObject);
            finalObject.put(_where,endDateObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return finalObject;
    }

    public static JSONObject getSubOccasionListFilter(){

        JSONObject finalObject = new JSONObject();
        JSONObject endTimeObject = new JSONObject();
        JSONObject gtObject = new JSONObject();
        // Same shape as getOccasionListFilter, but keyed on endTime instead of endDate.
        String GMT = TimeUtils.getGMT();
        try {
            gtObject.put(_gt,GMT);
            endTimeObject.put(_endTime,gtObject);
            finalObject.put(_where,endTimeObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return finalObject;
    }

}
