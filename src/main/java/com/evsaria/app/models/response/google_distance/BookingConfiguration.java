/*
 * Parcelable booking settings: parking-session and check-in minute values with defaults, three
 * Integer flags, a payment type, a pricing time and an occupied-bay flag. writeToParcel and the
 * protected Parcel constructor must handle the fields in the same order, because values are read
 * back by position. Pricing time and occupied bay are private so their accessors can swap a null
 * for a default.
 */
package com.evsaria.app.models.response.google_distance;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingConfiguration implements Parcelable {
    /**
     * Android rebuilds instances through this static field, which hands the Parcel to the
     * protected constructor.
     */
    public final static Creator<BookingConfiguration> CREATOR = new Creator<BookingConfiguration>() {
        @Override
        public BookingConfiguration createFromParcel(Parcel source) {
            return new BookingConfiguration(source);
        }

        @Override
        public BookingConfiguration[] newArray(int size) {
            return new BookingConfiguration[size];
        }
    };
    /**
     * Static and not final, so changing it affects both the starting pricingTime of later
     * instances and what getPricingTime returns for null.
     */
    public static int DEFAULT_PRICING_TIME = 240;
    public Integer parkingSessionIntervalInMinutes = 10;
    public Integer parkingSessionMaxMinutes = 360;
    public Integer checkInIntervalMinutes = 10;
    public Integer checkInTotalTimeMinutes = 360;
    public Integer checkInStartTimeMinutes = 30;
    /**
     * These flags have no default and stay null until set or unparcelled; writeValue and readValue
     * carry the null across.
     */
    public Integer isBookingDurationConfigurable;
    public Integer isBookingCheckInTimeConfigurable;
    public Integer isBookingBay;
    public String paymentType;
    private Integer pricingTime = DEFAULT_PRICING_TIME;
    private Integer useOccupiedBay = 0;
    public BookingConfiguration() {
    }

    public Integer getPricingTime() {
        // pricingTime can only be null after unparcelling a null, since the setter refuses null.
        if(pricingTime!=null) {
            return pricingTime;
        }
        return DEFAULT_PRICING_TIME;
    }

    public void setPricingTime(Integer pricingTime) {
        // A null argument is ignored, so the previous value is kept.
        if(pricingTime!=null) {
            this.pricingTime = pricingTime;
        }
    }

    public Integer getUseOccupiedBay() {
        if(useOccupiedBay!=null) {
            return useOccupiedBay;
        }
        return 0;
    }

    public void setUseOccupiedBay(Integer useOccupiedBay) {
        if(useOccupiedBay!=null) {
            this.useOccupiedBay = useOccupiedBay;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Integers go through writeValue, which also handles null; this order must match the reads
        // in the Parcel constructor.
        dest.writeValue(parkingSessionIntervalInMinutes);
        dest.writeValue(parkingSessionMaxMinutes);
        dest.writeValue(checkInIntervalMinutes);
        dest.writeValue(checkInTotalTimeMinutes);
        dest.writeValue(checkInStartTimeMinutes);
        dest.writeValue(isBookingDurationConfigurable);
        dest.writeValue(isBookingCheckInTimeConfigurable);
        dest.writeValue(isBookingBay);
        dest.writeString(paymentType);
        dest.writeValue(pricingTime);
        dest.writeValue(useOccupiedBay);
    }

    protected BookingConfiguration(Parcel in) {
        // Reads mirror the write order; swapping two Integer reads would silently give each field
        // the other's value.
        this.parkingSessionIntervalInMinutes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.parkingSessionMaxMinutes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.checkInIntervalMinutes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.checkInTotalTimeMinutes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.checkInStartTimeMinutes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isBookingDurationConfigurable = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isBookingCheckInTimeConfigurable = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isBookingBay = (Integer) in.readValue(Integer.class.getClassLoader());
        this.paymentType = in.readString();
        // Assigns directly and bypasses the setter's null guard, which is why getPricingTime falls
        // back to DEFAULT_PRICING_TIME.
        this.pricingTime = (Integer) in.readValue(Integer.class.getClassLoader());
        this.useOccupiedBay = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
