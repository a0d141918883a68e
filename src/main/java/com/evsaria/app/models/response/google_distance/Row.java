/*
 * Read-only model wrapping one row's list of Element cells.
 */
package com.evsaria.app.models.response.google_distance;

import java.util.ArrayList;

public class Row {
    private ArrayList<Element> elements;

    public ArrayList<Element> getElements() {
        return elements;
    }
}
