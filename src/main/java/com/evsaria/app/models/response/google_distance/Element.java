/*
 * Read-only model of one cell: its status plus duration and distance as value and text pairs.
 */
package com.evsaria.app.models.response.google_distance;

public class Element {
    private String status;
    private ValueTextClass duration;
    private ValueTextClass distance;

    public String getStatus() {
        return status;
    }

    public ValueTextClass getDuration() {
        return duration;
    }

    public ValueTextClass getDistance() {
        return distance;
    }
}
