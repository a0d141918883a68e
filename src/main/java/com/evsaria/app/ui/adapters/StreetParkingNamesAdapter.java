/*
 * Lists ParkingLotEntity names in a RecyclerView, one text row each, inflated from
 * item_nearest_street_parking. Each holder is built with the listener passed in, and binding puts
 * the lot's name and its position on the label.
 */
package com.evsaria.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsaria.app.R;
import com.evsaria.app.models.entities.ParkingLotEntity;
import com.evsaria.app.ui.viewholder.StreetParkingNamesViewHolder;

import java.util.ArrayList;

public class StreetParkingNamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private ArrayList<ParkingLotEntity> parkingLotEntities;

    private LayoutInflater mInflater;
    private View.OnClickListener mListener;

    public StreetParkingNamesAdapter(Context context,
                                     ArrayList<ParkingLotEntity> parkingLotEntities,
                                     View.OnClickListener pListener)
    {
        this.context = context;
        this.parkingLotEntities = parkingLotEntities;
        // The inflater is obtained once and reused for every row that gets created.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListener = pListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.item_nearest_street_parking,
                parent, false);
        return new StreetParkingNamesViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a
        // StreetParkingNamesViewHolder.
        StreetParkingNamesViewHolder streetParkingNamesViewHolder = (StreetParkingNamesViewHolder)holder;
        ParkingLotEntity parkingLotEntity = parkingLotEntities.get(position);
        streetParkingNamesViewHolder.tvParkingName.setText(parkingLotEntity.name);
        // The position tag lets code that receives the label on a click find the matching
        // ParkingLotEntity.
        streetParkingNamesViewHolder.tvParkingName.setTag(position);
    }

    @Override
    public int getItemCount() {
        return parkingLotEntities.size();
    }
}
