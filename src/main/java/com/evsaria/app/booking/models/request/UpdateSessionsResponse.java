/*
 * Empty type for updateSession's listener; Gson maps no fields from the reply.
 */
package com.evsaria.app.booking.models.request;

public class UpdateSessionsResponse {
}
