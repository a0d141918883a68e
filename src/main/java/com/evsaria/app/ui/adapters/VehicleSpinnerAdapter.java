/*
 * Backs a spinner of VehicleSpinner entries, showing each entry's value and, for non-TEXT entries,
 * a car or bike icon to the left of the text. The list passed in is the one getCount and getItem
 * read, so it stands in place of the ArrayAdapter's own storage. Both the closed view and the
 * drop-down rows are built from textview_car_drop_down.
 */
package com.evsaria.app.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evsaria.app.R;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.models.entities.VehicleSpinner;

import java.util.ArrayList;

public class VehicleSpinnerAdapter extends ArrayAdapter<VehicleSpinner> {

	public static final String TAG = VehicleSpinnerAdapter.class.getSimpleName();
	private Context context;

	private LayoutInflater mInflater;
	private ArrayList<VehicleSpinner> vehicleSpinners;
	
	public VehicleSpinnerAdapter(Context context, ArrayList<VehicleSpinner> pVehicleSpinner) {
		super(context, R.layout.textview_car_drop_down, R.id.text);

		this.context = context;

        vehicleSpinners = pVehicleSpinner;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return vehicleSpinners.size();
	}

	@Override
	public VehicleSpinner getItem(int position) {
		return vehicleSpinners.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A fresh row is inflated on every call, so an icon set on an earlier row never carries
		// over to this one.
		view = mInflater.inflate(R.layout.textview_car_drop_down, parent, false);
		TextView textView = (TextView) view.findViewById(R.id.text);
		VehicleSpinner vehicleSpinner = vehicleSpinners.get(position);
		textView.setText(vehicleSpinner.value);
		// type 2 entries get no vehicle icon
		if (vehicleSpinner.type != Type.VehicleSpinner.TEXT) {
			// vehicleType is compared, ignoring case, with the localized car and bike strings; a
			// type matching neither string gets no icon here.
			if (vehicleSpinner.vehicleType.equalsIgnoreCase(context.getString(R.string.car))) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.car_icon);
				textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else if (vehicleSpinner.vehicleType.equalsIgnoreCase(context.getString(R.string.bike))) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.bike);
				textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
		}
		return view;
	}

	@Override
	public View getDropDownView(int position, View view, ViewGroup parent) {
		view = mInflater.inflate(R.layout.textview_car_drop_down, parent, false);
		TextView textView = (TextView) view.findViewById(R.id.text);
		VehicleSpinner vehicleSpinner = vehicleSpinners.get(position);
		textView.setText(vehicleSpinner.value);

		// Drop-down rows that are not type 2 get the bike icon for a bike, else the car icon.
		if(vehicleSpinner.type != Type.VehicleSpinner.TEXT){
			// This differs from getView, where a vehicleType matching neither string gets no icon.
			Drawable drawable = context.getResources().getDrawable(vehicleSpinner.vehicleType.equalsIgnoreCase(context.getString(R.string.bike)) ? R.drawable.bike : R.drawable.car_icon);
			textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,null);
		}

        return view;
	}
}
