package com.evsaria.app.controllers.interfaces;

import com.evsaria.app.models.response.ErrorResponse;

/**
 * Callback class for api response
 */
public interface ApiCallback<T> {

    /**
     * Is called immediately before request is executed
     *
     * @return Returns a boolean to indicate whether we should
     * proceed with the request or not
     */
    boolean preExecute();

    /**
     * Api response returned successfully
     *
     * @param response
     */
    void onSuccess(T response);

    /**
     * API request failed
     *
     * @param error
     */
    void onFailure(ErrorResponse error);
}
