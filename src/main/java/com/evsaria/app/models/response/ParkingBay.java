/*
 * Parcelable parking bay whose availability state string is tested case-insensitively by the three
 * is-methods. Each of these returns false when the state is null or does not match. toString shows
 * bayName and falls back to the numeric id.
 */
package com.evsaria.app.models.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ParkingBay implements Parcelable {

    public long id;
    public GeoLocation geoLocation;
    public long parkingSubLotId;
    public String availabilityState;
    public Integer orientation;
    public String bayName;

    public static final Creator<ParkingBay> CREATOR = new Creator<ParkingBay>() {
        @Override
        public ParkingBay createFromParcel(Parcel source) {
            return new ParkingBay(source);
        }

        @Override
        public ParkingBay[] newArray(int size) {
            return new ParkingBay[size];
        }
    };

    public boolean isAvailable() {
        // For example, the states "available" and "Available" both return true, while null returns
        // false without calling equalsIgnoreCase.
        return availabilityState != null && availabilityState.equalsIgnoreCase("AVAILABLE");
    }

    public boolean isOffline() {
        return availabilityState != null && availabilityState.equalsIgnoreCase("OFFLINE");
    }

    public boolean isOccupied() {
        return availabilityState != null && availabilityState.equalsIgnoreCase("OCCUPIED");
    }

    @Override
    public String toString() {
        // A bay with id 7 and a null bayName prints as "7".
        return bayName != null ? bayName : String.valueOf(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // GeoLocation must be Parcelable for this call. The constructor reads it back with
        // GeoLocation's class loader at the same position.
        dest.writeParcelable(this.geoLocation, flags);
        dest.writeLong(this.parkingSubLotId);
        dest.writeString(this.availabilityState);
        // orientation goes through writeValue so that a null Integer survives the parcel. The
        // primitive ids are always written as plain longs.
        dest.writeValue(this.orientation);
        dest.writeString(this.bayName);
    }

    public ParkingBay() {
    }

    protected ParkingBay(Parcel in) {
        this.id = in.readLong();
        this.geoLocation = in.readParcelable(GeoLocation.class.getClassLoader());
        this.parkingSubLotId = in.readLong();
        this.availabilityState = in.readString();
        this.orientation = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bayName = in.readString();
    }
}
