/*
 * Gson body that BookingsController.createSession wraps in CreateSessionRequest to start a parking
 * session. The primitive fields userVehicleId, sessionDuration, amount and bayId are always
 * serialized and default to 0, whereas unset objects such as parkingSubLotId are dropped under
 * Gson's default settings.
 */
package com.evsaria.app.booking.models.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckInRequest {

    @SerializedName("userVehicleId")
    public int userVehicleId;

    @SerializedName("channel")
    public String channel;
    @SerializedName("channelType")
    public String channelType;
    @SerializedName("parkingSessionStatus")
    public String parkingSessionStatus;
    @SerializedName("paymentMode")
    public String paymentMode;
    @SerializedName("paymentMethod")
    public String paymentMethod;
    @SerializedName("paymentGateway")
    public String paymentGateway;
    @SerializedName("sessionType")
    public String sessionType;

    @SerializedName("sessionDuration")
    public int sessionDuration;

    @SerializedName("sessionCheckInTime")
    public String sessionCheckInTime;

    @SerializedName("amount")
    public double amount;

    @SerializedName("parkingSubLotId")
    public Long parkingSubLotId;

    @SerializedName("bayId")
    public long bayId;

    /**
     * Adjustments go out under the key transactionAdjustment here, not adjustmentList as in
     * BookingRequest.
     */
    @SerializedName("transactionAdjustment")
    public List<TransactionAdjustment> transactionAdjustment;

}
