/*
 * Turns a parking lot server response into a map marker model. The constructor reads the lot's
 * shape from a JSON string with a coordinates array and turns it into flat lists of points. When
 * the lot has exactly one sub lot, it copies that sub lot's cost, capacity, availability and
 * booking settings onto the lot. It also sets car and bike pass flags. The model is clustered on
 * the map through getPosition and passed between components as a Parcel. Because writeToParcel and
 * the Parcel constructor use a fixed field order, adding a field means changing both methods in
 * the same place.
 */
package com.evsaria.app.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsaria.app.models.response.ParkingLotResponse;
import com.evsaria.app.models.response.ParkingPassMasterResponse;
import com.evsaria.app.models.response.ParkingSubLotResponse;
import com.evsaria.app.models.response.google_distance.BookingConfiguration;
import com.evsaria.app.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single parking lot model to show on google maps
 */
public class ParkingLotEntity implements ClusterItem, Parcelable {

    /**
     * Never set by the response constructor; it only carries over through the copy constructor and
     * the Parcel.
     */
    public Long subOccasionId;
    public String availability;
    public String bookingNotes;
    public int bookingSecurity;
    /**
     * Set only when the response has exactly one sub lot; otherwise it stays 0.
     */
    public int capacity;
    public String closeTime;
    public String collectionAt;
    public int convenienceFee;
    public Long currentSubLotId;
    public double costFourHours;
    public String currentVehicleType;
    public String frontPhoto;
    public LatLng geoLocation;
    /**
     * Holds the response's bookingState string unchanged, so it is text, not a flag.
     */
    public String isBookable;
    public String landmark;
    public Long id;
    public String leftPhoto;
    public double metreDistance;
    public String rightPhoto;
    /**
     * "No" by default; the response constructor switches it to "Yes" when any pass has vehicle
     * type "car", ignoring case.
     */
    public String passesCar = "No";
    public String passesBike = "No";
    public String parkingType;
    public String parkingInfo;
    public String name;
    public int parkingId;
    public String parkingAddress;
    public String openTime;
    public ParkingDistance parkingDistance;
    //Parking area shape data
    public String parkingAreaType;//linestring, polygon or circle
    /**
     * Every point of the shape in one flat list: one point for a circle, each vertex in order for
     * a linestring, and the rings of a polygon one after another.
     */
    public ArrayList<ShapePoint> pointArrayList;
    public ArrayList<Integer> polygonSides;//stores the size of arrays which defines how many sides the polygon has
    public String currencyCode;
    /**
     * False until costCalculated(double) replaces costFourHours.
     */
    public boolean costCalculated;
    public String timezone;
    public boolean pricingExists;//basic info contain subLots pricing slots each slot has pricing grid
    public BookingConfiguration bookingConfiguration;
    public String country;

    /**
     * Shallow copy: pointArrayList, polygonSides, geoLocation, parkingDistance and
     * bookingConfiguration are shared with the source, so changing one of them affects both
     * objects.
     */
    public ParkingLotEntity(ParkingLotEntity parkingLotEntity) {
        id = parkingLotEntity.id;
        subOccasionId = parkingLotEntity.subOccasionId;
        availability = parkingLotEntity.availability;
        bookingNotes = parkingLotEntity.bookingNotes;
        bookingSecurity = parkingLotEntity.bookingSecurity;
        capacity = parkingLotEntity.capacity;
        closeTime = parkingLotEntity.closeTime;
        collectionAt = parkingLotEntity.collectionAt;
        convenienceFee = parkingLotEntity.convenienceFee;
        currentSubLotId = parkingLotEntity.currentSubLotId;
        costFourHours = parkingLotEntity.costFourHours;
        currentVehicleType = parkingLotEntity.currentVehicleType;
        frontPhoto = parkingLotEntity.frontPhoto;
        geoLocation = parkingLotEntity.geoLocation;
        isBookable = parkingLotEntity.isBookable;
        landmark = parkingLotEntity.landmark;
        leftPhoto = parkingLotEntity.leftPhoto;
        metreDistance = parkingLotEntity.metreDistance;
        rightPhoto = parkingLotEntity.rightPhoto;
        passesCar = parkingLotEntity.passesCar;
        passesBike = parkingLotEntity.passesBike;
        parkingType = parkingLotEntity.parkingType;
        parkingInfo = parkingLotEntity.parkingInfo;
        name = parkingLotEntity.name;
        parkingId = parkingLotEntity.parkingId;
        parkingAddress = parkingLotEntity.parkingAddress;
        openTime = parkingLotEntity.openTime;
        parkingDistance = parkingLotEntity.parkingDistance;
        parkingAreaType = parkingLotEntity.parkingAreaType;
        pointArrayList = parkingLotEntity.pointArrayList;
        polygonSides = parkingLotEntity.polygonSides;
        currencyCode = parkingLotEntity.currencyCode;
        costCalculated = parkingLotEntity.costCalculated;
        timezone = parkingLotEntity.timezone;
        pricingExists = parkingLotEntity.pricingExists;
        bookingConfiguration = parkingLotEntity.bookingConfiguration;
        country = parkingLotEntity.country;
    }

