// Stand-in for Razorpay's PaymentResultWithDataListener: the activity that opens Checkout hears the
// payment's outcome through it.
package com.razorpay;

public interface PaymentResultWithDataListener {

    void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData);

    void onPaymentError(int errorCode, String errorDescription, PaymentData paymentData);
}
