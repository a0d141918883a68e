/*
 * Request body holding the verification code passed to the constructor.
 */
package com.evsaria.app.models.request;

public class VerifyMobile {
    public String verificationCode;

    public VerifyMobile(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
