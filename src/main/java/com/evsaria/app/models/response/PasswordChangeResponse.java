/*
 * Server reply to a password change, carrying only a boolean status.
 */
package com.evsaria.app.models.response;

public class PasswordChangeResponse {
    public boolean status;
}
