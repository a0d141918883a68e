package com.evsaria.app.models.entities;

/**
 * Title row with the fixed type 1, set through BookingBase.
 */
public class BookingTitle extends BookingBase {

    public String title;

    public BookingTitle(String pTitle) {
        super(1);
        title = pTitle;
    }

}
