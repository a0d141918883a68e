package com.evsaria.app.controllers.interfaces;

/**
 * Callback for a response or a failure message. Unlike ApiCallback it has no preExecute() gate
 * and no ErrorResponse.
 */
public interface ResponseCallback<T> {
    /**
     * Api response returned successfully
     *
     * @param response
     */
    void onResponse(T response);

    /**
     * API request failed
     *
     * @param errorMessage
     */
    void onFail(String errorMessage);
}
