/*
 * Lists the vehicles from UserController in a RecyclerView and opens a VehicleDialog to add, edit
 * or delete one. On resume it fetches the vehicle type filter list through
 * VehicleMasterController. The add and edit buttons do nothing until that list has arrived,
 * because both dialogs are built with it. Each dialog is shown with this fragment as target plus a
 * request code, and its result returns through onActivityResult. That method changes the shared
 * userVehicles list in place and tells the adapter to redraw, since the adapter holds that same
 * list object.
 */
package com.evsaria.app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsaria.app.R;
import com.evsaria.app.config.constants.Code;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.controllers.UserController;
import com.evsaria.app.controllers.VehicleMasterController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.entities.UserVehicle;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.models.response.FilterResponse;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.adapters.VehicleListAdapter;
import com.evsaria.app.ui.dialog.VehicleDialog;
import com.evsaria.app.ui.interfaces.FragmentInteractionListener;
import com.evsaria.app.utils.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VehicleListFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = VehicleListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private View progressBar;

    private VehicleListAdapter adapter;
    private Snackbar snackbarNoVehiclesMessage;

    private ArrayList<UserVehicle> userVehicles;

    private FragmentInteractionListener fragmentInteractionListener;

    private UserController userController;
    private VehicleMasterController vehicleMasterController;

    /**
     * Set true only in the filter callback's onSuccess, and it gates the add and edit dialogs in
     * onClick.
     */
    private boolean filterResponsesLoaded = false;

    public VehicleListFragment() {
    }

    public static VehicleListFragment newInstance() {
        return new VehicleListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.userController = new UserController(this);
        this.vehicleMasterController = new VehicleMasterController(this);
        this.userVehicles = new ArrayList<>();
        // Copies into a new list, so adding or removing rows here does not change the collection
        // returned by getUserVehicles.
        this.userVehicles.addAll(userController.getUserVehicles());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vehicle_list, container, false);

        rootView.findViewById(R.id.btn_add_vehicle).setOnClickListener(this);

        this.progressBar = rootView.findViewById(R.id.progress_bar);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_bookings);
        // The adapter gets the same userVehicles object, so later in-place changes show up after
        // notifyDataSetChanged.
        this.adapter = new VehicleListAdapter(getActivity(), userVehicles, this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setToolbarTitle(getStringFromRes(R.string.tv_vehicle_list));

        // Checked on every resume, so an empty list shows the indefinite snack bar again; pressing
        // add dismisses it.
        if (userVehicles.size() == 0) {
            snackbarNoVehiclesMessage = showIndefiniteDurationSnackBar(recyclerView, getStringFromRes(R.string.you_have_no_vehicles));
        }

        // filterResponses is set only on success, so a failed or offline fetch is tried again on
        // the next resume.
        if (this.filterResponses == null) {
            vehicleMasterController.getVehicleTypeList(filterResponseApiCallback);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host activity does not implement the interface, the cast failure is only
            // logged and the listener stays null.
            fragmentInteractionListener = (FragmentInteractionListener) context;
        } catch (ClassCastException e) {
            Log.d(TAG, context.toString() + " must implement FragmentInteractionListener");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case reads the changed vehicle from the "user_vehicle" extra, which the dialog
        // returns for the request code set in onClick.
        switch (requestCode) {
            case Code.NEW_VEHICLE: {
                UserVehicle userVehicle = data.getParcelableExtra("user_vehicle");
                // New vehicles go to the top of the list, at position 0.
                this.userVehicles.add(0, userVehicle);
                adapter.notifyDataSetChanged();
                break;
            }
            case Code.EDIT_VEHICLE: {
                UserVehicle userVehicle = data.getParcelableExtra("user_vehicle");
                // Finds the position of the vehicle with the same id. For example, ids [7, 9, 4]
                // and an edited vehicle with id 9 stop the loop at index 1, and that entry is
                // replaced.
                int index=0;
                for (UserVehicle vehicle : userVehicles) {
                    if (userVehicle.getId().equals(vehicle.getId())) {
                        break;
                    }
                    index++;
                }
                this.userVehicles.set(index, userVehicle);
                adapter.notifyDataSetChanged();
                break;
            }
            case Code.DELETE_VEHICLE: {
                UserVehicle userVehicle = data.getParcelableExtra("user_vehicle");
                // Removes by object equality, so the returned vehicle must match the stored one
                // under UserVehicle.equals; with no match the list stays as it was.
                this.userVehicles.remove(userVehicle);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_vehicle:
                // Ignored until the vehicle type list has loaded, since the dialog is built with
                // filterResponses.
                if (filterResponsesLoaded) {
                    if (snackbarNoVehiclesMessage != null) {
                        snackbarNoVehiclesMessage.dismiss();
                    }
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("pageName", VehicleListFragment.class.getSimpleName());
                    sendCleverTapEventWithData("add vehicle clicked",dataMap);
                    VehicleDialog dialog = VehicleDialog.newInstance(null, filterResponses, Type.VehicleDialogModes.NEW);
                    dialog.setTargetFragment(this, Code.NEW_VEHICLE);
                    dialog.show(getFragmentManager(), TAG);
                }
                break;
            case R.id.btn_edit_vehicle:
                sendCleverTapEvent("edit vehicle clicked");
                if (filterResponsesLoaded) {
                    // The row position comes from the button's tag and indexes userVehicles
                    // directly.
                    int position = (Integer) v.getTag();
                    UserVehicle userVehicle = userVehicles.get(position);
                    VehicleDialog d = VehicleDialog.newInstance(userVehicle, filterResponses, Type.VehicleDialogModes.EDIT);
                    d.setTargetFragment(this, Code.EDIT_VEHICLE);
                    d.show(getFragmentManager(), TAG);
                }
                break;
            case R.id.btn_delete_vehicle:
                sendCleverTapEvent("delete vehicle clicked");
                int position = (Integer) v.getTag();
                UserVehicle userVehicle = userVehicles.get(position);
                // Delete passes no filter list, so unlike add and edit it does not wait for
                // filterResponsesLoaded.
                VehicleDialog d = VehicleDialog.newInstance(userVehicle, null, Type.VehicleDialogModes.DELETE);
                d.setTargetFragment(this, Code.DELETE_VEHICLE);
                d.show(getFragmentManager(), TAG);
                break;
        }
    }

    /**
     * Vehicle type filter data handed to the add and edit dialogs; it stays null until the first
     * successful fetch.
     */
    private FilterResponse.List filterResponses;
    private ApiCallback<FilterResponse.List> filterResponseApiCallback = new ApiCallback<FilterResponse.List>() {
        @Override
        public boolean preExecute() {
            // Returns true to let the request go ahead with the progress bar shown; when offline
            // it shows the no-internet message and returns false.
            if (NetworkManager.isDeviceConnected(getActivity())) {
                progressBar.setVisibility(View.VISIBLE);
                return true;
            } else {
                handleNoInternet(recyclerView);
            }
            return false;
        }

        @Override
        public void onSuccess(final FilterResponse.List result) {
            filterResponsesLoaded = true;
            filterResponses = result;
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(ErrorResponse error) {
            progressBar.setVisibility(View.GONE);
            // Only server errors (status 500 and above) get a message; any other failure just
            // hides the progress bar.
            if (error.statusCode >= 500) {
                handle500Error(recyclerView);
            }
        }
    };
}
