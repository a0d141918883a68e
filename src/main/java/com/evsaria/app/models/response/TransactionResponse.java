package com.evsaria.app.models.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment transaction of a booking. The app reads none of its fields, so it carries none.
 */
public class TransactionResponse implements Parcelable {

    public TransactionResponse() {
    }

    protected TransactionResponse(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<TransactionResponse> CREATOR = new Creator<TransactionResponse>() {
        @Override
        public TransactionResponse createFromParcel(Parcel source) {
            return new TransactionResponse(source);
        }

        @Override
        public TransactionResponse[] newArray(int size) {
            return new TransactionResponse[size];
        }
    };
}
