/*
 * Sets up and opens one checkout payment. The constructor gathers the amount, the description, the
 * order id, the stored user, and the tenant's name and logo. `initiatePayment` packs these into an
 * options JSON and opens Checkout over the given activity. Any exception while building or opening
 * it is shown as a toast.
 */
package com.evsaria.app.utils;

import android.app.Activity;
import android.widget.Toast;

import com.evsaria.app.R;
import com.evsaria.app.config.AppController;
import com.evsaria.app.controllers.TenantController;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.models.response.Tenant;
import com.razorpay.Checkout;

import org.json.JSONObject;

public class RazorPay {
    private String mCorp = "Sample Lot Co";
    private String mDesc = "Parking Charges";
    private String mImgURL = "http://www.demo-operator.example/uploads/logo.png";
    private int mAmount = 0;
    private Activity mActivity;
    private User mUser;

    private String orderId;

    /**
     * The amount comes in rupees and is sent in paise: 250 becomes 25000. The product fits an int
     * only up to 21,474,836 rupees. Tenant values replace the field defaults.
     */
    public RazorPay(int amount, Activity activity, String descrption, String orderId) {
        mAmount = amount * 100;// we will get amount in rupees, and we need to send it in paise
        mActivity = activity;
        mDesc = descrption;
        mUser = AppController.getPrefUtils().getUserDetails();
        this.orderId = orderId;
        Tenant tenant = TenantController.getTenant();
        mCorp = tenant.getOrganisationName();
        mImgURL = tenant.getLogoUrl();
    }

    public void initiatePayment() {
        final Checkout co = new Checkout();
        co.setImage(R.mipmap.ic_launcher);

        // Any exception here, including one from a missing stored user when the email is read, is
        // caught below and shown with its message.
        try {
            JSONObject options = new JSONObject();
            options.put("description", mDesc);
            options.put("image", mImgURL);
            options.put("currencyCode", "INR");
            options.put("order_id", this.orderId);
            options.put("amount", mAmount);
            options.put("name", mCorp);
            JSONObject prefill = new JSONObject();
            prefill.put("email", mUser.getEmail());
            prefill.put("contact", mUser.getMobile());
            options.put("prefill", prefill);
            co.open(mActivity, options);
        } catch (Exception e) {
            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }
}
