/*
 * Lists Occasion entries as cards with a remote image and a name, and reports taps by occasion id.
 * Each bind loads the image with Picasso from a fixed base URL plus the entry's image value, shows
 * a placeholder until the image arrives, and sets a click listener on the card container. The
 * interface is the only way taps leave the adapter.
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
import com.evsaria.app.models.entities.Occasion;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OccasionAdapter extends RecyclerView.Adapter<OccasionAdapter.ViewHolder> {
    private ArrayList<Occasion> mOccasions;
    private Context mContext;
    private OnOccasionCardClickListener mListener;

    public OccasionAdapter(Context mContext,ArrayList<Occasion> occasions, OnOccasionCardClickListener listener) {
        this.mContext = mContext;
        this.mOccasions = occasions;
        this.mListener = listener;
    }

    /**
     * Callback for card taps; it receives the Occasion's id, not its list position.
     */
    public interface OnOccasionCardClickListener {
        void onOccasionClick(int occasionId);
    }
    @Override
    public int getItemCount() {
        return mOccasions.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Picasso cancels any earlier request aimed at the same ImageView, so a recycled card does
        // not end up showing the previous occasion's image.
        Picasso.with(mContext)
                .load("https://cdn.example/occasion/"+mOccasions.get(position).getImage())
                .placeholder(R.drawable.parking_placeholder)
                .into(holder.ivOccasionImg);
        holder.tvOccasionName.setText(mOccasions.get(position).getName());

        // The position is stored on the view and read back at click time, so a rebound container
        // reports the row it shows now rather than the row it was created for.
        holder.container.setTag(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onOccasionClick(mOccasions.get((int) view.getTag()).getId());
            }
        });
    }

    @Override
    public OccasionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_occasion, parent, false);
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivOccasionImg;
        private TextView tvOccasionName;
        private View container;
        public ViewHolder(View itemView) {
            super(itemView);
            tvOccasionName = (TextView) itemView.findViewById(R.id.tv_occasion_name);
            ivOccasionImg = (ImageView) itemView.findViewById(R.id.iv_occasion_img);
            container = itemView.findViewById(R.id.container);
        }

    }

}
