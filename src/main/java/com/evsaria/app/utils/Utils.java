/*
 * Collects unrelated static helpers for map geometry, screen density conversion, user checks, text
 * checks, reading error bodies from failed network calls, and a compact number encoding. Map
 * helpers work in metres on LatLng values through SphericalUtil. encode and decode share the
 * 38-character CODE alphabet, where each character's index is its digit value. The two
 * SpiceException readers parse the same JSON error body and differ only in what they return.
 */
package com.evsaria.app.utils;

import android.content.Context;
import android.location.Location;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evsaria.app.models.entities.LocationEntity;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.ui.fragments.NewBookingFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

public class Utils {


    public static final String ENCODING = "UTF-8";
    /**
     * Digit alphabet for encode and decode: 38 characters, index = digit value, so 'A' is zero.
     */
    private static final String CODE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+%";

    public interface SpiceResponseError {
        String INTERNET_NOT_FOUND = "no internet connection found";
        String INTERNAL_SERVER_ERROR = "there was an error, please try after some time.";
        String INTERNAL_SERVER_NON_RETROFIT_ERROR = "something went wrong";
    }


    /**
     * Returns null instead of a distance when either point is missing, otherwise metres along the
     * sphere.
     */
    public static Double distanceBetween(LatLng latLng1,LatLng latLng2){
        if(latLng1 == null || latLng2 == null){
            return null;
        }

        return SphericalUtil.computeDistanceBetween(latLng1, latLng2);
    }

