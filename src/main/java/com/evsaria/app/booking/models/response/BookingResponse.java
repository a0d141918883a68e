/*
 * Booking returned by createBooking: Gson fills it from the reply, and Parcelable lets the result
 * move between Android components. All thirteen fields are written and read in one fixed order.
 * Any change to one side must be mirrored on the other, or later values are read from the wrong
 * position. @Expose has an effect only if the Gson instance is set to skip fields without it.
 */
package com.evsaria.app.booking.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookingResponse implements Parcelable {

    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("parkingSubLotId")
    public int parkingSubLotId;
    @Expose
    @SerializedName("userVehicleId")
    public int userVehicleId;
    @Expose
    @SerializedName("bookingStartTime")
    public String bookingStartTime;
    @Expose
    @SerializedName("duration")
    public int duration;
    @Expose
    @SerializedName("apiVendorId")
    public String apiVendorId;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("amount")
    public int amount;
    @Expose
    @SerializedName("reason")
    public String reason;
    @Expose
    @SerializedName("subOccasionId")
    public String subOccasionId;
    /**
     * Held as bookingType in Java but read from the key paymentType, matching BookingRequest.
     */
    @Expose
    @SerializedName("paymentType")
    public String bookingType;
    @Expose
    @SerializedName("orderId")
    public String orderId;
    @Expose
    @SerializedName("parkingSessionId")
    public Long parkingSessionId;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.parkingSubLotId);
        dest.writeInt(this.userVehicleId);
        dest.writeString(this.bookingStartTime);
        dest.writeInt(this.duration);
        dest.writeString(this.apiVendorId);
        dest.writeString(this.status);
        dest.writeInt(this.amount);
        dest.writeString(this.reason);
        dest.writeString(this.subOccasionId);
        dest.writeString(this.bookingType);
        dest.writeString(this.orderId);
        // writeValue lets a null parkingSessionId (a booking not yet checked in) come back null.
        dest.writeValue(this.parkingSessionId);
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument one; it
     * gives Gson and callers a plain empty instance.
     */
    public BookingResponse() {
    }

    protected BookingResponse(Parcel in) {
        this.id = in.readInt();
        this.parkingSubLotId = in.readInt();
        this.userVehicleId = in.readInt();
        this.bookingStartTime = in.readString();
        this.duration = in.readInt();
        this.apiVendorId = in.readString();
        this.status = in.readString();
        this.amount = in.readInt();
        this.reason = in.readString();
        this.subOccasionId = in.readString();
        this.bookingType = in.readString();
        this.orderId = in.readString();
        // readValue returns the boxed Long, or null if null was written; the class loader passed
        // is the one for Long.
        this.parkingSessionId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to unparcel one instance and newArray to build typed arrays.
     */
    public static final Creator<BookingResponse> CREATOR = new Creator<BookingResponse>() {
        @Override
        public BookingResponse createFromParcel(Parcel source) {
            return new BookingResponse(source);
        }

        @Override
        public BookingResponse[] newArray(int size) {
            return new BookingResponse[size];
        }
    };
}
