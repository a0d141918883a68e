/*
 * Parcelable record of a sub-lot id and three collection amounts, filled by Gson from the
 * SerializedName keys. Each boxed field goes into the parcel as a presence byte, followed by its
 * value only when it is non-null. This lets null values survive a parcel round trip.
 */
package com.evsaria.app.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookableSubLot implements Parcelable {
    @Expose
    @SerializedName("subLotId")
    public Long subLotId;
    @Expose
    @SerializedName("parkingFeeCollection")
    public Integer parkingFeeCollection;
    @Expose
    @SerializedName("bookingSecurityCollection")
    public Integer bookingSecurityCollection;
    @Expose
    @SerializedName("convenienceFeeCollection")
    public Integer convenienceFeeCollection;

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Creator<BookableSubLot> CREATOR = new Creator<BookableSubLot>() {
        @Override
        public BookableSubLot createFromParcel(Parcel in) {
            return new BookableSubLot(in);
        }

        @Override
        public BookableSubLot[] newArray(int size) {
            return new BookableSubLot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Fields must be written in the same order that the Parcel constructor reads them. A field
        // written out of order would shift every later read.
        if (subLotId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(subLotId);
        }
        if (parkingFeeCollection == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(parkingFeeCollection);
        }
        if (bookingSecurityCollection == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(bookingSecurityCollection);
        }
        if (convenienceFeeCollection == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(convenienceFeeCollection);
        }
    }

    protected BookableSubLot(Parcel in) {
        // A 0 byte means null and skips the value read. For example, the bytes 1 then 42L restore
        // subLotId as 42, while a lone 0 restores null.
        subLotId = in.readByte() == 0 ? null : in.readLong();
        parkingFeeCollection = in.readByte() == 0 ? null : in.readInt();
        bookingSecurityCollection = in.readByte() == 0 ? null : in.readInt();
        convenienceFeeCollection = in.readByte() == 0 ? null : in.readInt();
    }
}
