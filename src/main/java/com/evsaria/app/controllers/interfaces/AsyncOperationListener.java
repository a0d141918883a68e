/*
 * Reports an asynchronous result of type T, or a failure without details.
 */
package com.evsaria.app.controllers.interfaces;

public interface AsyncOperationListener<T>{

    void onSuccess(T result);

    void onFailure();
}
