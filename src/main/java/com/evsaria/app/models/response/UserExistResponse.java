/*
 * Holds a single integer count and nothing else.
 */
package com.evsaria.app.models.response;

public class UserExistResponse {
    public int count;
}
