/*
 * Shows FilterViewEntity rows in a RecyclerView as single labels whose colors mark whether each
 * entry is selected. Rows are inflated from item_filter_sublot and wrapped in a
 * FilterSubLotViewHolder that receives the listener passed to the constructor. The list is held by
 * reference, so a selection change made in it appears only after the adapter is notified.
 */
package com.evsaria.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsaria.app.R;
import com.evsaria.app.config.AppController;
import com.evsaria.app.models.entities.FilterEntity;
import com.evsaria.app.models.entities.FilterViewEntity;
import com.evsaria.app.ui.viewholder.FilterSubLotViewHolder;

import java.util.ArrayList;

public class FilterSubLotAdapter extends RecyclerView.Adapter<FilterSubLotViewHolder>
{
	private Context context;
	private ArrayList<FilterViewEntity> filterViewEntities;
	private FilterEntity mFilterEntity;
	
	private LayoutInflater mInflater;
    private View.OnClickListener mListener;

	
	public FilterSubLotAdapter(Context context,
							ArrayList<FilterViewEntity> filterViewEntities,
							FilterEntity pFilterEntity,
                           View.OnClickListener pListener)
	{
		this.context = context;
		this.filterViewEntities = filterViewEntities;
		this.mFilterEntity = pFilterEntity;
		// The inflater is fetched once here and reused for every row that gets created.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListener = pListener;
	}

	@Override
	public FilterSubLotViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = mInflater.inflate(R.layout.item_filter_sublot,
				parent, false);
		return new FilterSubLotViewHolder(view, mListener);
	}

	@Override
	public void onBindViewHolder(FilterSubLotViewHolder holder, int position) {
        FilterViewEntity filterViewEntity = filterViewEntities.get(position);
        // A null entry skips binding, so the row keeps whatever an earlier bind left on it.
        if(filterViewEntity != null) {
            holder.tvSubLotName.setText(((AppController) context.getApplicationContext()).
                    getTextFromResource(filterViewEntity.filter.vehicleType));
            // The tag carries the list position, so code that receives this label on a click can
            // find its FilterViewEntity.
            holder.tvSubLotName.setTag(position);
            // Both branches set text and background color because holders are recycled; setting
            // only one state would let a selected row's colors show on an unselected one.
            if (filterViewEntity.isSelected) {
                holder.tvSubLotName.setTextColor(context.getResources().getColor(R.color.white_0));
                holder.tvSubLotName.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.tvSubLotName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.tvSubLotName.setBackgroundColor(context.getResources().getColor(R.color.white_0));
            }

        }
	}

	@Override
	public int getItemCount() {
		return filterViewEntities.size();
	}
}
