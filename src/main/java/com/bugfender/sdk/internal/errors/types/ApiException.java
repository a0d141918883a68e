/*
 * Defines the SDK exception for API failures, which is built from either an ApiError or a plain
 * message.
 */
package com.bugfender.sdk.internal.errors.types;

import com.bugfender.sdk.internal.core.network.api.error.ApiError;

/**
 * Exception thrown from the API service.
 */
public class ApiException extends SdkException {

    public ApiException(ApiError apiError) {
        super(apiError);
    }

    public ApiException(String message) {
        super(message);
    }
}
