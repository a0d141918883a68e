/*
 * Read-only model of a reply holding a status string and its list of rows.
 */
package com.evsaria.app.models.response.google_distance;

import java.util.ArrayList;

public class GoogleResponse {
    private String status;
    private ArrayList<Row> rows;

    public String getStatus() {
        return status;
    }

    public ArrayList<Row> getRows() {
        return rows;
    }
}
