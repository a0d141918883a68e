// Stand-in for Bugfender SDK's ApiError: an error answered by the log server, with its error code.
package com.bugfender.sdk.internal.core.network.api.error;

public class ApiError extends Exception {

    private final int errorCode;

    public ApiError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int errorCode() {
        return errorCode;
    }
}
