/*
 * Moves a latitude/longitude pair through Parcels. writeToParcel writes lat and then lng, and the
 * Parcel constructor used by CREATOR reads them in the same order. This is the reverse of
 * ShapePoint's order.
 */
package com.evsaria.app.models.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A lat/lng pair in degrees.
 */
public class GeoLocation implements Parcelable {

    public double lat;
    public double lng;

    public GeoLocation() {
    }

    /**
     * Latitude comes first: new GeoLocation(28.6139, 77.2090) sets lat 28.6139 and lng 77.2090.
     */
    public GeoLocation(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * The reads must follow the write order in writeToParcel, or lat and lng are swapped.
     */
    protected GeoLocation(Parcel in) {
        this.lat = in.readDouble();
        this.lng = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
    }

    public static final Creator<GeoLocation> CREATOR = new Creator<GeoLocation>() {
        @Override
        public GeoLocation createFromParcel(Parcel source) {
            return new GeoLocation(source);
        }

        @Override
        public GeoLocation[] newArray(int size) {
            return new GeoLocation[size];
        }
    };
}
