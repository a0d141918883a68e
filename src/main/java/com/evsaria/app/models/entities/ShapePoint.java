/*
 * Carries one shape point between screens as a Parcelable. writeToParcel writes lng and then lat
 * as two doubles. The private Parcel constructor, reached only through CREATOR, reads them back in
 * that same order.
 */
package com.evsaria.app.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One point of a parking area shape. The area's "coordinates" are GeoJSON pairs, so longitude
 * comes first.
 */
public class ShapePoint implements Parcelable {

    public double lng;
    public double lat;

    /**
     * Arguments come in GeoJSON order, longitude first: new ShapePoint(77.2090, 28.6139) sets lng
     * 77.2090 and lat 28.6139.
     */
    public ShapePoint(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }

    /**
     * Both fields are doubles, so reading lat before lng would swap the coordinates without any
     * error.
     */
    private ShapePoint(Parcel in) {
        this.lng = in.readDouble();
        this.lat = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.lng);
        dest.writeDouble(this.lat);
    }

    public static final Parcelable.Creator<ShapePoint> CREATOR = new Parcelable.Creator<ShapePoint>() {
        @Override
        public ShapePoint createFromParcel(Parcel source) {
            return new ShapePoint(source);
        }

        @Override
        public ShapePoint[] newArray(int size) {
            return new ShapePoint[size];
        }
    };
}
