/*
 * Result of one distance lookup: the origin it was measured from, the distance as a number, and
 * the distance and travel time as display text. It is Parcelable so it can move between
 * components, and its fields are written and read in the same order.
 */
package com.evsaria.app.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class ParkingDistance implements Parcelable {

    //region Members
    public LatLng origin;
    /**
     * Numeric distance, which GoogleDistanceController copies from the distance value in the
     * response element.
     */
    public int distance;
    public String timeToReach;
    public String distanceString;
    //endregion

    //region Constructors
    public ParkingDistance(LatLng pOrigin, int pDistance, String timeToReach, String distanceString) {
        this.origin = pOrigin;
        this.distance = pDistance;
        this.timeToReach = timeToReach;
        this.distanceString = distanceString;
    }
    //endregion

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.origin, flags);
        dest.writeInt(this.distance);
        dest.writeString(this.timeToReach);
        dest.writeString(this.distanceString);
    }

    /**
     * Private, so instances come from a Parcel only through CREATOR. LatLng's class loader lets
     * readParcelable locate that class.
     */
    private ParkingDistance(Parcel in) {
        this.origin = in.readParcelable(LatLng.class.getClassLoader());
        this.distance = in.readInt();
        this.timeToReach = in.readString();
        this.distanceString = in.readString();
    }

    public static final Parcelable.Creator<ParkingDistance> CREATOR = new Parcelable.Creator<ParkingDistance>() {
        @Override
        public ParkingDistance createFromParcel(Parcel source) {
            return new ParkingDistance(source);
        }

        @Override
        public ParkingDistance[] newArray(int size) {
            return new ParkingDistance[size];
        }
    };
}
