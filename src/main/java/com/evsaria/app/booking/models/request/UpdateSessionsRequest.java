/*
 * Gson body that BookingsController.updateSession wraps in UpdateSessionRequest to change an
 * existing session identified by parkingSessionId. All ids and the amount are primitives, so each
 * is sent even when never set, as 0.
 */
package com.evsaria.app.booking.models.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateSessionsRequest {
    @SerializedName("userVehicleId")
    public int userVehicleId;
    @SerializedName("parkingSubLotId")
    public int parkingSubLotId;
    @SerializedName("parkingSessionStatus")
    public String parkingSessionStatus;
    @SerializedName("paymentMethod")
    public String paymentMethod;
    @SerializedName("paymentMode")
    public String paymentMode;
    @SerializedName("paymentGateway")
    public String paymentGateway;
    @SerializedName("sessionCheckInTime")
    public String sessionCheckInTime;
    @SerializedName("sessionCheckOutTime")
    public String sessionCheckOutTime;
    @SerializedName("amount")
    public double amount;
    @SerializedName("parkingSessionId")
    public long parkingSessionId;
    @SerializedName("adjustmentList")
    public List<AdjustmentList> adjustmentList;

    /**
     * Has the same two keys as TransactionAdjustment but no constructor, so callers fill the
     * public fields directly.
     */
    public static class AdjustmentList {
        @SerializedName("adjustmentType")
        public String adjustmentType;
        @SerializedName("amount")
        public int amount;
    }
}
