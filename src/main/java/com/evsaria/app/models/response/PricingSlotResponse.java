/*
 * One pricing window of a sub-lot, made of a day, start and end minutes of that day, a type, an
 * active flag, a cyclic flag and the price grid steps. It travels in a Parcel inside
 * ParkingSubLotResponse's typed list. writeToParcel and the Parcel constructor share one order.
 * Presence bytes go in front of the nullable id and in front of the price grid list.
 */
package com.evsaria.app.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PricingSlotResponse implements Parcelable {
    public Long id;
    public int day = 0;
    public int startMinutesOfDay = 0;
    /**
     * Counted in minutes since midnight. Since 24 * 60 = 1440, a default slot runs from minute 0
     * to minute 1440, which is the whole day.
     */
    public int endMinutesOfDay = 24 * 60;
    public long parkingSubLotId;
    public String isActive = "1";
    public String type = "NORMAL";
    public ArrayList<PriceGridResponse> priceGrids;
    public int isCyclic = 0;

    public PricingSlotResponse() {
    }

    protected PricingSlotResponse(Parcel in) {
        this.id = in.readByte() == 0 ? null : in.readLong();
        this.day = in.readInt();
        this.startMinutesOfDay = in.readInt();
        this.endMinutesOfDay = in.readInt();
        this.parkingSubLotId = in.readLong();
        this.type = in.readString();
        // The presence byte tells a null list apart from an empty one. Byte 1 followed by a
        // zero-length list gives an empty ArrayList; byte 0 gives null.
        if (in.readByte() == 1) {
            priceGrids = new ArrayList<PriceGridResponse>();
            in.readList(priceGrids, PriceGridResponse.class.getClassLoader());
        } else {
            priceGrids = null;
        }
        this.isActive = in.readString();
        this.isCyclic = in.readInt();
    }

    public static final Creator<PricingSlotResponse> CREATOR = new Creator<PricingSlotResponse>() {
        @Override
        public PricingSlotResponse createFromParcel(Parcel in) {
            return new PricingSlotResponse(in);
        }

        @Override
        public PricingSlotResponse[] newArray(int size) {
            return new PricingSlotResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves type "NORMAL", isActive "1", isCyclic 0 and priceGrids null at their field defaults.
     */
    public PricingSlotResponse(Long id, int day, int startMinutesOfDay, int endMinutesOfDay, long parkingSubLotId) {
        this.id = id;
        this.day = day;
        this.startMinutesOfDay = startMinutesOfDay;
        this.endMinutesOfDay = endMinutesOfDay;
        this.parkingSubLotId = parkingSubLotId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable id framed by a presence byte: 0 alone for null, or 1 followed by the long.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeInt(this.day);
        dest.writeInt(this.startMinutesOfDay);
        dest.writeInt(this.endMinutesOfDay);
        dest.writeLong(this.parkingSubLotId);
        dest.writeString(this.type);
        if (priceGrids == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(priceGrids);
        }
        dest.writeString(this.isActive);
        dest.writeInt(this.isCyclic);
    }
}
