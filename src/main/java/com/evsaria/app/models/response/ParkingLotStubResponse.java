/*
 * A slim lot record with id, name, parkingId, location and a nested parkings object, filled from
 * JSON through the Gson annotations and passed in a Parcel. Each nullable Integer is framed by a
 * presence byte: 0 for null, or 1 followed by the int. writeToParcel and the Parcel constructor
 * must keep one field order.
 */
package com.evsaria.app.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParkingLotStubResponse implements Parcelable {
    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("parkingId")
    public Integer parkingId;
    @Expose
    @SerializedName("geoLocation")
    public GeoLocation geoLocation;
    @Expose
    @SerializedName("parkings")
    public ParkingStubResponse parkings;

    protected ParkingLotStubResponse(Parcel in) {
        // A 0 byte marks a null id; any other byte means an int follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        name = in.readString();
        // Same framing for parkingId, read right after name because that is where writeToParcel
        // puts it.
        if (in.readByte() == 0) {
            parkingId = null;
        } else {
            parkingId = in.readInt();
        }
        // readValue depends on the type tag that writeValue stored, so a null geoLocation or
        // parkings object comes back as null.
        geoLocation = (GeoLocation) in.readValue(GeoLocation.class.getClassLoader());
        parkings = (ParkingStubResponse) in.readValue(ParkingStubResponse.class.getClassLoader());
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
        dest.writeString(name);
        if (parkingId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(parkingId);
        }
        dest.writeValue(geoLocation);
        dest.writeValue(parkings);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ParkingLotStubResponse> CREATOR = new Parcelable.Creator<ParkingLotStubResponse>() {
        @Override
        public ParkingLotStubResponse createFromParcel(Parcel in) {
            return new ParkingLotStubResponse(in);
        }

        @Override
        public ParkingLotStubResponse[] newArray(int size) {
            return new ParkingLotStubResponse[size];
        }
    };
}
