/*
 * Lists sub-occasions in a RecyclerView and opens the event screen for the one tapped. The list
 * either arrives ready-made in the arguments or, when only an occasion id is given, is fetched in
 * onStart. The fetched items go into the same ArrayList the adapter was built with, so
 * notifyDataSetChanged shows the new rows. Taps arrive through the adapter's click listener and
 * are passed to Router inside a MapEntity.
 */
package com.evsaria.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsaria.app.R;
import com.evsaria.app.config.Router;
import com.evsaria.app.controllers.SubOccasionController;
import com.evsaria.app.controllers.interfaces.ResponseCallback;
import com.evsaria.app.models.entities.MapEntity;
import com.evsaria.app.models.entities.SubOccasion;
import com.evsaria.app.ui.adapters.SubOccasionListAdapter;
import com.evsaria.app.ui.interfaces.OccasionFragmentInteractionListener;

import java.util.ArrayList;

/**
 * Shows a list of sub-occasions.
 * Activities that contain this fragment must implement the
 * {@link OccasionFragmentInteractionListener} interface.
 */
public class SubOccasionListFragment extends BaseFragment implements SubOccasionListAdapter.OnSubOccasionCardClickListener {

    /**
     * Zero means no id was given, and onStart treats that as nothing to fetch.
     */
    private int mOccasionId;
    /**
     * Shared with mAdapter; it is filled in place and only assigned in onCreate.
     */
    private ArrayList<SubOccasion> mSubOccasions;

    private OccasionFragmentInteractionListener mListener;

    private RecyclerView mListSubOccasion;
    private SubOccasionListAdapter mAdapter;

    public SubOccasionListFragment() {
        // Required empty public constructor
    }

    public static SubOccasionListFragment newInstance(int occasionId) {
        SubOccasionListFragment fragment = new SubOccasionListFragment();
        Bundle args = new Bundle();
        args.putInt("occasion_id", occasionId);
        fragment.setArguments(args);
        return fragment;
    }

    public static SubOccasionListFragment newInstance(ArrayList<SubOccasion> subOccasions) {
        SubOccasionListFragment fragment = new SubOccasionListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("occasion", subOccasions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list overload supplies "occasion". The occasion_id overload supplies the id instead:
        // the list starts empty and onStart fetches that occasion's sub-occasions into it.
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so the list overload leaves mOccasionId
            // at 0; the id overload leaves the list null here.
            mSubOccasions = getArguments().getParcelableArrayList("occasion");
            mOccasionId = getArguments().getInt("occasion_id");
        }
        // Ensures the adapter and onStart never see a null list, for example when the arguments
        // are absent.
        if (mSubOccasions == null) {
            mSubOccasions = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sub_occasion_list, container, false);

        mListSubOccasion = (RecyclerView) view.findViewById(R.id.list_sub_occasion);

        mAdapter = new SubOccasionListAdapter(mSubOccasions, getActivity(), this);
        mListSubOccasion.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListSubOccasion.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches only while the list is empty, so after a successful load a later onStart does
        // not fetch again. An empty response leaves the list empty, and the next start fetches
        // once more.
        if (mSubOccasions.isEmpty() && mOccasionId != 0) {
            SubOccasionController.getInstance().getSubOccasionsByOccasionId(mSpiceManager, mOccasionId, new ResponseCallback<ArrayList<SubOccasion>>() {
                @Override
                public void onResponse(ArrayList<SubOccasion> response) {
                    mSubOccasions.addAll(response);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(String reason) {
                    showShortDurationSnackBar(mListSubOccasion, getStringFromRes(R.string.could_not_reach_server));
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OccasionFragmentInteractionListener) {
            mListener = (OccasionFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onSubOccasionClick(SubOccasion subOccasion) {
        // The MapEntity gets null as its first argument and the tapped sub-occasion as its second.
        // The analytics event is sent before the activity starts.
        MapEntity mapEntity = new MapEntity(null, subOccasion);
        sendGAEvent("EVENT PARKING", "Event List Opened");
        Router.startEventActivity(getActivity(), mapEntity);
    }
}
