/*
 * Converts an ApiError into the SDK's exception types: code -1004 becomes
 * HostUnreachableException, code -1007 becomes NoConnectionException, and any other code becomes
 * an ApiException built from the error itself.
 */
package com.bugfender.sdk.internal.errors.mapping;

import com.bugfender.sdk.internal.core.network.api.error.ApiError;
import com.bugfender.sdk.internal.errors.types.ApiException;
import com.bugfender.sdk.internal.errors.types.HostUnreachableException;
import com.bugfender.sdk.internal.errors.types.NoConnectionException;
import com.bugfender.sdk.internal.errors.types.SdkException;
import com.bugfender.sdk.internal.errors.types.WrappedException;

public final class ErrorMapper implements ExceptionMapper<ApiError> {

    @Override
    public SdkException toSdkException(ApiError apiError) {
        // Any exception raised while reading the error, including the NullPointerException from a
        // null apiError, is returned wrapped instead of thrown.
        try {
            switch (apiError.errorCode()) {
                case -1004:
                    return new HostUnreachableException(apiError.getMessage());

                case -1007:
                    return new NoConnectionException(apiError.getMessage());

                default:
                    return new ApiException(apiError);
            }
        } catch (Exception e) {
            return new WrappedException(e);
        }
    }

}
