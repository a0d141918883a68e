/*
 * Session created by createSession, as Gson reads it from the reply. id is a boxed Long and stays
 * null if the key is missing, while the int fields fall back to 0.
 */
package com.evsaria.app.booking.models.response;

import com.google.gson.annotations.SerializedName;

public class CheckInResponse {

    @SerializedName("id")
    public Long id;
    @SerializedName("userVehicleId")
    public int userVehicleId;
    @SerializedName("parkingSubLotId")
    public int parkingSubLotId;
    @SerializedName("sessionDuration")
    public int sessionDuration;
    @SerializedName("sessionCheckInTime")
    public String sessionCheckInTime;
    @SerializedName("sessionCheckOutTime")
    public String sessionCheckOutTime;
    @SerializedName("amount")
    public int amount;
    @SerializedName("orderId")
    public String orderId;

}
