/*
 * Gson target for one session record, keyed by SerializedName, with a nested GeoLocation that
 * holds lat and lng. The int and double fields have no initializers, so they are 0 when their key
 * is absent, while the String fields stay null. Unlike ConsumerBookings, this class is not
 * Parcelable.
 */
package com.evsaria.app.models.response;

import com.google.gson.annotations.SerializedName;

public class ConsumerSessions{

    @SerializedName("id")
    public int id;

    @SerializedName("parkingSubLotId")
    public int parkingSubLotId;

    @SerializedName("userVehicleId")
    public int userVehicleId;

    /**
     * bookingId is read as a String, unlike the int id fields around it.
     */
    @SerializedName("bookingId")
    public  String bookingId;

    @SerializedName("parkingLotName")
    public String parkingLotName;

    @SerializedName("geoLocation")
    public GeoLocation geoLocation;

    @SerializedName("parkingAddress")
    public String parkingAddress;

    @SerializedName("sessionType")
    public String sessionType;

    @SerializedName("bookingStartTime")
    public String bookingStartTime;

    @SerializedName("bookingDuration")
    public int bookingDuration;

    @SerializedName("sessionCheckInTime")
    public String sessionCheckInTime;

    @SerializedName("sessionCheckOutTime")
    public String sessionCheckOutTime;

    @SerializedName("sessionDuration")
    public int sessionDuration;

    @SerializedName("sessionTransactionStatus")
    public String sessionTransactionStatus;

    @SerializedName("parkingBayName")
    public String parkingBayName;

    @SerializedName("parkingBayId")
    public int parkingBayId;

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("serialNumber")
    public String serialNumber;

    @SerializedName("bookingSerialNumber")
    public String bookingSerialNumber;

    @SerializedName("amount")
    public int amount;

    /**
     * The JSON key is currency, while the field is named currencyCode.
     */
    @SerializedName("currency")
    public String currencyCode;

    @SerializedName("status")
    public String status;

    @SerializedName("paymentType")
    public String paymentType;

    /**
     * Holds the lat and lng of the geoLocation object; a missing key leaves 0.0.
     */
    public static class GeoLocation{

        @SerializedName("lat")
        public double lat;

        @SerializedName("lng")
        public double lng;
    }
}
