/*
 * Holds an int value with its text form; a missing value reads as 0.
 */
package com.evsaria.app.models.response.google_distance;

public class ValueTextClass {

    private int value;
    private String text;

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
