/*
 * Dialog listing the parking lots grouped under one map cluster. The caller passes the lots and a
 * selection listener through newInstance. Picking a row hands that lot to the listener and then
 * closes the dialog. Both values are kept only in fields, never in arguments.
 */
package com.evsaria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsaria.app.R;
import com.evsaria.app.models.entities.ParkingLotEntity;
import com.evsaria.app.ui.adapters.ClusterItemAdapter;
import com.evsaria.app.ui.interfaces.ClusteredItemSelectedListener;

import java.util.List;

public class ClusterClickDialogFragment extends DialogFragment {


    /**
     * Outer listener; the adapter gets a wrapper that calls it and then dismisses.
     */
    ClusteredItemSelectedListener mListener;    // onClusteredItemSelected
    ClusterItemAdapter mAdapter;
    private View mRootView;
    private RecyclerView mRvLots;
    private LinearLayoutManager mLinearLayoutManager;
    private List<ParkingLotEntity> mClusteredLots;


    public ClusterClickDialogFragment() {
        // empty constructor
    }

    public static ClusterClickDialogFragment newInstance(List<ParkingLotEntity> pClusteredLots, ClusteredItemSelectedListener pListener) {
        ClusterClickDialogFragment fragment = new ClusterClickDialogFragment();
        // Plain field setters rather than arguments, so the values don't survive recreation by the
        // system.
        fragment.setClusters(pClusteredLots, pListener);
        return fragment;
    }

    /**
     * The lots and the listener are read only later, in onCreate and onCreateView, so this must
     * run before the dialog is shown.
     */
    public void setClusters(List<ParkingLotEntity> pClusterItems, ClusteredItemSelectedListener pListener) {
        this.mClusteredLots = pClusterItems;
        this.mListener = pListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (after a rotation, say) through the empty constructor, it has
        // neither its lots nor its listener: it closes, and a tap on the cluster opens it again.
        if (mListener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_cluster_items, container, false);     // set xml for dialog
        mRvLots = (RecyclerView) mRootView.findViewById(R.id.rv_clusters);                  //  initialise recyclerView
        mLinearLayoutManager = new LinearLayoutManager(getActivity());                      //  layout manager for recyclerview
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvLots.setLayoutManager(mLinearLayoutManager);
        // The wrapper calls the outer listener first and dismisses after, so each selection
        // reaches the caller exactly once before the dialog closes.
        mAdapter = new ClusterItemAdapter(getActivity(), mClusteredLots, new ClusteredItemSelectedListener() {
            @Override
            public void OnClusteredItemSelected(ParkingLotEntity cluster) {
                mListener.OnClusteredItemSelected(cluster);
                dismiss();
            }
        });
        mRvLots.setAdapter(mAdapter);
        return mRootView;

    }
}
