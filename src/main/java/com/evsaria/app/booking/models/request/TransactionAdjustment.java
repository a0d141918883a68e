/*
 * One adjustment line, made of a type and a whole-number amount, sent inside the adjustment lists
 * of BookingRequest and CheckInRequest.
 */
package com.evsaria.app.booking.models.request;

import com.google.gson.annotations.SerializedName;

public class TransactionAdjustment {

    @SerializedName("amount")
    public int amount;
    @SerializedName("adjustmentType")
    public String adjustmentType;

    public TransactionAdjustment(String type, int amount) {
        adjustmentType=type;
        this.amount=amount;
    }
}
