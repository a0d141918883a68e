/*
 * Caches the child views of one booking card that shows price, bay, duration, payment status and
 * registration, so an adapter can fill them without repeated lookups. The constructor resolves
 * every view once from the inflated item and attaches the supplied listener to both buttons, so
 * that listener has to tell stop/pay from delete by the clicked view. The row containers are kept
 * so a binder can change a whole row's visibility at once.
 */
package com.evsaria.app.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsaria.app.R;

public class BookingsPostPaymentViewHolder extends RecyclerView.ViewHolder {

    /**
     * Looked up by id, so it is the item view itself only if that view carries this id.
     */
    public RelativeLayout rootLayout;

    /**
     * Same object as the itemView passed in; every later lookup goes through it.
     */
    public View view;
    public TextView tvParkingName;
    public TextView tvPrice;
    public TextView tvVehicleRegistrationNo;
    public TextView tvPaymentStatus;
    public TextView tvPaymentStatusLabel;
    public TextView tvBayName;
    public TextView tvSessionDuration;
    public TextView tvSessionDurationLabel;
    public TextView tvBayNameLabel;
    public TextView tvPriceLabel;

    public Button btnStopOrPay;
    public Button btnDeleteSession;

    public LinearLayout containerPrice;
    public LinearLayout containerBayNumber;
    public LinearLayout containerDuration;
    public LinearLayout containerPaymentStatus;
    public LinearLayout containerRegistration;



    /**
     * One listener serves both buttons; passing null leaves them with no handler.
     */
    public BookingsPostPaymentViewHolder(View itemView, View.OnClickListener mListener) {
        super(itemView);
        this.view = itemView;
        this.rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_start_stop_root_layout);
        this.tvParkingName = (TextView) itemView.findViewById(R.id.tv_parking_name);
        this.tvSessionDurationLabel = (TextView) itemView.findViewById(R.id.tv_booking_duration_label);
        this.tvSessionDuration = (TextView) itemView.findViewById(R.id.tv_booking_duration_value);
        this.tvBayName = (TextView) itemView.findViewById(R.id.tv_bay_number);
        this.tvVehicleRegistrationNo = (TextView) itemView.findViewById(R.id.tv_registration_no);
        this.btnStopOrPay = (Button) view.findViewById( R.id.btn_start_stop);
        this.btnDeleteSession = (Button) view.findViewById(R.id.btn_delete_session);
        tvBayNameLabel = (TextView) view.findViewById(R.id.tv_bay_number_label);
        this.tvPrice = (TextView) view.findViewById(R.id.tv_price);
        this.tvPriceLabel = (TextView) view.findViewById(R.id.tv_price_label);
        // The label field takes the plain tv_payment_status id and the value field takes the
        // _value id, so the two must stay paired this way when the layout changes.
        this.tvPaymentStatusLabel = (TextView) view.findViewById(R.id.tv_payment_status);
        this.tvPaymentStatus = (TextView) view.findViewById(R.id.tv_payment_status_value);

        this.containerPrice = (LinearLayout) view.findViewById(R.id.container_price);
        this.containerBayNumber = (LinearLayout) view.findViewById(R.id.container_bay_number);
        this.containerDuration = (LinearLayout) view.findViewById(R.id.container_booking_duration);
        this.containerPaymentStatus = (LinearLayout) view.findViewById(R.id.container_payment_status);
        this.containerRegistration = (LinearLayout) view.findViewById(R.id.container_registration);


        // Runs after all lookups; a button id missing from the layout makes findViewById return
        // null and this call throw.
        btnStopOrPay.setOnClickListener(mListener);
        btnDeleteSession.setOnClickListener(mListener);
    }
}
