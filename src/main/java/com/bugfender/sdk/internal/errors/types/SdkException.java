package com.bugfender.sdk.internal.errors.types;

/**
 * Base exception for all SDK related errors.
 */
public class SdkException extends RuntimeException {

    public SdkException(String message) {
        super(message);
    }

    /**
     * The message becomes cause.toString(), or null when cause is null.
     */
    public SdkException(Throwable cause) {
        super(cause);
    }
}
