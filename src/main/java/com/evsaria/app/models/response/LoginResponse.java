/*
 * Login result with user id, auth token, ttl and created string. The constructor takes created
 * before auth.
 */
package com.evsaria.app.models.response;

public class LoginResponse {
    public long userId;
    public String auth;
    public long ttl;
    public String created;

    public LoginResponse(long userId, String created, String auth, long ttl) {
        this.userId = userId;
        this.auth = auth;
        this.ttl = ttl;
        this.created = created;
    }

}
