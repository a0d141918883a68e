/*
 * Gson target for a JSON array of ConsumerSessions records.
 */
package com.evsaria.app.models.response;

import java.util.ArrayList;

public class ConsumerSessionList extends ArrayList<ConsumerSessions> {
}
