/*
 * Shows the navigation drawer buttons and forwards each tap to the hosting NavDrawerActivity as
 * the tapped view's id, with no extra data. The logout entry is shown or hidden on every resume
 * according to the login state.
 */
package com.evsaria.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsaria.app.R;
import com.evsaria.app.ui.activities.NavDrawerActivity;
import com.evsaria.app.ui.interfaces.NavDrawerInteractionListener;

public class NavDrawerFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = NavDrawerFragment.class.getSimpleName();

    private NavDrawerInteractionListener mListener;

    private View vLogout;

    /**
     * Every id here must exist in the drawer layout, because onCreateView attaches the click
     * listener to each one without a null check.
     */
    private int[] viewIds = new int[]{R.id.btn_book, R.id.btn_profile, R.id.btn_home, R.id
            .btn_wallet, R.id.btn_logout, R.id.btn_events, R.id.btn_support, R.id.btn_share,};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav_drawer, container, false);
        for (int id : viewIds) view.findViewById(id).setOnClickListener(this);
        vLogout = view.findViewById(R.id.btn_logout);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked in onResume, so the logout entry follows the current login state each time the
        // fragment comes back on screen.
        if (!isUserLoggedIn())
            vLogout.setVisibility(View.GONE);
        else
            vLogout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener is taken from getActivity() cast to NavDrawerActivity, not from the
            // context argument; a failed cast only logs.
            mListener = (NavDrawerActivity) getActivity();
        } catch (ClassCastException e) {
            Log.d(TAG, "your activity must extend NavDrawerActivity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment holds no reference to the activity after it leaves.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_home:
            case R.id.btn_book:
            case R.id.btn_profile:
            case R.id.btn_events:
            case R.id.btn_wallet:
            case R.id.btn_support:
            case R.id.btn_logout:
                // The tapped id is passed on unchanged. Share below sends the same kind of call
                // with its own id, so the host sees no difference between the two paths.
                mListener.onInteraction(viewId, null);
                break;
            case R.id.btn_share:
                mListener.onInteraction(R.id.btn_share, null);
                break;
            default:
                break;
        }
    }
}
