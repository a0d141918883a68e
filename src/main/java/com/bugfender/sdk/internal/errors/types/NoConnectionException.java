package com.bugfender.sdk.internal.errors.types;

/**
 * Exception thrown when the device machine doesn't have a connection to internet.
 * <p>
 * This class is an indicator and intentionally has no content
 */
public class NoConnectionException extends ApiException {

    /**
     * Only the message is kept; no ApiError is attached as cause.
     */
    public NoConnectionException(String message) {
        super(message);
    }
}
