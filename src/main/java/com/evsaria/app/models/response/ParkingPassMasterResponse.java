/*
 * Describes a pass offered at a parking lot, with its type, vehicle type, price, count and active
 * flag, and carries it in a Parcel. The Parcel constructor reads fields in the order writeToParcel
 * writes them. id is the only nullable field, and a presence byte goes in front of it.
 */
package com.evsaria.app.models.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ParkingPassMasterResponse implements Parcelable {
    public Long id;
    public String name;
    public String passType;
    public String vehicleType;
    public int price;
    public int numbers = 1;
    public String isActive = "1";
    public int parkingId;

    protected ParkingPassMasterResponse(Parcel in) {
        // A 0 byte means id was null; otherwise a long follows, as written by writeToParcel.
        if (in.readByte() == 0) {
            id = null;
        } else {
            this.id = in.readLong();
        }
        this.name = in.readString();
        this.passType = in.readString();
        this.vehicleType = in.readString();
        this.price = in.readInt();
        this.numbers = in.readInt();
        this.isActive = in.readString();
        this.parkingId = in.readInt();
    }

    /**
     * Sets every field from its argument without checks. A null id is later written to a Parcel as
     * a single 0 byte.
     */
    public ParkingPassMasterResponse(Long id, String name, String passType, String vehicleType, int price, int numbers, String isActive, int parkingId) {
        this.id = id;
        this.name = name;
        this.passType = passType;
        this.vehicleType = vehicleType;
        this.price = price;
        this.numbers = numbers;
        this.isActive = isActive;
        this.parkingId = parkingId;
    }

    /**
     * ParkingLotResponse uses this factory to rebuild each element of its typed passes list.
     */
    public static final Creator<ParkingPassMasterResponse> CREATOR = new Creator<ParkingPassMasterResponse>() {
        @Override
        public ParkingPassMasterResponse createFromParcel(Parcel in) {
            return new ParkingPassMasterResponse(in);
        }

        @Override
        public ParkingPassMasterResponse[] newArray(int size) {
            return new ParkingPassMasterResponse[size];
        }
    };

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
            dest.writeLong(this.id);
        }
        dest.writeString(this.name);
        dest.writeString(this.passType);
        dest.writeString(this.vehicleType);
        dest.writeInt(this.price);
        dest.writeInt(this.numbers);
        dest.writeString(this.isActive);
        dest.writeInt(this.parkingId);
    }
}
