/*
 * Signals success or failure of an operation, carrying no data either way.
 */
package com.evsaria.app.controllers.interfaces;

public interface CallBack {

    void onSuccess();

    void onFailure();

}