    /**
     * Copies the lot-level fields first, then parses the area shape, then takes sub lot details
     * only in the single sub lot case, then scans passes; fields not covered keep Java defaults,
     * or "No" for the pass flags.
     */
    public ParkingLotEntity(ParkingLotResponse parkingLotResponse) {

        id = parkingLotResponse.id;
        name = parkingLotResponse.name;
        parkingId = parkingLotResponse.parkingId;
        parkingAddress = parkingLotResponse.parkingAddress;
        landmark = parkingLotResponse.landmark;
        openTime = parkingLotResponse.openTime;
        closeTime = parkingLotResponse.closeTime;
        leftPhoto = parkingLotResponse.leftPhoto;
        rightPhoto = parkingLotResponse.rightPhoto;
        frontPhoto = parkingLotResponse.frontPhoto;
        parkingType = parkingLotResponse.parkingType;
        collectionAt = parkingLotResponse.collectionAt;
        geoLocation = parkingLotResponse.getPosition();
        metreDistance = parkingLotResponse.metreDistance;
        isBookable = parkingLotResponse.bookingState;
        parkingInfo = parkingLotResponse.extraNotes;
        currencyCode = parkingLotResponse.supportedCurrency;
        timezone = parkingLotResponse.timeZone;
        // Kept as "NA" unless there is exactly one sub lot and it reports green, orange or red.
        availability = "NA";
        country = parkingLotResponse.country;
        // Shape lists are created only when both area and type are present, otherwise they stay
        // null. An unknown type leaves them empty. On a JSONException they keep whatever points
        // were added before the failure.
        if (parkingLotResponse.parkingArea != null && parkingLotResponse.parkingAreaType != null) {
            pointArrayList = new ArrayList<>();
            polygonSides = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(parkingLotResponse.parkingArea);
                JSONArray coordinateArray = jsonObject.getJSONArray("coordinates");
                int length;
                // The match ignores case, while parkingAreaType is later stored with its original
                // casing.
                switch (parkingLotResponse.parkingAreaType.toLowerCase()) {
                    case "linestring":
                        length = coordinateArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONArray point = coordinateArray.getJSONArray(i);
                            // Each point is a two-number array; the first and second numbers go to
                            // ShapePoint in that order.
                            ShapePoint shapePoint = new ShapePoint(point.getDouble(0), point.getDouble(1));
                            pointArrayList.add(shapePoint);
                        }
                        break;
                    case "polygon":
                        length = coordinateArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONArray polygonArray = coordinateArray.getJSONArray(i);
                            // Records each ring's size so the flat list can be split again; for
                            // example, rings of 5 and 4 points give nine entries in pointArrayList
                            // and polygonSides [5, 4].
                            polygonSides.add(polygonArray.length());
                            for (int j = 0; j < polygonArray.length(); j++) {
                                JSONArray point = polygonArray.getJSONArray(j);
                                ShapePoint shapePoint = new ShapePoint(point.getDouble(0), point.getDouble(1));
                                pointArrayList.add(shapePoint);
                            }
                        }
                        break;
                    case "circle":
                        // For a circle, coordinates is one flat two-number array rather than an
                        // array of points, so only the centre is stored.
                        ShapePoint shapePoint = new ShapePoint(coordinateArray.getDouble(0), coordinateArray.getDouble(1));
                        pointArrayList.add(shapePoint);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Stored even when the area was missing and nothing was parsed.
        parkingAreaType = parkingLotResponse.parkingAreaType;

        // subLots is read without a null check, so the response must carry a list. With zero or
        // several sub lots, no sub lot is chosen, so the vehicle type, sub lot id, cost and
        // booking fields keep their defaults.
        if (parkingLotResponse.subLots.size() == 1) {
            ParkingSubLotResponse subLotResponse = parkingLotResponse.subLots.get(0);
            currentVehicleType = subLotResponse.type;
            currentSubLotId = subLotResponse.id;
            costFourHours = subLotResponse.fourHourCost;
            capacity = subLotResponse.capacity;
            if (subLotResponse.availability != null) {

                // Maps the colour code to display text; any other value leaves "NA".
                if (subLotResponse.availability.equalsIgnoreCase("green")) {
                    availability = "Available";
                }
                if (subLotResponse.availability.equalsIgnoreCase("orange")) {
                    availability = "Filling Fast";
                }
                if (subLotResponse.availability.equalsIgnoreCase("red")) {
                    availability = "Full";
                }

            }

            convenienceFee = subLotResponse.convenienceFee;
            bookingSecurity = subLotResponse.bookingSecurity;
            bookingConfiguration = subLotResponse.bookingConfiguration;
            bookingNotes = subLotResponse.bookingNotes;
            // True only when the first pricing slot exists and has at least one price grid; later
            // slots are not checked.
            pricingExists = parkingLotResponse.subLots.get(0).pricingSlots != null && parkingLotResponse.subLots.get(0).pricingSlots.size() > 0
                    && parkingLotResponse.subLots.get(0).pricingSlots.get(0).priceGrids != null && parkingLotResponse.subLots.get(0).pricingSlots.get(0).priceGrids.size() > 0;
        }


        // Pass flags only ever move from "No" to "Yes"; vehicle types other than car and bike are
        // ignored, and vehicleType must not be null.
        if (parkingLotResponse.passes != null && !parkingLotResponse.passes.isEmpty()) {
            for (ParkingPassMasterResponse passMasterResponse : parkingLotResponse.passes) {
                if (passMasterResponse.vehicleType.equalsIgnoreCase("car")) {
                    passesCar = "Yes";
                } else if (passMasterResponse.vehicleType.equalsIgnoreCase("bike")) {
                    passesBike = "Yes";
                }
            }
        }
    }

