/*
 * Wraps a single vehicle type string so it can travel in a Parcel. writeToParcel writes that one
 * string, and the Parcel constructor, reached through CREATOR, reads it back.
 */
package com.evsaria.app.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type of a user's vehicle, for example "CAR" or "BIKE".
 */
public class VehicleMaster implements Parcelable {

    private String vehicleType;

    /**
     * There is no setter, so an instance made with this constructor keeps vehicleType null.
     */
    public VehicleMaster() {
    }

    public VehicleMaster(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    protected VehicleMaster(Parcel in) {
        vehicleType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so a null vehicleType is written and read back as null.
        dest.writeString(vehicleType);
    }

    public static final Creator<VehicleMaster> CREATOR = new Creator<VehicleMaster>() {
        @Override
        public VehicleMaster createFromParcel(Parcel in) {
            return new VehicleMaster(in);
        }

        @Override
        public VehicleMaster[] newArray(int size) {
            return new VehicleMaster[size];
        }
    };
}
