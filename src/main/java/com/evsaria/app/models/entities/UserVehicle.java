/*
 * Holds one of a user's vehicles: its server id, registration number, owner id, vehicle master id,
 * timestamps, deleted marker and linked VehicleMaster. It has bean-style accessors for each field.
 * Equality and hashing use only the id. The Parcelable methods let it pass between components:
 * writeToParcel and the Parcel constructor must stay in the same field order, with a presence byte
 * before the nullable id.
 */
package com.evsaria.app.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class UserVehicle implements Parcelable {

    /**
     * Null until set, for example on a vehicle built with the three-argument constructor; equals
     * and hashCode depend only on it.
     */
    private Integer id;

    private String registrationNumber;

    private Integer userConsumerId;

    private long vehicleMasterId;

    private String createdAt;

    private String updatedAt;

    /**
     * Kept as a long, while setDeleted accepts an int that is widened on assignment.
     */
    private long deleted;

    private VehicleMaster vehicleMaster;

    public UserVehicle() {
    }

    /**
     * Fills only the fields needed to describe a new vehicle; id, timestamps and vehicleMaster
     * stay null and deleted stays 0.
     */
    public UserVehicle(String registrationNumber, Integer userConsumerId, long vehicleMasterId) {
        this.registrationNumber = registrationNumber;
        this.userConsumerId = userConsumerId;
        this.vehicleMasterId = vehicleMasterId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public Integer getUserConsumerId() {
        return userConsumerId;
    }

    public void setUserConsumerId(Integer userConsumerId) {
        this.userConsumerId = userConsumerId;
    }

    public long getVehicleMasterId() {
        return vehicleMasterId;
    }

    public void setVehicleMasterId(long vehicleMasterId) {
        this.vehicleMasterId = vehicleMasterId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public VehicleMaster getVehicleMaster() {
        return vehicleMaster;
    }

    public void setVehicleMaster(VehicleMaster vehicleMaster) {
        this.vehicleMaster = vehicleMaster;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserVehicle that = (UserVehicle) o;

        // Two vehicles are equal when both ids are null or the ids are equal; every other field is
        // ignored, so two unsaved vehicles compare equal.
        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 0, matching the equality of two null ids.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Must read in the order writeToParcel writes. id has a presence byte and userConsumerId is
     * written as a value, so either comes back null when it was null.
     */
    protected UserVehicle(Parcel in) {
        id = in.readByte() == 0 ? null : in.readInt();
        registrationNumber = in.readString();
        userConsumerId = (Integer) in.readValue(Integer.class.getClassLoader());
        vehicleMasterId = in.readLong();
        createdAt = in.readString();
        updatedAt = in.readString();
        deleted = in.readLong();
        vehicleMaster = (VehicleMaster) in.readValue(VehicleMaster.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(registrationNumber);
        dest.writeValue(userConsumerId);
        dest.writeLong(vehicleMasterId);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeLong(deleted);
        // writeValue needs vehicleMaster to be null or a type Parcel.writeValue accepts, such as a
        // Parcelable; otherwise it throws at runtime.
        dest.writeValue(vehicleMaster);
    }

    public static final Creator<UserVehicle> CREATOR = new Creator<UserVehicle>() {
        @Override
        public UserVehicle createFromParcel(Parcel in) {
            return new UserVehicle(in);
        }

        @Override
        public UserVehicle[] newArray(int size) {
            return new UserVehicle[size];
        }
    };
}
