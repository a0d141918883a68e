/*
 * Holds shared strings for the merchant name, the free-payment id and the description prefix.
 */
package com.evsaria.app.utils;

public class RazorpayUtils {
    public static final String PAYMENT_MERCHANT_RAZORPAY = "razor_pay";
    public static final String RAZORPAY_FREE_PAYMENT_ID = "Free";
    public static final String RAZORPAY_DESCRIPTION_PREFIX = "CheckInRequest ID ";

}
