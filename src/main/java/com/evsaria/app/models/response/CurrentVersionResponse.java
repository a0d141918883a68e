/*
 * Holds one integer version number, which is 0 when not set.
 */
package com.evsaria.app.models.response;

public class CurrentVersionResponse {

    public int currentVersion;

}
