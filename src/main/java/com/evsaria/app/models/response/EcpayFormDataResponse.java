/*
 * Parcelable wrapper around a single data string that may be null. writeToParcel and the Parcel
 * constructor pass only that one string. A new field would have to be added to both in the same
 * order.
 */
package com.evsaria.app.models.response;

import android.os.Parcel;
import android.os.Parcelable;

public class EcpayFormDataResponse implements Parcelable {

    public String data;

    /**
     * Leaves data null until it is assigned.
     */
    public EcpayFormDataResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.data);
    }

    protected EcpayFormDataResponse(Parcel in) {
        this.data = in.readString();
    }

    public static final Creator<EcpayFormDataResponse> CREATOR = new Creator<EcpayFormDataResponse>() {
        @Override
        public EcpayFormDataResponse createFromParcel(Parcel source) {
            return new EcpayFormDataResponse(source);
        }

        @Override
        public EcpayFormDataResponse[] newArray(int size) {
            return new EcpayFormDataResponse[size];
        }
    };
}