    /**
     * Identity is the pair of id and parkingId. An entity whose id is null is unequal to every
     * object, itself included.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;

        ParkingLotEntity that = (ParkingLotEntity) o;

        return id != null && that.id != null && id.equals(that.id) && parkingId == that.parkingId;

    }

    @Override
    public int hashCode() {
        // Matches equals. For example, id 7 and parkingId 3 give 31 * 7 + 3 = 220; a null id gives
        // 0.
        return id != null ? 31 * id.hashCode() + parkingId : 0;
    }

    public boolean isOnStreetParking() {
        return parkingType != null && parkingType.equalsIgnoreCase("street");
    }


    /**
     * Replaces the four-hour cost with a computed value and marks it as calculated.
     */
    public void costCalculated(double cost) {
        costFourHours = cost;
        costCalculated = true;
    }

    /**
     * True only when a booking configuration exists and its isBookingBay is exactly 1; null values
     * give false.
     */
    public boolean isBayNameBookable() {
        return bookingConfiguration != null
                && bookingConfiguration.isBookingBay != null
                && bookingConfiguration.isBookingBay == 1;
    }


    /**
     * Cluster position required by ClusterItem; it is null if the response had no location.
     */
    @Override
    public LatLng getPosition() {
        return geoLocation;
    }


    /**
     * With no cached distance this asks for a load. Otherwise it asks only when the current
     * location is more than 1 away, as measured by Utils.distanceBetween, from the origin the
     * cached distance was computed for.
     */
    public boolean loadDistanceAgain(LatLng current) {
        if (parkingDistance == null)
            return true;
        else {
            double metre = Utils.distanceBetween(parkingDistance.origin, current);
            return metre > 1;
        }
    }

