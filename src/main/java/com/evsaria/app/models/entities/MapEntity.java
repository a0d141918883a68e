/*
 * Wraps one map item, either a parking lot or an event sub-occasion, plus an optional bookable
 * sub-lot, and tags it with Type.MapEntity.PARKING or EVENT. The constructors decide type, while
 * bookableSubLot is only set through its public field. All four fields are parcelled in a fixed
 * order.
 */
package com.evsaria.app.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsaria.app.config.constants.Type;
import com.evsaria.app.models.response.BookableSubLot;

public class MapEntity implements Parcelable {

    // region Members
    public ParkingLotEntity parkingLotEntity;

    public SubOccasion subOccasion;

    public BookableSubLot bookableSubLot;

    public int type;
    // endregion

    //region Constructors
    public MapEntity() {
        type = Type.MapEntity.PARKING;
    }

    /**
     * Delegates to the two-argument constructor, which sets EVENT, and then overwrites type with
     * PARKING. Without this line, plain parking lots would be marked as events.
     */
    public MapEntity(ParkingLotEntity parkingLotEntity) {
        this(parkingLotEntity, null);
        type = Type.MapEntity.PARKING;
    }

    /**
     * Sets EVENT through the two-argument constructor and leaves parkingLotEntity null.
     */
    public MapEntity(SubOccasion subOccasion) {
        this(null, subOccasion);
    }

    public MapEntity(ParkingLotEntity parkingLotEntity, SubOccasion subOccasion) {
        this.parkingLotEntity = parkingLotEntity;
        this.subOccasion = subOccasion;
        type = Type.MapEntity.EVENT;
    }
    //endregion

    //region Parcelable
    protected MapEntity(Parcel in) {
        // The read order must match writeToParcel. writeValue stores a type tag with each object,
        // so nulls round-trip, and the three nested objects must be types that Parcel.writeValue
        // supports.
        parkingLotEntity = (ParkingLotEntity) in.readValue(ParkingLotEntity.class.getClassLoader());
        subOccasion = (SubOccasion) in.readValue(SubOccasion.class.getClassLoader());
        bookableSubLot = (BookableSubLot) in.readValue(BookableSubLot.class.getClassLoader());
        type = in.readInt();
    }

    public static final Creator<MapEntity> CREATOR = new Creator<MapEntity>() {
        @Override
        public MapEntity createFromParcel(Parcel in) {
            return new MapEntity(in);
        }

        @Override
        public MapEntity[] newArray(int size) {
            return new MapEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(parkingLotEntity);
        dest.writeValue(subOccasion);
        dest.writeValue(bookableSubLot);
        dest.writeInt(type);
    }
    //endregion
}
