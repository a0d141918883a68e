/*
 * Caches the registration, type and edit/delete buttons of one saved-vehicle row. Both buttons
 * share the supplied listener, which has to tell edit from delete by the clicked view, while the
 * adapter fills the public text views.
 */
package com.evsaria.app.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evsaria.app.R;

public class VehicleViewHolder extends RecyclerView.ViewHolder {
    public TextView tvVehicleRegistrationNumber;
    public TextView tvVehicleType;
    public Button btnEditVehicle;
    public Button btnDeleteVehicle;


    public VehicleViewHolder(View itemView, View.OnClickListener mListener) {
        super(itemView);
        this.tvVehicleRegistrationNumber = (TextView) itemView.findViewById(R.id.tv_registration_no);
        this.tvVehicleType = (TextView) itemView.findViewById(R.id.tv_vehicle_type);
        this.btnEditVehicle = (Button) itemView.findViewById(R.id.btn_edit_vehicle);
        this.btnDeleteVehicle = (Button) itemView.findViewById(R.id.btn_delete_vehicle);

        btnEditVehicle.setOnClickListener(mListener);
        btnDeleteVehicle.setOnClickListener(mListener);
    }
}
