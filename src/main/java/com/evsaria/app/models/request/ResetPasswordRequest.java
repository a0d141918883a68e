/*
 * Request body holding the email address passed to the constructor.
 */
package com.evsaria.app.models.request;

public class ResetPasswordRequest {
    public String email;

    public ResetPasswordRequest(String email) {
        this.email = email;
    }
}
