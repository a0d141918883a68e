/*
 * Payment-verification body: Gson serializes it for the verify call, and Parcelable lets it travel
 * in Intents or Bundles. writeToParcel and the Parcel constructor must handle the same five fields
 * in the same order, because a Parcel is read back by position.
 */
package com.evsaria.app.booking.models.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VerifyTransactionRequest implements Parcelable {
	@SerializedName("pgReferenceId")
	public String pgReferenceId;
	@SerializedName("pgOrderId")
	public String pgOrderId;
	@SerializedName("signature")
	public String signature;
	@SerializedName("paymentGateway")
	public String paymentGateway;
	@SerializedName("parkingSessionId")
	public Long parkingSessionId;

	public VerifyTransactionRequest(String pgReferenceId, String pgOrderId, String signature, String paymentGateway, Long parkingSessionId) {
		this.pgReferenceId = pgReferenceId;
		this.pgOrderId = pgOrderId;
		this.signature = signature;
		this.paymentGateway = paymentGateway;
		this.parkingSessionId = parkingSessionId;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.pgReferenceId);
		dest.writeString(this.pgOrderId);
		dest.writeString(this.signature);
		dest.writeString(this.paymentGateway);
		// writeLong unboxes parkingSessionId, so it must be non-null when the object is parceled.
		dest.writeLong(this.parkingSessionId);
	}

	protected VerifyTransactionRequest(Parcel in) {
		this.pgReferenceId = in.readString();
		this.pgOrderId = in.readString();
		this.signature = in.readString();
		this.paymentGateway = in.readString();
		this.parkingSessionId = in.readLong();
	}

	/**
	 * Android uses CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<VerifyTransactionRequest> CREATOR = new Parcelable.Creator<VerifyTransactionRequest>() {
		@Override
		public VerifyTransactionRequest createFromParcel(Parcel source) {
			return new VerifyTransactionRequest(source);
		}

		@Override
		public VerifyTransactionRequest[] newArray(int size) {
			return new VerifyTransactionRequest[size];
		}
	};
}
