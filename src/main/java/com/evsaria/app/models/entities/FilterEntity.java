package com.evsaria.app.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * this entity contains all the filter that a user applies
 */
public class FilterEntity implements Parcelable {
    /**
     * lot type
     */
    public String[] subLotType = new String[1];
    /**
     * whether the parking spot is available
     */

    public Integer available;
    /**
     * whether book is available
     */
    public Integer booking;
    /**
     * whether is always open
     */
    public Integer alwaysOpen;
    /**
     * whether is in surface
     */
    public Integer openSurface;
    /**
     * whether is covered
     */
    public Integer covered;
    /**
     * whether is under ground
     */
    public Integer underground;
    /**
     * street side ?
     */
    public Integer streetSide;


    public static final Creator<FilterEntity> CREATOR = new Creator<FilterEntity>() {
        @Override
        public FilterEntity createFromParcel(Parcel source) {
            return new FilterEntity(source);
        }

        @Override
        public FilterEntity[] newArray(int size) {
            return new FilterEntity[size];
        }
    };

    /**
     * Starts with a single sublot type, "CAR"; the Integer filters stay null until set.
     */
    public FilterEntity() {
        // Default vehichle type is Car
        subLotType[0] = "CAR";
    }

    /**
     * Reads in the same order writeToParcel writes; readValue keeps null for unset filters, which
     * readInt could not.
     */
    protected FilterEntity(Parcel in) {
        available = (Integer) in.readValue(Integer.class.getClassLoader());
        booking = (Integer) in.readValue(Integer.class.getClassLoader());
        alwaysOpen = (Integer) in.readValue(Integer.class.getClassLoader());
        openSurface = (Integer) in.readValue(Integer.class.getClassLoader());
        covered = (Integer) in.readValue(Integer.class.getClassLoader());
        underground = (Integer) in.readValue(Integer.class.getClassLoader());
        streetSide = (Integer) in.readValue(Integer.class.getClassLoader());
        // createStringArray restores the written length, or null if null was written.
        subLotType = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used so null Integers survive the round trip.
        dest.writeValue(available);
        dest.writeValue(booking);
        dest.writeValue(alwaysOpen);
        dest.writeValue(openSurface);
        dest.writeValue(covered);
        dest.writeValue(underground);
        dest.writeValue(streetSide);
        dest.writeStringArray(subLotType);
    }


}
