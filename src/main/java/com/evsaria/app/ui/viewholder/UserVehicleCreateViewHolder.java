/*
 * Backs the add-vehicle row: the click listener is attached to the inner container view, not the
 * item root, so taps register only within that container.
 */
package com.evsaria.app.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evsaria.app.R;

public class UserVehicleCreateViewHolder extends RecyclerView.ViewHolder {

    private View container;

    public UserVehicleCreateViewHolder(View itemView, View.OnClickListener mListener) {
        super(itemView);
        container = itemView.findViewById(R.id.add_vehicle_container);
        container.setOnClickListener(mListener);
    }
}
