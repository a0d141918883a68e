/*
 * Gson target for a JSON array of ConsumerBookings records.
 */
package com.evsaria.app.models.response;

import java.util.ArrayList;

public class ConsumerBookingsList extends ArrayList<ConsumerBookings> {
}
