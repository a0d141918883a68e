/*
 * Parcelable booking record that Gson fills from the keys in SerializedName; it nests a
 * ParkingSubLotStubResponse and a list of TransactionResponse. The Parcel constructor and
 * writeToParcel must handle the same eighteen fields in the same order. Boxed numbers go through
 * writeValue and readValue, so null values are kept instead of turning into 0.
 */
package com.evsaria.app.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConsumerBookings implements Parcelable {

    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("parkingSubLotId")
    public Integer parkingSubLotId;
    @Expose
    @SerializedName("userVehicleId")
    public Integer userVehicleId;
    @Expose
    @SerializedName("bookedCheckinTime")
    public String bookedCheckinTime;
    /**
     * Parsing follows the JSON key sessionDuration, not the field name bookingDuration.
     */
    @Expose
    @SerializedName("sessionDuration")
    public Integer bookingDuration;
    @Expose
    @SerializedName("apiVendorId")
    public Integer apiVendorId;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("reason")
    public String reason;
    @Expose
    @SerializedName("subOccasionId")
    public Integer subOccasionId;
    @Expose
    @SerializedName("createdAt")
    public String createdAt;
    @Expose
    @SerializedName("deleted")
    public Integer deleted;
    @Expose
    @SerializedName("updatedAt")
    public String updatedAt;
    @Expose
    @SerializedName("amount")
    public Integer amount;
    @Expose
    @SerializedName("serialNumber")
    public String serialNumber;
    @Expose
    @SerializedName("serialNumberType")
    public String serialNumberType;

    @Expose
    @SerializedName("parkingSubLot")
    public ParkingSubLotStubResponse parkingSubLot;

    /**
     * Starts as an empty list, so a record made with the no-argument constructor has a non-null
     * list. Gson replaces the list when the key is present.
     */
    @Expose
    @SerializedName("transactions")
    public List<TransactionResponse> transactions = new ArrayList<>();
    @Expose
    @SerializedName("bayName")
    public String bayName;

    public static final Creator<ConsumerBookings> CREATOR = new Creator<ConsumerBookings>() {
        @Override
        public ConsumerBookings createFromParcel(Parcel source) {
            return new ConsumerBookings(source);
        }

        @Override
        public ConsumerBookings[] newArray(int size) {
            return new ConsumerBookings[size];
        }
    };

    /**
     * Used to build a record in code. Every field stays null except transactions, which starts
     * empty.
     */
    public ConsumerBookings() {
    }

    protected ConsumerBookings(Parcel in) {
        // readValue returns null for a null written by writeValue, so absent numbers stay null.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.parkingSubLotId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userVehicleId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bookedCheckinTime = in.readString();
        this.bookingDuration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.apiVendorId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = in.readString();
        this.reason = in.readString();
        this.subOccasionId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.createdAt = in.readString();
        this.deleted = (Integer) in.readValue(Integer.class.getClassLoader());
        this.updatedAt = in.readString();
        this.amount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.serialNumber = in.readString();
        this.serialNumberType = in.readString();
        // readParcelable uses this class loader to find ParkingSubLotStubResponse.CREATOR.
        this.parkingSubLot = in.readParcelable(ParkingSubLotStubResponse.class.getClassLoader());
        // Rebuilds the list through TransactionResponse.CREATOR to match writeTypedList. The
        // result replaces the empty list set by the field initializer.
        this.transactions = in.createTypedArrayList(TransactionResponse.CREATOR);
        this.bayName = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write pairs with the read at the same position in the Parcel constructor. A new
        // field must go into both at the same place, for example after bayName in each.
        dest.writeValue(this.id);
        dest.writeValue(this.parkingSubLotId);
        dest.writeValue(this.userVehicleId);
        dest.writeString(this.bookedCheckinTime);
        dest.writeValue(this.bookingDuration);
        dest.writeValue(this.apiVendorId);
        dest.writeString(this.status);
        dest.writeString(this.reason);
        dest.writeValue(this.subOccasionId);
        dest.writeString(this.createdAt);
        dest.writeValue(this.deleted);
        dest.writeString(this.updatedAt);
        dest.writeValue(this.amount);
        dest.writeString(this.serialNumber);
        dest.writeString(this.serialNumberType);
        // The flags are passed on, so the nested object is written under the same conditions as
        // this one.
        dest.writeParcelable(this.parkingSubLot, flags);
        dest.writeTypedList(this.transactions);
        dest.writeString(this.bayName);
    }
}
