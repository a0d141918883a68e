// Stand-in for Razorpay's Checkout: a billing service, so no payment is ever made here; open() answers
// the opening activity (a PaymentResultWithDataListener) on the main looper with onPaymentError,
// PAYMENT_CANCELED, for the order in the options. The last options opened are kept (getLastOptions).
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class Checkout {

    private static final int PAYMENT_CANCELED = 0;

    private static JSONObject lastOptions;

    // No checkout page is shown here, so its image is not used
    public void setImage(int resource) {
    }

    public void open(Activity activity, JSONObject options) {
        lastOptions = options;
        Log.i("Checkout", "payment opened " + options);
        final PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
        final PaymentData paymentData = new PaymentData(null, options.optString("order_id", null), null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPaymentError(PAYMENT_CANCELED, "Payment cancelled", paymentData);
            }
        });
    }

    /** The options of the last Checkout opened, or null. */
    public static JSONObject getLastOptions() {
        return lastOptions;
    }
}