    /**
     * A null code or one that Currency.getInstance rejects falls back to INR. The symbol follows
     * the device's default locale, so the same code can show different text on different devices.
     */
    public String getCurrencySymbol() {
        try {
            Currency currency;
            if (currencyCode == null) {
                currency = Currency.getInstance("INR");
            } else {
                currency = Currency.getInstance(currencyCode);
            }
            return currency.getSymbol();
        } catch (Exception e) {
            return Currency.getInstance("INR").getSymbol();
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nullable Longs and polygonSides are each preceded by a presence byte, 0 for null and 1 for a
     * value. The Parcel constructor must read every item in exactly this order, or later fields
     * shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        if (subOccasionId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(subOccasionId);
        }
        if (currentSubLotId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(currentSubLotId);
        }
        dest.writeString(currentVehicleType);
        dest.writeString(name);
        dest.writeInt(parkingId);
        dest.writeString(parkingAddress);
        dest.writeString(landmark);
        dest.writeString(openTime);
        dest.writeString(closeTime);
        dest.writeString(leftPhoto);
        dest.writeString(rightPhoto);
        dest.writeString(frontPhoto);
        dest.writeString(parkingType);
        dest.writeString(collectionAt);
        // writeValue tags the value with its type, so the reader passes a class loader for the
        // matching type.
        dest.writeValue(geoLocation);
        dest.writeDouble(metreDistance);
        dest.writeDouble(costFourHours);
        dest.writeInt(capacity);
        dest.writeString(passesCar);
        dest.writeString(passesBike);
        dest.writeString(isBookable);
        dest.writeString(availability);
        dest.writeString(parkingInfo);
        dest.writeValue(parkingDistance);
        dest.writeInt(convenienceFee);
        dest.writeInt(bookingSecurity);
        dest.writeString(bookingNotes);
        // A null list is written as length -1 and comes back as null from createTypedArrayList.
        dest.writeTypedList(pointArrayList);
        dest.writeString(parkingAreaType);
        if (polygonSides == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(polygonSides);
        }
        dest.writeString(currencyCode);
        dest.writeByte((byte) (costCalculated ? 1 : 0));
        dest.writeString(timezone);
        dest.writeByte((byte) (pricingExists ? 1 : 0));
        dest.writeParcelable(bookingConfiguration, flags);
        dest.writeString(country);
    }

    /**
     * Mirrors writeToParcel step by step; each presence byte decides whether a null or a value is
     * restored.
     */
    protected ParkingLotEntity(Parcel in) {
        id = in.readByte() == 0 ? null : in.readLong();
        subOccasionId = in.readByte() == 0 ? null : in.readLong();
        currentSubLotId = in.readByte() == 0 ? null : in.readLong();
        currentVehicleType = in.readString();
        name = in.readString();
        parkingId = in.readInt();
        parkingAddress = in.readString();
        landmark = in.readString();
        openTime = in.readString();
        closeTime = in.readString();
        leftPhoto = in.readString();
        rightPhoto = in.readString();
        frontPhoto = in.readString();
        parkingType = in.readString();
        collectionAt = in.readString();
        geoLocation = (LatLng) in.readValue(LatLng.class.getClassLoader());
        metreDistance = in.readDouble();
        costFourHours = in.readDouble();
        capacity = in.readInt();
        passesCar = in.readString();
        passesBike = in.readString();
        isBookable = in.readString();
        availability = in.readString();
        parkingInfo = in.readString();
        parkingDistance = (ParkingDistance) in.readValue(ParkingDistance.class.getClassLoader());
        convenienceFee = in.readInt();
        bookingSecurity = in.readInt();
        bookingNotes = in.readString();
        pointArrayList = in.createTypedArrayList(ShapePoint.CREATOR);
        parkingAreaType = in.readString();
        // Only 0 or 1 is written here, so comparing with 0x01 restores the list or null exactly as
        // it was.
        if (in.readByte() == 0x01) {
            polygonSides = new ArrayList<Integer>();
            in.readList(polygonSides, Integer.class.getClassLoader());
        } else {
            polygonSides = null;
        }
        currencyCode = in.readString();
        costCalculated = in.readByte() != 0;
        timezone = in.readString();
        pricingExists = in.readByte() != 0;
        bookingConfiguration = in.readParcelable(BookingConfiguration.class.getClassLoader());
        country = in.readString();
    }

    /**
     * Factory that the Parcelable contract requires to rebuild entities, and arrays of them, from
     * a Parcel.
     */
    public static final Creator<ParkingLotEntity> CREATOR = new Creator<ParkingLotEntity>() {
        @Override
        public ParkingLotEntity createFromParcel(Parcel in) {
            return new ParkingLotEntity(in);
        }

        @Override
        public ParkingLotEntity[] newArray(int size) {
            return new ParkingLotEntity[size];
        }
    };
}
