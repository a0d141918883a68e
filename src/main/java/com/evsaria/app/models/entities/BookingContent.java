/*
 * Holds one booking from the booking list, with its parking, bay, session and payment details, and
 * carries it between Android components as a Parcelable. It extends BookingBase so that its list
 * row type travels with it. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, ending with the inherited type. CREATOR rebuilds instances from a Parcel
 * through that constructor.
 */
package com.evsaria.app.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsaria.app.models.response.GeoLocation;

public class BookingContent extends BookingBase implements Parcelable {
    public GeoLocation geoLocation;
    /**
     * Declared as a long, but the public constructor fills it from an int id.
     */
    public long id;
    public String parkingName;
    public String parkingAddress;
    public int sessionDuration;
    public String bookingAmountPaid;

    public String serialNumber;
    public String paymentType;
    public String status;
    public String bayName;
    public int parkingSublotID;
    public String sessionCheckInTime;
    public String sessionTransationStatus;
    public String sessionCheckOutTime;
    public String bookingID;
    public String bookingSerialNumber;
    public String sessionType;
    public String bookingStartTime;
    public int bookingDuration;
    public String currencyCode;
    public int vehicleId;

    /**
     * pBookingListType goes to BookingBase as the row type, and pLat and pLong are wrapped into a
     * new GeoLocation.
     */
    public BookingContent(int pId, int pVehicleId, String pParkingName, String pParkingAddress,
                          int pSessionDuration, String pBookingAmountPaid, double pLat, double pLong,
                          String pSerialNumber, String pStatus, String pBayName, String pPaymentType,
                          int pBookingListType, int pParkingSublotID, String pSessionCheckInTime,
                          String pSessionTransationStatus, String pSessionCheckOutTime, String pBookingID,
                          String pBookingSerialNumber, String pSessionType, String pBookingStartTime,
                          int pBookingDuration, String pCurrencyCode) {
        super(pBookingListType);
        this.id = pId;
        this.vehicleId = pVehicleId;
        this.parkingName = pParkingName;
        this.parkingAddress = pParkingAddress;
        this.sessionDuration = pSessionDuration;
        this.bookingAmountPaid = pBookingAmountPaid;
        this.paymentType = pPaymentType;
        this.geoLocation = new GeoLocation(pLat, pLong);
        this.serialNumber = pSerialNumber;
        this.status = pStatus;
        this.bayName = pBayName;
        this.parkingSublotID = pParkingSublotID;
        this.sessionCheckInTime = pSessionCheckInTime;
        this.sessionTransationStatus = pSessionTransationStatus;
        this.sessionCheckOutTime = pSessionCheckOutTime;
        this.bookingID = pBookingID;
        this.bookingSerialNumber = pBookingSerialNumber;
        this.sessionType = pSessionType;
        this.bookingStartTime = pBookingStartTime;
        this.bookingDuration = pBookingDuration;
        this.currencyCode = pCurrencyCode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is the parcel format, and the Parcel constructor reads it back in
        // exactly this sequence. Adding, removing or reordering a field needs the same change in
        // both places; otherwise every later field is read from the wrong position.
        dest.writeLong(this.id);
        dest.writeInt(this.vehicleId);
        dest.writeString(this.parkingName);
        dest.writeString(this.parkingAddress);
        dest.writeInt(this.sessionDuration);
        dest.writeString(this.bookingAmountPaid);
        // Written as a nested Parcelable, so GeoLocation must implement Parcelable. A null
        // location is written and read back as null.
        dest.writeParcelable(this.geoLocation, flags);
        dest.writeString(this.serialNumber);
        dest.writeString(this.paymentType);
        dest.writeString(this.status);
        dest.writeString(this.bayName);
        dest.writeInt(this.parkingSublotID);
        dest.writeString(this.sessionCheckInTime);
        dest.writeString(this.sessionTransationStatus);
        dest.writeString(this.sessionCheckOutTime);
        dest.writeString(this.bookingID);
        dest.writeString(this.bookingSerialNumber);
        dest.writeString(this.sessionType);
        dest.writeString(this.bookingStartTime);
        dest.writeInt(this.bookingDuration);
        dest.writeString(this.currencyCode);
        // The inherited row type goes last, matching the last read in the Parcel constructor.
        dest.writeInt(this.type);
    }

    /**
     * This constructor goes through BookingBase's no-argument constructor, so type is restored
     * from the parcel rather than passed to super.
     */
    protected BookingContent(Parcel in) {
        this.id = in.readLong();
        this.vehicleId = in.readInt();
        this.parkingName = in.readString();
        this.parkingAddress = in.readString();
        this.sessionDuration = in.readInt();
        this.bookingAmountPaid = in.readString();
        // GeoLocation's class loader lets the parcel locate the nested class when it is
        // unmarshalled.
        this.geoLocation = in.readParcelable(GeoLocation.class.getClassLoader());
        this.serialNumber = in.readString();
        this.paymentType = in.readString();
        this.status = in.readString();
        this.bayName = in.readString();
        this.parkingSublotID = in.readInt();
        this.sessionCheckInTime = in.readString();
        this.sessionTransationStatus = in.readString();
        this.sessionCheckOutTime = in.readString();
        this.bookingID = in.readString();
        this.bookingSerialNumber = in.readString();
        this.sessionType = in.readString();
        this.bookingStartTime = in.readString();
        this.bookingDuration = in.readInt();
        this.currencyCode = in.readString();
        this.type = in.readInt();

    }

    /**
     * Android looks up this public static field by name when unparcelling a BookingContent;
     * newArray only creates an empty array of the given size.
     */
    public static final Creator<BookingContent> CREATOR = new Creator<BookingContent>() {
        @Override
        public BookingContent createFromParcel(Parcel source) {
            return new BookingContent(source);
        }

        @Override
        public BookingContent[] newArray(int size) {
            return new BookingContent[size];
        }
    };
}
