package com.bugfender.sdk.internal.errors.types;

/**
 * Wraps an exception from an exterior source.
 */
public class WrappedException extends SdkException {

    /**
     * The message is cause.toString(), so the wrapped type stays visible.
     */
    public WrappedException(Throwable cause) {
        super(cause);
    }
}
