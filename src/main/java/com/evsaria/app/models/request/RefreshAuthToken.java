/*
 * Request body holding a boxed user id, which may be null.
 */
package com.evsaria.app.models.request;

public class RefreshAuthToken {
    public Long userId;

    public RefreshAuthToken(Long userId) {
        this.userId = userId;
    }
}
