/*
 * Caches the views of a booking card with navigation, ticket, delete and check-in buttons, so an
 * adapter binds data without repeated lookups. The constructor resolves each view from the item
 * and routes all four buttons to one shared click listener, which must distinguish them by the
 * clicked view or its id.
 */
package com.evsaria.app.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsaria.app.R;

public class BookingsViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout rootLayout;

    public TextView tvParkingName;
    public TextView tvPrice;
    public TextView tvVehicleRegistrationNo;
    public TextView tvBookingStatus;
    public TextView tvBayName;
    public TextView tvSessionDuration;
    public TextView tvBayNameLabel;

    /**
     * Kept as plain View because only click handling and visibility are used, so no cast is made
     * for these three.
     */
    public View btnTicket;
    public Button btnCheckinP2p;
    public View btnNavigation;
    public View btnDeleteSession;
    public View view;


    public BookingsViewHolder(View itemView, View.OnClickListener mListener) {
        super(itemView);
        this.view = itemView;
        this.rootLayout = (RelativeLayout) itemView.findViewById(R.id.ll_booking_card_root_layout);
        this.tvParkingName = (TextView) itemView.findViewById(R.id.tv_parking_name);
        this.tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        this.tvVehicleRegistrationNo = (TextView) itemView.findViewById(R.id.tv_registration_no);
        this.tvBookingStatus = (TextView) view.findViewById(R.id.tv_booking_status);
        this.btnNavigation = view.findViewById(R.id.btn_navigate);
        tvBayName = (TextView) view.findViewById(R.id.tv_bay_number);
        tvSessionDuration = (TextView) view.findViewById(R.id.tv_session_duration);
        tvBayNameLabel = (TextView) view.findViewById(R.id.tv_bay_number_label);
        this.btnTicket = view.findViewById(R.id.btn_ticket);
        this.btnDeleteSession = view.findViewById(R.id.btn_delete_session);
        this.btnCheckinP2p = (Button) view.findViewById(R.id.btn_checkin_p2p);


        // Each registration needs its id present in the layout; a missing one gives null from
        // findViewById and the constructor throws.
        btnNavigation.setOnClickListener(mListener);
        btnTicket.setOnClickListener(mListener);
        btnDeleteSession.setOnClickListener(mListener);
        btnCheckinP2p.setOnClickListener(mListener);
    }
}
