/*
 * One step of a price grid: a cost for a duration, ordered by sequenceNumber and tied to a pricing
 * through pricingId. It is carried in a Parcel inside PricingSlotResponse lists. The nullable id
 * is written after the three ints, behind a presence byte, and the Parcel constructor reads in the
 * same order.
 */
package com.evsaria.app.models.response;

import android.os.Parcel;
import android.os.Parcelable;

public class PriceGridResponse implements Parcelable {
    public String priceStructure;
    public int cost;
    public int duration;
    public int sequenceNumber;
    public Long id;
    public long pricingId;

    /**
     * The arguments put id first, unlike the field order, but the body assigns each value by name,
     * so argument order does not affect which field gets which value.
     */
    public PriceGridResponse(Long id, String priceStructure, int cost, int duration, int sequenceNumber, long pricingId) {
        this.priceStructure = priceStructure;
        this.cost = cost;
        this.id = id;
        this.duration = duration;
        this.sequenceNumber = sequenceNumber;
        this.pricingId = pricingId;
    }

    public PriceGridResponse() {
    }

    protected PriceGridResponse(Parcel in) {
        this.priceStructure = in.readString();
        this.cost = in.readInt();
        this.duration = in.readInt();
        this.sequenceNumber = in.readInt();
        // A 0 byte restores a null id; otherwise the long that follows is boxed into id.
        this.id = in.readByte() == 0 ? null : in.readLong();
        this.pricingId = in.readLong();
    }

    public static final Creator<PriceGridResponse> CREATOR = new Creator<PriceGridResponse>() {
        @Override
        public PriceGridResponse createFromParcel(Parcel in) {
            return new PriceGridResponse(in);
        }

        @Override
        public PriceGridResponse[] newArray(int size) {
            return new PriceGridResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.priceStructure);
        dest.writeInt(this.cost);
        dest.writeInt(this.duration);
        dest.writeInt(this.sequenceNumber);
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeLong(this.pricingId);
    }
}
