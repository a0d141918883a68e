package com.bugfender.sdk.internal.errors.types;

/**
 * Exception thrown when the API host cannot be reached.
 * <p>
 * This class is an indicator and intentionally has no content
 */
public class HostUnreachableException extends ApiException {

    /**
     * Only the message is kept; no ApiError is attached as cause.
     */
    public HostUnreachableException(String message) {
        super(message);
    }
}
