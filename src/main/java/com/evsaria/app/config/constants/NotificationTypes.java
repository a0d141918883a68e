/*
 * Lists the lowercase snake_case type strings that notifications carry, one constant per kind.
 */
package com.evsaria.app.config.constants;

public interface NotificationTypes {

    String BOOKING_SCHEDULED = "booking_scheduled";

    String GENERAL_MESSAGE = "general_message";

    String CHECKED_IN = "checked_in";

    String CHECKED_OUT = "checked_out";

    String CONFIRMED = "confirmed";
}
