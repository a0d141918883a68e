package com.evsaria.app.controllers.interfaces;

/**
 * Callback class for api response
 */
public interface ApiCallback2<T> {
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
