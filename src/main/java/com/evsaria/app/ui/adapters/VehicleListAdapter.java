/*
 * Lists a user's vehicles with registration number and vehicle type, with edit and delete buttons
 * on each row. The constructor's listener goes to every VehicleViewHolder. Each button carries its
 * row position as a tag, so one handler can tell which UserVehicle was tapped.
 */
package com.evsaria.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsaria.app.R;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.entities.UserVehicle;
import com.evsaria.app.ui.viewholder.VehicleViewHolder;

import java.util.ArrayList;

public class VehicleListAdapter extends RecyclerView.Adapter<VehicleViewHolder>
{
	private ArrayList<UserVehicle> userVehicles;
	
	private LayoutInflater mInflater;
	private View.OnClickListener mListener;
    private AppController appController;

	
	public VehicleListAdapter(Context context,
							ArrayList<UserVehicle> userVehicles,
                           View.OnClickListener pListener)
	{
		this.userVehicles = userVehicles;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListener = pListener;
        // The AppController is looked up once here and reused on every bind to resolve the vehicle
        // type text.
        appController = (AppController)context.getApplicationContext();
	}

	@Override
	public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = mInflater.inflate(R.layout.item_vehicle_list,
				parent, false);
		return new VehicleViewHolder(view, mListener);
	}

	@Override
	public void onBindViewHolder(VehicleViewHolder holder, int position) {
        UserVehicle userVehicle = userVehicles.get(position);
        holder.tvVehicleRegistrationNumber.setText(userVehicle.getRegistrationNumber());

        // A UserVehicle whose getVehicleMaster() is null makes this line throw.
        holder.tvVehicleType.setText(appController.getTextFromResource(userVehicle.getVehicleMaster().getVehicleType()));

        holder.btnDeleteVehicle.setTag(position);
        holder.btnEditVehicle.setTag(position);

	}

	@Override
	public int getItemCount() {
		return userVehicles.size();
	}
}
