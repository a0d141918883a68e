/*
 * Holds the name view of one sub-lot filter row; the click listener sits on the text view itself,
 * so taps in the row outside its bounds are not delivered.
 */
package com.evsaria.app.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evsaria.app.R;

public class FilterSubLotViewHolder extends RecyclerView.ViewHolder {

    public TextView tvSubLotName;

    public FilterSubLotViewHolder(View itemView, View.OnClickListener mOnClickListener) {
        super(itemView);
        tvSubLotName = (TextView) itemView.findViewById(R.id.tv_sublot_name);
        this.tvSubLotName.setOnClickListener(mOnClickListener);
    }
}
