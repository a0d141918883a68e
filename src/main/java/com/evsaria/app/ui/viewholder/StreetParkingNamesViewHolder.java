/*
 * Holds the name view of one street parking row and attaches the shared click listener to that
 * text view, so only taps on the name reach it.
 */
package com.evsaria.app.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evsaria.app.R;

public class StreetParkingNamesViewHolder extends RecyclerView.ViewHolder {

    public TextView tvParkingName;

    public StreetParkingNamesViewHolder(View view, View.OnClickListener mListener) {
        super(view);
        this.tvParkingName = (TextView) view.findViewById(R.id.tv_parking_name);
        this.tvParkingName.setOnClickListener(mListener);
    }

}
