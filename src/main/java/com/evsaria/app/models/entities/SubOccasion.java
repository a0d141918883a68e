package com.evsaria.app.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One dated part of an occasion. startTime and endTime are ISO-8601 text. bookingTimeType "IN"
 * lets the user pick times inside that window; any other value books the whole window.
 */
public class SubOccasion implements Parcelable {

    private int id;

    private String name;

    private String image;

    private String startTime;

    private String endTime;

    private String bookingTimeType;

    public SubOccasion() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getBookingTimeType() {
        return bookingTimeType;
    }

    /**
     * Must read in the order writeToParcel writes.
     */
    protected SubOccasion(Parcel in) {
        id = in.readInt();
        name = in.readString();
        image = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        bookingTimeType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(bookingTimeType);
    }

    public static final Creator<SubOccasion> CREATOR = new Creator<SubOccasion>() {
        @Override
        public SubOccasion createFromParcel(Parcel in) {
            return new SubOccasion(in);
        }

        @Override
        public SubOccasion[] newArray(int size) {
            return new SubOccasion[size];
        }
    };
}
