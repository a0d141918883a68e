// Stand-in for Bugfender SDK's ExceptionMapper: turns an error of type T into an SdkException.
package com.bugfender.sdk.internal.errors.mapping;

import com.bugfender.sdk.internal.errors.types.SdkException;

public interface ExceptionMapper<T> {

    SdkException toSdkException(T error);
}
