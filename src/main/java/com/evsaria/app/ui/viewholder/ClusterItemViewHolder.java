/*
 * Shows one parking lot inside a list of clustered map items and reports taps on it. The
 * constructor caches the image, name and status strip and makes the whole row clickable.
 * populateData must run before any tap, because onClick passes the lot stored there to the
 * selection listener. The strip colour is chosen from the lot's bookable flag first and its
 * availability second.
 */
package com.evsaria.app.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaria.app.R;
import com.evsaria.app.models.entities.ParkingLotEntity;
import com.evsaria.app.ui.interfaces.ClusteredItemSelectedListener;
import com.squareup.picasso.Picasso;

public class ClusterItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ParkingLotEntity mParkingLot;

    ImageView mIvLot;

    TextView mTvName;

    View mType;

    public View mConvertView;

    Context mContext;

    ClusteredItemSelectedListener mListener;



    public ClusterItemViewHolder(Context pContext, View pConvertView, ClusteredItemSelectedListener pListener) {
        super(pConvertView);
        this.mConvertView = pConvertView;
        this.mContext = pContext;
        mIvLot = (ImageView) mConvertView.findViewById(R.id.iv_lot);
        mTvName = (TextView) mConvertView.findViewById(R.id.tv_lot);
        mType = mConvertView.findViewById(R.id.v_type);
        pConvertView.setOnClickListener(this);
        mListener = pListener;
    }

    /**
     * A lot whose isBookable is anything other than BOOKABLE is grey whatever its availability, so
     * a non-bookable lot marked Full is grey, not red. An availability matching none of the three
     * strings leaves the previous background, which carries over when this holder is reused for
     * another lot.
     */
    public void populateData(ParkingLotEntity pParkingLot) {
        this.mParkingLot = pParkingLot;
        if (!mParkingLot.isBookable.equalsIgnoreCase("BOOKABLE")) {
            mType.setBackgroundResource(R.color.marker_grey);
        } else if (mParkingLot.availability.equalsIgnoreCase("Available")) {
            mType.setBackgroundResource(R.color.colorPrimary);
        } else if (mParkingLot.availability.equalsIgnoreCase("Full")) {
            mType.setBackgroundResource(R.color.red_dark);
        } else if (mParkingLot.availability.equalsIgnoreCase("Filling Fast")) {
            mType.setBackgroundResource(R.color.orange_dark);
        }

        mTvName.setText(mParkingLot.name);
        if (mParkingLot.frontPhoto != null && !mParkingLot.frontPhoto.isEmpty()) {
            Picasso.with(mContext).load(mParkingLot.frontPhoto)
                    .into(mIvLot);
        } else {
            // Clearing the image stops a recycled row from showing the photo of the lot it
            // displayed before.
            mIvLot.setImageDrawable(null);
        }

    }

    @Override
    public void onClick(View v) {
        mListener.OnClusteredItemSelected(mParkingLot);
    }
}
