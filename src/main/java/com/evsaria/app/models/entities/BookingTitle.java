/*
 * Heading row of the booking list that holds only a title; its constructor fixes type to
 * Type.BookingList.HEADING.
 */
package com.evsaria.app.models.entities;

import com.evsaria.app.config.constants.Type;

public class BookingTitle extends BookingBase {

    public String title;

    public BookingTitle(String pTitle) {
        super(Type.BookingList.HEADING);
        title = pTitle;
    }

}
