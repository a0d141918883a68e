/*
 * Holds the single text view of a bookings section header, looked up once so binding only needs to
 * set its text.
 */
package com.evsaria.app.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evsaria.app.R;

public class BookingsTitleViewHolder extends RecyclerView.ViewHolder {


    public TextView textView;


    public BookingsTitleViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.text);
    }
}
