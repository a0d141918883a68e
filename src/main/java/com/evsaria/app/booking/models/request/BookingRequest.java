/*
 * Gson body that BookingsController.createBooking wraps in CreateBookingRequest; each field's JSON
 * key comes from its @SerializedName. With Gson's default settings, unset boxed fields are left
 * out, while the primitive bayId is always written, as 0 if never set.
 */
package com.evsaria.app.booking.models.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingRequest {
    @SerializedName("amount")
    public Double amount;
    @SerializedName("bayId")
    public long bayId;
    @SerializedName("bookedCheckinTime")
    public String bookedCheckinTime;
    @SerializedName("bookingDuration")
    public Integer bookingDuration;
    @SerializedName("parkingSubLotId")
    public Long parkingSubLotId;
    @SerializedName("paymentGateway")
    public String paymentGateway;
    @SerializedName("paymentMethod")
    public String paymentMethod;
    @SerializedName("reason")
    public String reason;
    @SerializedName("paymentMode")
    public String paymentMode;
    @SerializedName("sessionDuration")
    public Integer sessionDuration;
    @SerializedName("sessionType")
    public String sessionType;
    @SerializedName("special")
    public String special;
    @SerializedName("subOccasionId")
    public Integer subOccasionId;
    @SerializedName("userVehicleId")
    public Integer userVehicleId;
    @SerializedName("paymentMerchant")
    public String paymentMerchant;
    @SerializedName("apiVendorId")
    public String apiVendorId;
    @SerializedName("channel")
    public String channel;
    @SerializedName("channelType")
    public String channelType;
    @SerializedName("paymentType")
    public String bookingType;
    @SerializedName("subReason")
    public String subReason;
    /**
     * Holds the same element type that CheckInRequest sends, under the key adjustmentList.
     */
    @SerializedName("adjustmentList")
    public List<TransactionAdjustment> adjustmentList;
}
