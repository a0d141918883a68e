package com.evsaria.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evsaria.app.R;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.models.entities.MapEntity;
import com.evsaria.app.models.response.ParkingBay;
import com.evsaria.app.ui.fragments.BaseFragment;
import com.evsaria.app.ui.fragments.BookingListFragment;
import com.evsaria.app.ui.fragments.DemoBookingFragment;
import com.evsaria.app.ui.fragments.NewBookingFragment;
import com.evsaria.app.ui.interfaces.BookingFragmentInteractionListener;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

// Bookings routing point
public class BookingsActivity extends BaseActivity implements BookingFragmentInteractionListener, View.OnClickListener, PaymentResultWithDataListener {

    // Debug tag
    public static final String TAG = BookingsActivity.class.getSimpleName();

    // Flag to specify if booking is an event booking
    private boolean isEventBooking;

    // Flag to specify if it is new
    private boolean isNew = true;

    // View cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookings);

        // Set up toolbar
        setUpToolbar(R.id.toolbar);
        setGAScreen(TAG);
        getToolbar().findViewById(R.id.btn_back).setOnClickListener(this);

        // Get parent activity's intent
        Intent intent = getIntent();

        // Get fragment type to load
        int fragmentType = intent.getIntExtra("fragment_type", 0);

        // Set new fragment depending on fragment type
        setBookingFragment(fragmentType, intent.getExtras());
    }

    // Methods

    /**
     * To load the selected bookings fragment
     * to display the screens of bookings:
     * confirmation and booking list
     *
     * @param fragmentType
     */
    private void setBookingFragment(int fragmentType, Bundle args) {
        // Create fragment objects
        BaseFragment fragment = null;
        // The tags are how fragments are found later; onPaymentSuccess looks up "1" to reach the
        // booking screen.
        String tag = null;

        // Initialize fragment depending upon the fragment type
        switch (fragmentType) {
            // Confirmation page
            case Type.BookingsFragments.NEW: {
                // change the title text
                setTitle(getStringFromRes(R.string.bookings_confirmation));
                // args must be non-null for type 1; either parcel may be absent and then reads as
                // null.
                MapEntity mapEntity = args.getParcelable("map_entity");
                ParkingBay selectedParkingBay = args.getParcelable("selected_parking_bay");
                // type 2 is an event booking
                if(mapEntity!=null && mapEntity.type==Type.MapEntity.EVENT) {
                    // Records which fragment class sits under tag "1", so the payment callback
                    // casts to the right type.
                    isEventBooking = true;
                    fragment = NewBookingFragment.newInstance(mapEntity);
                } else {
                    isEventBooking = false;
                    fragment = DemoBookingFragment.newInstance(mapEntity, selectedParkingBay);
                }
                tag = "1";
                break;
            }

            // Booking list fragment
            case Type.BookingsFragments.LIST: {
                // change the title text
                setTitle(getStringFromRes(R.string.my_bookings));
                fragment = BookingListFragment.newInstance();
                tag = "2";
                break;
            }
        }

        // Load the fragment with the corresponding data
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // First fragment is loaded without backstack
        if (isNew){
            // Back from this first screen finishes the activity instead of returning to an empty
            // container.
            fragmentTransaction.replace(R.id.container, fragment, tag).commit();
            // Flips to false after the first load and is never reset.
            isNew = !isNew;
        }

        // Booking list replaces without backstack, others with backstack
        else{
            if(fragmentType==Type.BookingsFragments.LIST) {
                fragmentTransaction.replace(R.id.container, fragment, tag).commit();
            } else {
                fragmentTransaction.replace(R.id.container, fragment, tag).addToBackStack(null).commit();
            }
        }
    }

    // Fragment callbacks

    /**
     * Change the fragment for confirmation of booking
     *
     * @param fragmentType
     * @param args
     */
    @Override
    public void changeBookingFragment(int fragmentType, Bundle args) {
        // Called by fragments to switch screens; after the first load, type 1 is added to the back
        // stack.
        setBookingFragment(fragmentType, args);
    }

    // Internal methods

    private void setTitle(String title) {
        // The toolbar must be set up with tv_title first, or this throws.
        TextView tvHeading = (TextView) getToolbar().findViewById(R.id.tv_title);
        tvHeading.setText(title);
    }

    // Clicks

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData) {
        logTimestamp("payment was a success with payment data being payment id "+paymentData.getPaymentId()+" order id being "+paymentData.getOrderId());
        // Any failure, e.g. no fragment under tag "1" or a cast mismatch, is only logged, so the
        // payment id is not passed on.
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The cast target must match the fragment placed under tag "1" in setBookingFragment.
            if(isEventBooking) {
                ((NewBookingFragment)fragmentManager.findFragmentByTag("1")).sendPaymentConfirmation(razorpayPaymentId, paymentData);
            } else {
                ((DemoBookingFragment)fragmentManager.findFragmentByTag("1")).sendPaymentConfirmation(razorpayPaymentId, paymentData);
            }
        } catch (Exception e) {
            Log.e("com.merchant", e.getMessage(), e);
        }
    }

    @Override
    public void onPaymentError(int errorCode, String errorDescription, PaymentData paymentData) {
        // The error code and description are not shown; the user sees one generic message.
        showLongDurationSnackBar(findViewById(R.id.container), getStringFromRes(R.string.payment_processing_error));
    }
}
