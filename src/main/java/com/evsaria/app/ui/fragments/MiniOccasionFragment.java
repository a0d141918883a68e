/*
 * Shows the names of one or more occasions one at a time in a small banner, and opens the full
 * occasion list when the name or caret is tapped. The list comes from the fragment arguments.
 * onStart shows the first name and, when there is more than one, starts a timer that slides to the
 * next name every five seconds, wrapping round to the start. onStop cancels that timer, so each
 * start begins again from the first occasion.
 */
package com.evsaria.app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaria.app.R;
import com.evsaria.app.config.Router;
import com.evsaria.app.models.entities.Occasion;
import com.evsaria.app.utils.AnimationUtilities;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MiniOccasionFragment extends BaseFragment implements View.OnClickListener {
    private ArrayList<Occasion> mOccasions;
    private TextView mTvEventTitle;
    private ImageView mIvCaret;
    private Timer mTimer;
    /**
     * Index of the next name to show, so it runs one ahead of the name on screen.
     */
    private int currentIndex;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getParcelableArrayList("occasion") != null)
            mOccasions = getArguments().getParcelableArrayList("occasion");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mini_occasion, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on each start so the banner shows the first occasion again after the fragment
        // returns from being stopped.
        currentIndex = 0;
        init();
    }

    public static MiniOccasionFragment newInstance(ArrayList<Occasion> occasions) {
        MiniOccasionFragment fragment = new MiniOccasionFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("occasion", occasions);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Needs the view to exist and the list to hold at least one occasion, since the first name is
     * read unconditionally.
     */
    private void init() {
        mTvEventTitle = (TextView) getView().findViewById(R.id.tv_event_name);
        mIvCaret = (ImageView) getView().findViewById(R.id.iv_caret);
        mTvEventTitle.setOnClickListener(this);
        mIvCaret.setOnClickListener(this);
        mTvEventTitle.setText(mOccasions.get(currentIndex).getName());
        currentIndex++;
        if (mOccasions.size() > 1)
            startNameCarousel();
    }

    private void startNameCarousel() {
        mTimer = new Timer();
        // The timer fires on a background thread after a five-second delay and then every five
        // seconds, and each tick hands the view update to the UI thread.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Wraps round, so with three occasions the names cycle 0, 1, 2, 0, 1.
                        if (currentIndex > mOccasions.size() - 1)
                            currentIndex = 0;
                        AnimationUtilities.animateEntryExit(getActivity(), R.anim.slide_in_right, R.anim.slide_out_left, mTvEventTitle, mOccasions.get(currentIndex).getName());
                        currentIndex++;

                    }
                });
            }
        }, 5000, 5000);
    }

    @Override
    public void onStop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_event_name:
            case R.id.iv_caret:
                sendGAEvent("EVENT", "Event List Opened");
                Router.startOccasionActivityWithOccasions(getContext(), mOccasions);
                break;
        }
    }
}
