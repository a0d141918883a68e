package com.evsaria.app.models.request;

import com.evsaria.app.config.constants.Constants;

/**
 * Body for email login and sign-up. deviceId identifies the phone the user signs in from.
 */
public class EmailLoginRequest {

    public String email;

    public String password;

    public String deviceId;

    /**
     * email and password must be non-null or a NullPointerException is thrown.
     */
    public EmailLoginRequest(String email, String password, String deviceId) {
        if (email == null) {
            throw new NullPointerException(Constants.EMAIL_NULL_MESSAGE);
        }

        if (password == null) {
            throw new NullPointerException(Constants.PASSWORD_NULL_MESSAGE);
        }

        this.email = email;
        this.password = password;
        this.deviceId = deviceId;
    }
}
