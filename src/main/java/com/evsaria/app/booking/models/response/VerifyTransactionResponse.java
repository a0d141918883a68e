/*
 * Result of the verify calls; isPaymentVerified stays false when the reply lacks that key.
 */
package com.evsaria.app.booking.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyTransactionResponse {
	@Expose
	@SerializedName("isPaymentVerified")
	public boolean isPaymentVerified;
}
