/*
 * Holds one sub-lot of a parking lot: capacity, photos, booking costs and settings, plus its
 * pricing slots. It travels in a Parcel as part of ParkingLotResponse's subLots list.
 * writeToParcel and the private Parcel constructor walk the fields in one shared order. The nested
 * pricing slots and the booking configuration are written as Parcelables, so each rebuilds itself.
 */
package com.evsaria.app.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsaria.app.models.response.google_distance.BookingConfiguration;

import java.util.ArrayList;

public class ParkingSubLotResponse implements Parcelable {
    public Long id;
    public String type;
    public int capacity;
    public String collectionModel;
    public String taxiTime;
    public String insidePhoto;
    public long parkingLotId;
    public ArrayList<PricingSlotResponse> pricingSlots;
    public String availability;
    public int bookingSecurity;
    public double fourHourCost;
    public int convenienceFee;
    public String bookingNotes;
    public BookingConfiguration bookingConfiguration;

    /**
     * ParkingLotResponse calls this through createTypedArrayList. Because the Parcel constructor
     * is private, this factory is the only way to build a sub-lot from a Parcel.
     */
    public static final Creator<ParkingSubLotResponse> CREATOR = new Creator<ParkingSubLotResponse>() {
        @Override
        public ParkingSubLotResponse createFromParcel(Parcel source) {
            return new ParkingSubLotResponse(source);
        }

        @Override
        public ParkingSubLotResponse[] newArray(int size) {
            return new ParkingSubLotResponse[size];
        }
    };

    public ParkingSubLotResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a type tag, so a null id is restored as null by readValue.
        dest.writeValue(id);
        dest.writeString(this.type);
        dest.writeInt(this.capacity);
        dest.writeString(this.collectionModel);
        dest.writeString(this.taxiTime);
        dest.writeString(this.insidePhoto);
        dest.writeLong(this.parkingLotId);
        // PricingSlotResponse is Parcelable, not Serializable
        dest.writeTypedList(pricingSlots);
        dest.writeString(this.availability);
        dest.writeInt(this.bookingSecurity);
        dest.writeDouble(this.fourHourCost);
        dest.writeInt(this.convenienceFee);
        dest.writeString(this.bookingNotes);
        dest.writeParcelable(this.bookingConfiguration, flags);

    }

    private ParkingSubLotResponse(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.type = in.readString();
        this.capacity = in.readInt();
        this.collectionModel = in.readString();
        this.taxiTime = in.readString();
        this.insidePhoto = in.readString();
        this.parkingLotId = in.readLong();
        // writeTypedList writes a -1 length for a null list, and createTypedArrayList turns that
        // back into null, not into an empty list.
        this.pricingSlots = in.createTypedArrayList(PricingSlotResponse.CREATOR);
        this.availability = in.readString();
        this.bookingSecurity = in.readInt();
        this.fourHourCost = in.readDouble();
        this.convenienceFee = in.readInt();
        this.bookingNotes = in.readString();
        this.bookingConfiguration = in.readParcelable(BookingConfiguration.class.getClassLoader());
    }
}
