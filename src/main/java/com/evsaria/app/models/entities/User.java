package com.evsaria.app.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The signed-in consumer, as the users API returns it. It is also stored as Gson JSON in the
 * preferences, so the JSON names are the field names.
 */
public class User implements Parcelable {

    private Integer id;

    private String name;

    private String email;

    private String mobile;

    /**
     * The dialling code without "+", for example "91".
     */
    private String mobileCountryCode;

    /**
     * The country the dialling code belongs to, for example "IN".
     */
    private String countryCode;

    private boolean mobileVerified;

    /**
     * A file name in the photo container, or a full http URL.
     */
    private String photo;

    private ArrayList<UserVehicle> userVehicles;

    public User() {
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileCountryCode() {
        return mobileCountryCode;
    }

    public void setMobileCountryCode(String mobileCountryCode) {
        this.mobileCountryCode = mobileCountryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean getMobileVerified() {
        return mobileVerified;
    }

    public void setMobileVerified(boolean mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Filled when the user is fetched with includes=userVehicles.
     */
    public ArrayList<UserVehicle> getUserVehicles() {
        return userVehicles;
    }

    public void setUserVehicles(ArrayList<UserVehicle> userVehicles) {
        this.userVehicles = userVehicles;
    }

    /**
     * Must read in the order writeToParcel writes. A null vehicle list comes back null.
     */
    protected User(Parcel in) {
        id = in.readByte() == 0 ? null : in.readInt();
        name = in.readString();
        email = in.readString();
        mobile = in.readString();
        mobileCountryCode = in.readString();
        countryCode = in.readString();
        mobileVerified = in.readByte() != 0;
        photo = in.readString();
        userVehicles = in.createTypedArrayList(UserVehicle.CREATOR);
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
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(mobileCountryCode);
        dest.writeString(countryCode);
        dest.writeByte((byte) (mobileVerified ? 1 : 0));
        dest.writeString(photo);
        dest.writeTypedList(userVehicles);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
