/*
 * Lists SubOccasion entries with a name, a formatted start date and an image drawn through
 * PicassoCircleTransform, and hands the tapped SubOccasion to the listener. Binding parses the
 * entry's start time, shifts it to a fixed +05:30 offset, and builds the date label from TimeUtils
 * plus the year. Images load through Picasso from a base URL plus the entry's image value, with a
 * placeholder shown while loading.
 */
package com.evsaria.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaria.app.R;
import com.evsaria.app.models.entities.SubOccasion;
import com.evsaria.app.ui.helpers.PicassoCircleTransform;
import com.evsaria.app.utils.TimeUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SubOccasionListAdapter extends RecyclerView.Adapter<SubOccasionListAdapter.SubOccasionViewHolder> {

    private ArrayList<SubOccasion> mSubOccasions;
    private Context mContext;
    private OnSubOccasionCardClickListener mListener;
    public SubOccasionListAdapter(ArrayList<SubOccasion> subOccasions, Context context,OnSubOccasionCardClickListener listener) {
        this.mSubOccasions = subOccasions;
        this.mContext = context;
        this.mListener = listener;
    }


    /**
     * Receives the whole SubOccasion, so the handler needs no second lookup.
     */
    public interface OnSubOccasionCardClickListener {
        void onSubOccasionClick(SubOccasion subOccasion);
    }
    public static class SubOccasionViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImage;
        private TextView tvName;
        private TextView tvDate;
        private View container;

        public SubOccasionViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_sub_occasion);
            tvName = (TextView) itemView.findViewById(R.id.tv_sub_occasion_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_event_date);
            container = itemView.findViewById(R.id.container);
        }
    }


    @Override
    public SubOccasionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_sub_occasion, parent, false);
        return new SubOccasionViewHolder(v);
    }


    @Override
    public void onBindViewHolder(SubOccasionViewHolder holder, final int position) {
        holder.tvName.setText(mSubOccasions.get(position).getName());
        // withZone keeps the same instant and changes only the displayed fields; for example,
        // 18:45 UTC becomes 00:15 the next day at +05:30, so the shown date can differ from the
        // UTC date.
        DateTime startDateTime = DateTime.parse(mSubOccasions.get(position).getStartTime()).
                withZone(DateTimeZone.forOffsetHoursMinutes(5, 30));
        // The year is appended after the TimeUtils text, separated by one space.
        holder.tvDate.setText(TimeUtils.getTimeDateCombine(startDateTime) + " " + startDateTime.getYear()  );

        Picasso.with(mContext)
                .load("https://cdn.example/sub-occasion/"+mSubOccasions.get(position).getImage())
                .transform(new PicassoCircleTransform())
                .placeholder(R.drawable.parking_placeholder)
                .into(holder.ivImage);

        // The position is re-tagged on every bind, so on a click the recycled container looks up
        // the entry it currently shows.
        holder.container.setTag(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onSubOccasionClick(mSubOccasions.get((int) view.getTag()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSubOccasions.size();
    }

}
