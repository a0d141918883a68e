package com.evsaria.app.models.response;

/**
 * A failed call as the UI sees it: the HTTP-like status code and the server's message, which may
 * be null.
 */
public class ErrorResponse {

    public int statusCode;

    private String message;

    public ErrorResponse(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
