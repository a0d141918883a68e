/*
 * Holds a price quote made of a cost component, a list of tax entries and a total, filled from
 * JSON through Gson annotations and read through getters and setters. Its Parcel constructor reads
 * costComponent, taxComponent and totalAmount in the same order writeToParcel writes them.
 */
package com.evsaria.app.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PricingResponse {

    @SerializedName("costComponent")
    @Expose
    private Double costComponent;

    @SerializedName("taxComponent")
    @Expose
    private List<Object> taxComponent = null;

    @SerializedName("totalAmount")
    @Expose
    private Double totalAmount;

    public PricingResponse() {
    }

    public Double getCostComponent() {
        return costComponent;
    }

    public void setCostComponent(Double costComponent) {
        this.costComponent = costComponent;
    }

    public List<Object> getTaxComponent() {
        return taxComponent;
    }

    public void setTaxComponent(List<Object> taxComponent) {
        this.taxComponent = taxComponent;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }


    protected PricingResponse(Parcel in) {
        // readValue and writeValue carry a type tag, so a null Double survives the round trip.
        costComponent = (Double) in.readValue(Double.class.getClassLoader());
        // A null list written by writeList comes back null; otherwise each element is rebuilt from
        // its own tag.
        taxComponent = in.readArrayList(Object.class.getClassLoader());
        totalAmount = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<PricingResponse> CREATOR = new Parcelable.Creator<PricingResponse>() {
        @Override
        public PricingResponse createFromParcel(Parcel in) {
            return new PricingResponse(in);
        }

        @Override
        public PricingResponse[] newArray(int size) {
            return new PricingResponse[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(costComponent);
        dest.writeList(taxComponent);
        dest.writeValue(totalAmount);
    }

    public int describeContents() {
        return 0;
    }

}
