/*
 * Lists the parking lots of a map cluster in a RecyclerView. Each row is a ClusterItemViewHolder
 * given the context and the selection listener, and the holder fills its own views through
 * populateData. The adapter only alternates row backgrounds by position, and a null list counts as
 * zero rows.
 */
package com.evsaria.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsaria.app.R;
import com.evsaria.app.models.entities.ParkingLotEntity;
import com.evsaria.app.ui.interfaces.ClusteredItemSelectedListener;
import com.evsaria.app.ui.viewholder.ClusterItemViewHolder;

import java.util.List;

public class ClusterItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ParkingLotEntity> mClusterItems;
    private LayoutInflater mInflater;
    /**
     * Passed unchanged to every holder, which reports the chosen lot through it.
     */
    ClusteredItemSelectedListener mListener;

    public ClusterItemAdapter(Context pContext, List<ParkingLotEntity> pClusterItems, ClusteredItemSelectedListener pListener) {
        super();
        mContext = pContext;
        mClusterItems = pClusterItems;
        mInflater = LayoutInflater.from(mContext);
        mListener = pListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.layout_cluster_item, parent, false);
        return new ClusterItemViewHolder(mContext, convertView, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClusterItemViewHolder) {
            ((ClusterItemViewHolder) holder).populateData(mClusterItems.get(position));
            // Rows 0, 2, 4 get selector_list1 and rows 1, 3, 5 get selector_list2; the background
            // is set on every bind, so a recycled row takes the stripe of its new position.
            if (position % 2 == 0) {
                ((ClusterItemViewHolder) holder).mConvertView.setBackgroundResource(R.drawable.selector_list1);
            } else {
                ((ClusterItemViewHolder) holder).mConvertView.setBackgroundResource(R.drawable.selector_list2);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mClusterItems == null ? 0 : mClusterItems.size();
    }
}
