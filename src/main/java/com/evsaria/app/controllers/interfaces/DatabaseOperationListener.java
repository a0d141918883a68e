/*
 * Receives a finished database operation's result as an untyped Object.
 */
package com.evsaria.app.controllers.interfaces;

public interface DatabaseOperationListener {

    public void onOperationFinished(Object result);
}
