package com.evsaria.app.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event with parking, as listed by the occasions API. image is a file name under the occasion
 * image host.
 */
public class Occasion implements Parcelable {

    private int id;

    private String name;

    private String image;

    public Occasion() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    /**
     * Must read in the order writeToParcel writes.
     */
    protected Occasion(Parcel in) {
        id = in.readInt();
        name = in.readString();
        image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(image);
    }

    public static final Creator<Occasion> CREATOR = new Creator<Occasion>() {
        @Override
        public Occasion createFromParcel(Parcel in) {
            return new Occasion(in);
        }

        @Override
        public Occasion[] newArray(int size) {
            return new Occasion[size];
        }
    };
}
