package com.evsaria.app.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A vehicle master: its id and its vehicleType, for example "CAR". The types are the same values
 * as the sub-lot types.
 */
public class FilterResponse implements Parcelable {

    public long id;
    public String vehicleType;

    /**
     * A named list type, so Gson and the request both know the element type.
     */
    public static class List extends ArrayList<FilterResponse> {
    }

    public FilterResponse() {
    }

    protected FilterResponse(Parcel in) {
        this.id = in.readLong();
        this.vehicleType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.vehicleType);
    }

    public static final Creator<FilterResponse> CREATOR = new Creator<FilterResponse>() {
        @Override
        public FilterResponse createFromParcel(Parcel source) {
            return new FilterResponse(source);
        }

        @Override
        public FilterResponse[] newArray(int size) {
            return new FilterResponse[size];
        }
    };
}
