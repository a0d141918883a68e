/*
 * Holds fixed request values for creating a booking session, and formats durations and session
 * time ranges for display using app string resources.
 */
package com.evsaria.app.utils;

import com.evsaria.app.R;
import com.evsaria.app.config.AppController;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class BookingUtils {
    public static final String SESSION_STATUS = "INIT";
    public static final String SESSION_TYPE = "SELF_CHECK_IN";
    public static final  String PAYMENT_MODE = "ONLINE";
    public static final String CHANNEL_TYPE = "ANDROID";
    public static final String CHANNEL = "CONSUMER";


    /**
     * duration is in minutes: 125 gives hrs 2 and min 5, so the result is 2 plus the hours string,
     * then 5 plus the minutes string. For 120 only the hours part is built, ending in a space; for
     * 0 the result is 0 with the minutes string.
     */
    public String getTime(int duration) {
        String time = "";
        int min = duration % 60;
        int hrs = duration/60;
        if(min > 0 || hrs == 0) {
            if(min > 1) {
                time = min + " " + AppController.getApp().getString(R.string.minutes);
            } else {
                time = min + " " + AppController.getApp().getString(R.string.minutes);
            }
        }

        if(hrs > 0) {
            if(hrs > 1) {
                time = hrs + " " + AppController.getApp().getString(R.string.hours) + " " + time;
            } else {
                time = hrs + " " + AppController.getApp().getString(R.string.hours) + " " + time;
            }
        }

        return time;
    }

    public String getSessionTime(DateTime checkinTime, DateTime checkoutTime) {
        // Both ends use the device's default time zone, giving a 12-hour time with AM/PM marker,
        // then day and short month.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mma, ddMMM");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(checkinTime.toDate()) + " - " + sdf.format(checkoutTime.toDate());
    }
}
