/*
 * Response holding a new auth token, its ttl and its creation string.
 */
package com.evsaria.app.models.response;

public class AuthTokenRefreshResponse {
    public String authToken;
    public long ttl;
    public String created;
}
