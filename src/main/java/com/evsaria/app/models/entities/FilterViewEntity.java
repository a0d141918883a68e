/*
 * Pairs a FilterResponse with whether the user has selected it, and carries the pair between
 * components as a Parcelable. The flag is written as one byte and the filter through
 * Parcel.writeValue, and both are read back in that same order.
 */
package com.evsaria.app.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsaria.app.models.response.FilterResponse;

/**
 * a view entity for filter
 */
public class FilterViewEntity implements Parcelable {
    /**
     * is the filter selected
     */
    public boolean isSelected;
    /**
     * filter
     */
    public FilterResponse filter;


    /**
     * constructor
     *
     * @param filterResponse
     * @param isSelected
     */
    public FilterViewEntity(FilterResponse filterResponse, boolean isSelected) {
        this.filter = filterResponse;
        this.isSelected = isSelected;
    }

    protected FilterViewEntity(Parcel in) {
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        isSelected = in.readByte() != 0;
        filter = (FilterResponse) in.readValue(FilterResponse.class.getClassLoader());
    }

    public static final Creator<FilterViewEntity> CREATOR = new Creator<FilterViewEntity>() {
        @Override
        public FilterViewEntity createFromParcel(Parcel in) {
            return new FilterViewEntity(in);
        }

        @Override
        public FilterViewEntity[] newArray(int size) {
            return new FilterViewEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSelected ? 1 : 0));
        // writeValue accepts null. A non-null filter must be a type Parcel.writeValue supports,
        // such as Parcelable or Serializable, or writing throws.
        dest.writeValue(filter);
    }
}
