/*
 * Base for booking list items, tagged with an int row type given by subclasses.
 */
package com.evsaria.app.models.entities;

public abstract class BookingBase {

    public int type;

    public BookingBase(int pType) {
        type = pType;
    }

    public BookingBase() {

    }
}