    /**
     * Moving radius·√2 along both diagonals gives a square whose half-side is radius, e.g. radius
     * 1000 puts each corner about 1414 m away, so the bounds enclose the circle.
     */
    public static LatLngBounds toBounds(LatLng center, double radius) {
        LatLng southwest = SphericalUtil.computeOffset(center, Math.sqrt(2.0) * radius, 225.0);
        LatLng northeast = SphericalUtil.computeOffset(center, Math.sqrt(2.0) * radius, 45.0);
        return new LatLngBounds(southwest, northeast);
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline, e.g. 10 dp at 480 dpi → 30 px; pxToDp
     * reverses this, with rounding in both.
     */
    public static int dpToPx(Context context, int DP){
        int px = 0;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float dpi = metrics.densityDpi;
        px = Math.round(DP * (dpi/DisplayMetrics.DENSITY_DEFAULT));

        return px;
    }

    public static int pxToDp(Context context, int PX){
        int dp = 0;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float dpi = metrics.densityDpi;
        dp = Math.round(PX / (dpi/DisplayMetrics.DENSITY_DEFAULT));

        return dp;
    }

    /**
     * Complete means a non-null, non-empty vehicle list and non-null email and mobile.
     */
    public static boolean isUserRegistrationComplete(User user){
        //all not null
        return user.getUserVehicles() != null
                && (user.getUserVehicles() != null ? !user.getUserVehicles().isEmpty() : true)
                && user.getEmail() != null
                && user.getMobile() != null
                && user.getEmail() != null;
    }

    /**
     * Fields are unpadded, e.g. "9:5, Monday, 3/7/" followed by the year.
     */
    public static String getTime(DateTime dateTime){
        String time = dateTime.getHourOfDay() + ":" + dateTime.getMinuteOfHour() + ", ";
        time += getDayFromIntegerValue(dateTime.getDayOfWeek()) + ", ";
        time += dateTime.getDayOfMonth() + "/" + dateTime.getMonthOfYear() + "/" + dateTime.getYear();


        return time;
    }

    /**
     * Uses Joda numbering (Monday 1 to Sunday 7); other values return null.
     */
    public static String getDayFromIntegerValue(int i){
        String day = null;

        switch (i){
            case DateTimeConstants.MONDAY: day = "Monday"; break;
            case DateTimeConstants.TUESDAY: day = "Tuesday"; break;
            case DateTimeConstants.WEDNESDAY: day = "Wednesday"; break;
            case DateTimeConstants.THURSDAY: day = "Thursday"; break;
            case DateTimeConstants.FRIDAY: day = "Friday"; break;
            case DateTimeConstants.SATURDAY: day = "Saturday"; break;
            case DateTimeConstants.SUNDAY: day = "Sunday"; break;
        }
        return day;
    }

    /**
     * Returns true as soon as both a digit and a letter have been seen, e.g. "a1" → true; "abc",
     * "123" and "" → false.
     */
    public static boolean isAlphaNumeric(String s){
        boolean containsNumber = false;
        boolean containsCharacter = false;
        //iterate through each character
        for(int i = 0; i < s.length(); i++){
            char c = s.charAt(i);
            //check if there is a number
            if(!containsNumber && Character.isDigit(c)){
                containsNumber = true;
                if(containsCharacter){
                    return true;
                }
            }
            if(!containsCharacter && Character.isLetter(c)){
                containsCharacter = true;
                if(containsNumber){
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isValidPhoneNumber(String phoneNumber){
        return phoneNumber.length() == 10 && phoneNumber.startsWith("");
    }

    /**
     * Reads the whole Retrofit error body and expects {"error":{"status":…,"message":…}}. Returns
     * null when the cause is not a RetrofitError or when reading or parsing fails, including a
     * missing response, whose NullPointerException is caught.
     */
    public static ErrorResponse getResponseFromSpiceException(SpiceException spiceException){
        if(spiceException.getCause() != null && spiceException.getCause() instanceof RetrofitError){
            try
            {
                RetrofitError retrofitError = (RetrofitError) spiceException.getCause();
                TypedInput typedInput = retrofitError.getResponse().getBody();
                BufferedReader reader = new BufferedReader(new InputStreamReader(typedInput.in()));
                StringBuilder out = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    out.append(line);
                }
                JSONObject jsonObject = new JSONObject(out.toString());
                JSONObject error = jsonObject.getJSONObject("error");

                return new ErrorResponse(error.getInt("status"), error.getString("message"));

            } catch (IOException e)
            {
                e.printStackTrace();
            } catch (JSONException e){
                e.printStackTrace();

            } catch (NullPointerException e){
                e.printStackTrace();
            }
        } else {
            Log.d(NewBookingFragment.TAG,"not instance of retrofit error");
        }

        return null;
    }

    /**
     * Same body parsing as getResponseFromSpiceException, but yields only the status; 0 on every
     * failure path.
     */
    public static int getStatusCode(SpiceException spiceException){
        if(spiceException.getCause() != null && spiceException.getCause() instanceof RetrofitError){
            try
            {
                RetrofitError retrofitError = (RetrofitError) spiceException.getCause();
                TypedInput typedInput = retrofitError.getResponse().getBody();
                BufferedReader reader = new BufferedReader(new InputStreamReader(typedInput.in()));
                StringBuilder out = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    out.append(line);
                }
                JSONObject jsonObject = new JSONObject(out.toString());
                JSONObject error = jsonObject.getJSONObject("error");

                return error.getInt("status");

            } catch (IOException e)
            {
                e.printStackTrace();
            } catch (JSONException e){
                e.printStackTrace();

            } catch (NullPointerException e){
                e.printStackTrace();
            }
        } else {
            Log.d(NewBookingFragment.TAG,"not instance of retrofit error");
        }

        return 0;
    }

    /**
     * simple comparison of a locationEntity and a location to see if the location is at least as accurate
     */
    public static boolean compareLocationEntityAndLocationAccuracy(LocationEntity locationEntity, Location location){
        return locationEntity.accuracy >= location.getAccuracy();
    }

    /**
     * simple comparison of a locationEntity and a location to see if the locationEntity is at least as recent
     */
    public static boolean compareLocationEntityAndLocationTimestamp(LocationEntity locationEntity, Location location){
        return locationEntity.timestamp >= location.getTime();
    }

    /**
     * Comparisons are strict, so a point exactly on an edge counts as outside.
     */
    public static boolean pointInRectangularBounds(LatLng point, LatLng southWest, LatLng northEast){
       return point.latitude > southWest.latitude && point.latitude < northEast.latitude &&
                point.longitude > southWest.longitude && point.longitude < northEast.longitude;
    }

    /**
     *
     * @param time in millisecond
     * @param timeDifference in second
     */
    public static boolean timeAhead(Long time, int timeDifference){
        // Integer division truncates, e.g. 5999 ms elapsed counts as 5 s, so timeAhead(t, 5) is
        // still false.
        long currentTime = System.currentTimeMillis();
        long diffInSeconds = (currentTime - time)/1000;

        return diffInSeconds > timeDifference;
    }

    public static boolean validateMobile(String mobile){
        //this method will be used to validate mobile number added by the user
        //criteria - only those starting with 9, 7, 6 or 8
        return mobile.length() >= 10 && (mobile.startsWith("9") || mobile.startsWith("8") || mobile.startsWith("7") || mobile.startsWith("6"));
    }

    public static String convert24HrFormatTo12Hr(String time){

        String[] arr = time.split(":");
        int hour = Integer.parseInt(arr[0]);
        String amPm = "AM";
        if (hour >= 12) {
            amPm = "PM";
        }
        // Hours 0 and 12 both show as 12, others modulo 12 without padding, e.g. "00:30" → "12:30
        // AM", "13:05:00" → "1:05 PM", since only the first two fields are used.
        String newTime = hour == 0 || hour == 12 ? 12 + ":" : (hour % 12) + ":";
        return newTime + arr[1] + " " + amPm;
    }

    /**
     * @return distance in meters
     */
    public static float distFrom(double lat1, double lng1, double lat2, double lng2) {
        double earthRadius = 6371000; //meters
        double dLat = Math.toRadians(lat2-lat1);
        double dLng = Math.toRadians(lng2-lng1);
        // Haversine formula: a is the squared half-chord, c the central angle in radians, and
        // distance is 6371000 m times c.
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLng/2) * Math.sin(dLng/2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        float dist = (float) (earthRadius * c);

        return dist;
    }

    /**
     * Reads the string as base-38 digits, most significant first; leading 'A's add nothing, so
     * "AAF" decodes to 5, and a character outside CODE contributes -1.
     */
    public static int decode(String s) {
        int base = CODE.length();
        int num = 0;

        for (char c : s.toCharArray()) {
            num *= base;
            num += CODE.indexOf(c);
        }

        return num;
    }

    public static String encode(long num, boolean zEndRequired, boolean qEndRequired) {
        long base = CODE.length();

        boolean appendZ = zEndRequired;
        boolean appendQ = qEndRequired;
        // A single digit covers values up to 37 and two digits cover up to 1443 (38²−1), so each
        // padding flag applies only while the value fits that width.
        if (num > 37L) appendZ = false;
        if (num > 1443L) appendQ = false;

        StringBuilder sb = new StringBuilder();
        // -1 marks the end of the digits
        while (num != -1L) {
            // Digits are collected least significant first and reversed at the end, so the padding
            // 'A's become leading zeros, e.g. encode(5, true, true) builds "FAA" → "AAF", and 100
            // with qEndRequired → "ACY".
            sb.append(CODE.charAt((int) (num % base)));
            num /= base;
            if (num == 0L) num = -1L;
        }

        if (appendZ) sb.append("A");
        if (appendQ) sb.append("A");

        return sb.reverse().toString();
    }

    /**
     * Writes each byte as two lowercase hex digits, treating it as unsigned, e.g. -1 → "ff".
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < bytes.length){
            sb.append(String.format("%02x", bytes[i]));
            i++;
        }

        return sb.toString();
    }
    
}
