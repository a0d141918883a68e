package com.evsaria.app.models.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parking a booked lot belongs to. The app reads none of its fields, so it carries none.
 */
public class ParkingStubResponse implements Parcelable {

    public ParkingStubResponse() {
    }

    protected ParkingStubResponse(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ParkingStubResponse> CREATOR = new Creator<ParkingStubResponse>() {
        @Override
        public ParkingStubResponse createFromParcel(Parcel source) {
            return new ParkingStubResponse(source);
        }

        @Override
        public ParkingStubResponse[] newArray(int size) {
            return new ParkingStubResponse[size];
        }
    };
}
