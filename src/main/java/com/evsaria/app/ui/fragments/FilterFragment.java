/*
 * Dialog for picking the vehicle type that the map filters by. It reads a FilterEntity and any
 * loaded rows from its arguments and lists the rows. On start, if there are no rows, it loads them
 * through VehicleMasterController and marks the one matching the current type. Tapping a row makes
 * it the only selection. If the type changed, it writes the type to the entity and to preferences
 * and notifies the host's FilterChangeListener, then dismisses. The adapter and the loader share
 * one list object.
 */
package com.evsaria.app.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evsaria.app.R;
import com.evsaria.app.config.AppController;
import com.evsaria.app.controllers.VehicleMasterController;
import com.evsaria.app.models.entities.FilterEntity;
import com.evsaria.app.models.entities.FilterViewEntity;
import com.evsaria.app.models.response.FilterResponse;
import com.evsaria.app.ui.adapters.FilterSubLotAdapter;
import com.evsaria.app.ui.dialog.BaseDialogFragment;
import com.evsaria.app.ui.interfaces.FilterChangeListener;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

public class FilterFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = FilterFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private View progressBar;
    private View mRootView;
    private VehicleMasterController vehicleMasterController;
    private FilterEntity mFilterEntity;
    private ArrayList<FilterViewEntity> filterViewEntities;
    private FilterChangeListener mFilterChangeListener;
    private FilterSubLotAdapter mAdapter;

    /**
     * Both values go into arguments, so a dialog recreated by the system gets them back.
     */
    public static FilterFragment newInstance(FilterEntity pFilterEntity, ArrayList<FilterViewEntity> filterViewEntities) {
        FilterFragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("filter_entity", pFilterEntity);
        args.putParcelableArrayList("filter_view_entity_list", filterViewEntities);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Android requires window features to be requested before the dialog's content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_filters, container, false);
        Bundle args = getArguments();
        // Both keys must be present. Otherwise the fields keep their current values.
        if (args.containsKey("filter_entity") && args.containsKey("filter_view_entity_list")) {
            mFilterEntity = args.getParcelable("filter_entity");
            filterViewEntities = args.getParcelableArrayList("filter_view_entity_list");
        }
        // With no entity it starts from an empty filter and an empty list, which makes init fetch
        // the rows.
        if (mFilterEntity == null) {
            mFilterEntity = new FilterEntity();
            filterViewEntities = new ArrayList<>();
        }
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_filters);
        progressBar = mRootView.findViewById(R.id.progress_bar);
        // The adapter holds the same list that init appends to, so notifyDataSetChanged is enough
        // to show new rows. The fragment is also the row click handler.
        mAdapter = new FilterSubLotAdapter(getActivity(), filterViewEntities, mFilterEntity, this);
        vehicleMasterController = new VehicleMasterController(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but init fetches only while the list is empty, so a later start
        // after a load sends no new query.
        init();
    }

    private void init() {
        if (filterViewEntities.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            // A failure only hides the spinner and leaves the list empty, so the next start tries
            // again.
            vehicleMasterController.getFilters(new RequestListener<FilterResponse.List>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onRequestSuccess(FilterResponse.List filterResponses) {
                    progressBar.setVisibility(View.GONE);
                    if (filterResponses != null) {
                        progressBar.setVisibility(View.GONE);
                        for (FilterResponse filterResponse :
                                filterResponses) {
                            FilterViewEntity filterViewEntity = new FilterViewEntity(filterResponse, false);
                            // Preselects a row whose type equals subLotType[0], ignoring case;
                            // "CAR" matches "car".
                            if (filterResponse.vehicleType.equalsIgnoreCase(mFilterEntity.subLotType[0])) {
                                filterViewEntity.isSelected = true;
                            }
                            filterViewEntities.add(filterViewEntity);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener is the host activity. If the host doesn't implement
            // FilterChangeListener, the cast failure is only logged and the field stays null.
            this.mFilterChangeListener = (FilterChangeListener) context;
        } catch (ClassCastException e) {
            Log.d(TAG, "your activity must extend ParkingMapActivity");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sublot_name:
                // The clicked view's tag holds the row position in filterViewEntities.
                int position = (int) v.getTag();
                FilterViewEntity filterViewEntity;
                // Clears every row first so that only the tapped row ends up selected.
                for (FilterViewEntity fv :
                        filterViewEntities) {
                    fv.isSelected = false;
                }
                filterViewEntity = filterViewEntities.get(position);
                if (filterViewEntity != null) {
                    filterViewEntity.isSelected = true;
                }
                // Only a real change updates subLotType[0], saves the type to preferences and
                // notifies the listener. For example, with the current type "car", tapping "bike"
                // does all three; tapping "car" only closes the dialog.
                if (!mFilterEntity.subLotType[0].equalsIgnoreCase(filterViewEntity.filter.vehicleType)) {
                    mFilterEntity.subLotType[0] = filterViewEntity.filter.vehicleType;
                    AppController.getPrefUtils().setCurrentFilterItem(filterViewEntity.filter.vehicleType);
                    mFilterChangeListener.onFiltersChanged(mFilterEntity);
                }
                dismiss();
                break;
        }
    }


}
