/*
 * Defines an SdkException that is built from a single error message string.
 */
package com.bugfender.sdk.internal.errors.types.api;

import com.bugfender.sdk.internal.errors.types.SdkException;

public class GenericApiException extends SdkException {

    public GenericApiException(String error) {
        super(error);
    }
}
