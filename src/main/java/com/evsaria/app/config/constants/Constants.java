/*
 * Groups display text for months and weekdays, login validation messages, a URL base, meridiem
 * markers, a time zone id and day-boundary time strings.
 */
package com.evsaria.app.config.constants;

public interface Constants {

    /**
     * The values are three-letter abbreviations except SEPTEMBER, which is "Sept", so text built
     * from them is not always three characters wide.
     */
    public interface Month {

        String JANUARY = "Jan";

        String FEBRUARY = "Feb";

        String MARCH = "Mar";

        String APRIL = "Apr";

        String MAY = "May";

        String JUNE = "Jun";

        String JULY = "Jul";

        String AUGUST = "Aug";

        String SEPTEMBER = "Sept";

        String OCTOBER = "Oct";

        String NOVEMBER = "Nov";

        String DECEMBER = "Dec";
    }

    public interface WeekDays {

        String MONDAY = "Monday";

        String TUESDAY = "Tuesday";

        String WEDNESDAY = "Wednesday";

        String THURSDAY = "Thursday";

        String FRIDAY = "Friday";

        String SATURDAY = "Saturday";

        String SUNDAY = "Sunday";
    }

    // EMAIL LOGIN
    String EMAIL_NULL_MESSAGE = "Email cannot be null";

    String PASSWORD_NULL_MESSAGE = "Password cannot be null";

    // FACEBOOK
    String FACEBOOK_GRAPH_URL = "https://graph.facebook.com/";

    // DATE TIME UTILS
    String MERIDIEM_AM = "AM";

    String MERIDIEM_PM = "PM";

    /**
     * The value is an IANA time zone identifier of the form accepted by TimeZone.getTimeZone.
     */
    String INDIA_CURRENCY_INSTANCE_KEY = "Asia/Kolkata";

    /**
     * Both times use 24-hour HH:mm:ss and together span a whole day, from 00:00:00 to 23:59:59.
     */
    String _24_hour_close_time = "23:59:59";

    String _24_hour_open_time = "00:00:00";

}
