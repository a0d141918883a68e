/*
 * A slim sub-lot record with id, parkingLotId and its nested lot stub, filled from JSON by Gson
 * and passed in a Parcel. Each nullable Integer is framed by a presence byte: 0 for null, or 1
 * followed by the int. Both Parcel methods keep the order id, parkingLotId, parkingLots.
 */
package com.evsaria.app.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParkingSubLotStubResponse implements Parcelable {
    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("parkingLotId")
    public Integer parkingLotId;
    @Expose
    @SerializedName("parkingLots")
    public ParkingLotStubResponse parkingLots;

    protected ParkingSubLotStubResponse(Parcel in) {
        // A 0 byte means a null id; any other byte means an int follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            parkingLotId = null;
        } else {
            parkingLotId = in.readInt();
        }
        // writeValue stored the nested stub's type tag. It is therefore rebuilt through
        // ParkingLotStubResponse's own Parcel code, or returned as null.
        parkingLots = (ParkingLotStubResponse) in.readValue(ParkingLotStubResponse.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        if (parkingLotId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(parkingLotId);
        }
        dest.writeValue(parkingLots);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ParkingSubLotStubResponse> CREATOR = new Parcelable.Creator<ParkingSubLotStubResponse>() {
        @Override
        public ParkingSubLotStubResponse createFromParcel(Parcel in) {
            return new ParkingSubLotStubResponse(in);
        }

        @Override
        public ParkingSubLotStubResponse[] newArray(int size) {
            return new ParkingSubLotStubResponse[size];
        }
    };
}
