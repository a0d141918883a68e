/*
 * Lists nearby street parking lots by name and lets the user pick one or go back. The list of lots
 * and the lot currently shown arrive as arguments, and the view scrolls so that lot is visible.
 * Choosing a row and pressing back both hand a lot to the host activity in a bundle with the
 * SHOW_SELECTED_STREET_PARKING action: choosing sends the tapped lot, back sends the one that was
 * current.
 */
package com.evsaria.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsaria.app.R;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.models.entities.ParkingLotEntity;
import com.evsaria.app.ui.adapters.StreetParkingNamesAdapter;
import com.evsaria.app.ui.interfaces.FragmentInteractionListener;

import java.util.ArrayList;

public class NearestStreetParkingListFragment extends BaseFragment implements
        View.OnClickListener {

    public static final String TAG = "NearestStreetParkings";

    /**
     * Set from the arguments in onCreate. Back sends this lot, and the scroll loop in onCreateView
     * looks for it by name.
     */
    public ParkingLotEntity currentParkingLotEntity;

    private View rootView;

    private ArrayList<ParkingLotEntity> parkingLotEntities;

    private FragmentInteractionListener mListener;

    private StreetParkingNamesAdapter streetParkingNamesAdapter;

    public NearestStreetParkingListFragment() {
    }

    public static NearestStreetParkingListFragment newInstance(
            ArrayList<ParkingLotEntity> parkingLotEntities, ParkingLotEntity parkingLotEntity) {
        NearestStreetParkingListFragment nearestStreetParkingsFragment = new
                NearestStreetParkingListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("ON_STREET_PARKING_LOTS",
                parkingLotEntities);
        args.putParcelable("parking_lot", parkingLotEntity);
        nearestStreetParkingsFragment.setArguments(args);
        return nearestStreetParkingsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The list must be present, because the adapter and the scroll loop both use it without a
        // null check.
        parkingLotEntities = args.getParcelableArrayList
                ("ON_STREET_PARKING_LOTS");
        currentParkingLotEntity = args.getParcelable("parking_lot");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearest_street_parking_list, container,
                false);
        rootView = view.findViewById(R.id.rootView);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.rl_btn_back).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_parkings);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // This promises RecyclerView that content changes won't alter its size; the shown code
        // never changes the list after creation.
        recyclerView.setHasFixedSize(true);
        streetParkingNamesAdapter = new
                StreetParkingNamesAdapter(getActivity(), parkingLotEntities, this);
        recyclerView.setAdapter(streetParkingNamesAdapter);
        int counter = 0;
        // Scroll to the currently selected parking.
        for (ParkingLotEntity parkingLotEntity : parkingLotEntities) {
            // Matching is by name, ignoring case, and the first match wins. For example, with
            // current "Main St" and list ["Park Rd", "main st"], counter reaches 1 and the list
            // scrolls to position 1. With no match it stays at the top.
            if (parkingLotEntity.name.equalsIgnoreCase(currentParkingLotEntity.name)) {
                linearLayoutManager.scrollToPosition(counter);
                break;
            }
            counter++;
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (FragmentInteractionListener) context;
        } catch (ClassCastException e) {
            Log.d(TAG, "onAttach: the activiy " + context.getClass().getSimpleName() + " must " +
                    "implement " + "FragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_parking_name:
                // The tapped row's tag must hold its Integer position in parkingLotEntities; the
                // cast unboxes it to an index.
                int parkingLotPosition = (int) view.getTag();
                ParkingLotEntity parkingLotEntity = parkingLotEntities.get(parkingLotPosition);
                showStreetParking(parkingLotEntity);
                break;
            case R.id.btn_back:
            case R.id.rl_btn_back:
                showStreetParking(currentParkingLotEntity);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by row taps and back; only the lot passed in differs.
     */
    private void showStreetParking(ParkingLotEntity parkingLotEntity) {
        Bundle args = new Bundle();
        args.putParcelable("parking_lot", parkingLotEntity);
        args.putInt("action", Type.OnStreetFragmentActions.SHOW_SELECTED_STREET_PARKING);
        mListener.onInteraction(args);
    }
}
