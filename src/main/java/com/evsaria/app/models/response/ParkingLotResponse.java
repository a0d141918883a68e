/*
 * Holds one parking lot as received from the server, with its sub-lots, passes, photos, opening
 * hours and regional settings. getPosition lets the clustering library place the lot on a map, and
 * the Parcel code lets Android components pass the lot to each other. writeToParcel and the Parcel
 * constructor must visit fields in the same sequence. That sequence is the write order, not the
 * order the fields are declared in. equals and hashCode use id together with parkingId, so lots
 * matching on both count as one in sets and maps.
 */
package com.evsaria.app.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;

public class ParkingLotResponse implements ClusterItem, Parcelable {
    public int avgParkingWeekday;
    public int avgParkingWeekend;
    public String bookingState;
    public String parkingArea;
    public String parkingAreaType;
    public String supportedLanguage;
    public String supportedCurrency;
    public String timeZone;
    public String licenseNumberPlateFormat;
    public String reportingEmailId;
    public String paymentGateway;
    public String mobileNumberFormat;
    public String reportingMobileNumber;
    public String country;

    /**
     * Factory Android calls to rebuild lots from a Parcel; it hands the Parcel to the protected
     * Parcel constructor.
     */
    public static final Creator<ParkingLotResponse> CREATOR = new Creator<ParkingLotResponse>() {
        @Override
        public ParkingLotResponse createFromParcel(Parcel source) {
            return new ParkingLotResponse(source);
        }

        @Override
        public ParkingLotResponse[] newArray(int size) {
            return new ParkingLotResponse[size];
        }
    };
    public Long id;
    public String name;
    public int parkingId;
    public String parkingAddress;
    public String landmark;
    public String openTime;
    public String closeTime;
    public String leftPhoto;
    public String rightPhoto;
    public String frontPhoto;
    public String parkingType;
    public String parkingOwner;
    public String collectionAt;
    public String ticketingSystem;
    public String extraNotes;
    public GeoLocation geoLocation;

    public double metreDistance;
    /**
     * Written with writeTypedList, so a null list stays null after a round trip, and each element
     * is rebuilt through ParkingSubLotResponse.CREATOR.
     */
    public ArrayList<ParkingSubLotResponse> subLots;
    public ArrayList<ParkingPassMasterResponse> passes;
    public String parkingUpdatedAt;
    public String parkingUpdatedBy;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ParkingLotResponse that = (ParkingLotResponse) o;

        // Equal only when both ids are non-null and match and parkingId also matches. A lot with a
        // null id equals nothing but itself, which the reference check above catches.
        return null != id && null != that.id && id.equals(that.id) && parkingId == that.parkingId;
    }

    @Override
    public int hashCode() {
        // Keeps to the rule in equals. A null id gives 0. For id 5 and parkingId 2,
        // Long.hashCode(5) is 5, so the result is 31 * 5 + 2 = 157.
        return id != null ? 31 * id.hashCode() + parkingId : 0;
    }

    @Override
    public LatLng getPosition() {
        // A lot with no geoLocation is placed at latitude 0, longitude 0 instead of failing, so it
        // still joins the clustered items.
        if (geoLocation == null)
            return new LatLng(0, 0);

        return new LatLng(geoLocation.lat, geoLocation.lng);
    }

    /**
     * Leaves every field at its Java default or null.
     */
    public ParkingLotResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag ahead of the Long, so a null id is written too and
        // readValue returns it as null.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.parkingId);
        dest.writeString(this.parkingAddress);
        dest.writeString(this.landmark);
        dest.writeString(this.openTime);
        dest.writeString(this.closeTime);
        dest.writeString(this.leftPhoto);
        dest.writeString(this.rightPhoto);
        dest.writeString(this.frontPhoto);
        dest.writeString(this.parkingType);
        dest.writeString(this.parkingOwner);
        dest.writeString(this.collectionAt);
        dest.writeString(this.ticketingSystem);
        dest.writeString(this.extraNotes);
        // If geoLocation is null, writeParcelable writes a null marker, which readParcelable turns
        // back into null.
        dest.writeParcelable(this.geoLocation, flags);
        dest.writeDouble(this.metreDistance);
        dest.writeTypedList(this.subLots);
        dest.writeTypedList(this.passes);
        // The two averages come after the lists here, not where they are declared; the Parcel
        // constructor reads them at the same point.
        dest.writeInt(this.avgParkingWeekday);
        dest.writeInt(this.avgParkingWeekend);
        dest.writeString(this.parkingUpdatedAt);
        dest.writeString(this.parkingUpdatedBy);
        dest.writeString(this.bookingState);
        dest.writeString(this.parkingArea);
        dest.writeString(this.parkingAreaType);
        dest.writeString(this.supportedLanguage);
        dest.writeString(this.supportedCurrency);
        dest.writeString(this.timeZone);
        dest.writeString(this.licenseNumberPlateFormat);
        dest.writeString(this.reportingEmailId);
        dest.writeString(this.paymentGateway);
        dest.writeString(this.mobileNumberFormat);
        dest.writeString(this.reportingMobileNumber);
        dest.writeString(this.country);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Adding, removing or moving a field on only
     * one side shifts every later read.
     */
    protected ParkingLotResponse(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.parkingId = in.readInt();
        this.parkingAddress = in.readString();
        this.landmark = in.readString();
        this.openTime = in.readString();
        this.closeTime = in.readString();
        this.leftPhoto = in.readString();
        this.rightPhoto = in.readString();
        this.frontPhoto = in.readString();
        this.parkingType = in.readString();
        this.parkingOwner = in.readString();
        this.collectionAt = in.readString();
        this.ticketingSystem = in.readString();
        this.extraNotes = in.readString();
        this.geoLocation = in.readParcelable(GeoLocation.class.getClassLoader());
        this.metreDistance = in.readDouble();
        this.subLots = in.createTypedArrayList(ParkingSubLotResponse.CREATOR);
        this.passes = in.createTypedArrayList(ParkingPassMasterResponse.CREATOR);
        this.avgParkingWeekday = in.readInt();
        this.avgParkingWeekend = in.readInt();
        this.parkingUpdatedAt = in.readString();
        this.parkingUpdatedBy = in.readString();
        this.bookingState = in.readString();
        this.parkingArea = in.readString();
        this.parkingAreaType = in.readString();
        this.supportedLanguage = in.readString();
        this.supportedCurrency = in.readString();
        this.timeZone = in.readString();
        this.licenseNumberPlateFormat = in.readString();
        this.reportingEmailId = in.readString();
        this.paymentGateway = in.readString();
        this.mobileNumberFormat = in.readString();
        this.reportingMobileNumber = in.readString();
        this.country = in.readString();
    }

    public static class List extends ArrayList<ParkingSubLotResponse> {
    }
}
