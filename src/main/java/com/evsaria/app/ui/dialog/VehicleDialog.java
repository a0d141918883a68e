/*
 * Adds, edits or deletes one of the current user's vehicles, choosing its behaviour from the mode
 * passed through newInstance. onCreate reads the mode, the vehicle and the FilterResponse list
 * that pairs vehicle type names with master ids. onCreateView then builds either a form (type
 * spinner and registration number) or, for DELETE, a yes/no confirmation. The form button
 * validates the number, resolves the master id from the chosen type and calls the controller with
 * this fragment as ApiCallback, whereas delete uses its own anonymous callback. On success the
 * cached user's vehicle list is updated and saved, the vehicle is handed to the target fragment's
 * onActivityResult, and the dialog closes.
 */
package com.evsaria.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsaria.app.R;
import com.evsaria.app.config.AppController;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.controllers.UserController;
import com.evsaria.app.controllers.UserVehicleController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.models.entities.UserVehicle;
import com.evsaria.app.models.entities.VehicleType;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.models.response.FilterResponse;
import com.evsaria.app.utils.NetworkManager;
import com.evsaria.app.utils.UserVehicleUtils;

import java.util.ArrayList;

/**
 * This is a  DialogFragment class which is used for ADD , Update and Delete user's vehicle.
 */
public class VehicleDialog extends BaseDialogFragment implements
        View.OnClickListener, ApiCallback<UserVehicle> {

    public static final String TAG = VehicleDialog.class.getSimpleName();

    private int dialogMode;
    private EditText etVehicleRegistrationNumber;
    private Spinner spVehicleType;
    private UserVehicle userVehicle;
    private View progressBar;
    private View rootView;
    private ArrayList<FilterResponse> filterResponses;
    private UserController userController;
    private UserVehicleController userVehicleController;
    private User user;

    /**
     * mode should be one of Type.VehicleDialogModes. userVehicle is only read in EDIT and DELETE,
     * so it may be null for NEW. The filter list is iterated in every mode but DELETE, and again
     * after a successful add or edit.
     */
    public static VehicleDialog newInstance(UserVehicle userVehicle, FilterResponse.List filterViewEntityList, int mode) {
        VehicleDialog vehicleDialog = new VehicleDialog();
        Bundle args = new Bundle();
        args.putParcelable("user_vehicle", userVehicle);
        args.putParcelableArrayList("filter_view_entity_list", filterViewEntityList);
        args.putInt("mode", mode);
        vehicleDialog.setArguments(args);
        return vehicleDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Hides the title bar. requestFeature has to run before the dialog's content is set, which
        // is why it happens here, before the view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userVehicleController = new UserVehicleController(this);
        userController = new UserController(this);
        Bundle args = getArguments();
        dialogMode = args.getInt("mode");
        userVehicle = args.getParcelable("user_vehicle");
        filterResponses = args.getParcelableArrayList("filter_view_entity_list");
        // Cached once. After a successful add, edit or delete it is changed and written back
        // through setCurrentUser.
        user = userController.getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_vehicle, container, false);
        rootView = view.findViewById(R.id.rootView);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        // mode 4: delete vehicle
        if (dialogMode != Type.VehicleDialogModes.DELETE) {
            Button btnAddVehicle = (Button) view.findViewById(R.id.btn_add_vehicle);
            etVehicleRegistrationNumber = (EditText) view.findViewById(R.id.et_vehicle_number);
            spVehicleType = (Spinner) view.findViewById(R.id.spinner_vehicle_type);
            btnAddVehicle.setOnClickListener(this);
            ArrayList<VehicleType> vehicleTypes = new ArrayList<>();
            // Each filter entry becomes one spinner item, in list order. The item holds the raw
            // type name and display text looked up through AppController.
            for (FilterResponse filterResponse : filterResponses) {
                vehicleTypes.add(
                        new VehicleType(filterResponse.vehicleType,
                                ((AppController) (getContext().getApplicationContext())).getTextFromResource(filterResponse.vehicleType)));
            }
            ArrayAdapter<VehicleType> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, vehicleTypes);
            spVehicleType.setAdapter(arrayAdapter);
            // mode 3: update vehicle
            if (dialogMode == Type.VehicleDialogModes.EDIT) {
                etVehicleRegistrationNumber.setText(userVehicle.getRegistrationNumber());
                btnAddVehicle.setText(R.string.update_vehicle);
                String userVehicleType = userVehicle.getVehicleMaster().getVehicleType();
                // Selects the first item whose toString equals the vehicle's type, ignoring case.
                // If none matches, the spinner keeps its default first item.
                int position = 0;
                for (VehicleType vehicleType : vehicleTypes) {
                    if (vehicleType.toString().equalsIgnoreCase(userVehicleType)) {
                        spVehicleType.setSelection(position);
                        break;
                    }
                    position++;
                }
            }
        } else {
            TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
            View btnYes = view.findViewById(R.id.btn_yes);
            View btnNo = view.findViewById(R.id.btn_no);
            // The delete screen reuses the form layout. It hides the add button, number field and
            // spinner and shows the message with the yes/no buttons.
            View btnAdd = view.findViewById(R.id.btn_add_vehicle);
            btnAdd.setVisibility(View.GONE);
            view.findViewById(R.id.et_vehicle_number).setVisibility(View.GONE);
            view.findViewById(R.id.spinner_vehicle_type).setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            btnYes.setVisibility(View.VISIBLE);
            btnNo.setVisibility(View.VISIBLE);
            // For a type CAR and number AB1234, the prompt reads the are_you_sure text, then CAR,
            // then the with_reg_no text, then AB1234 followed by a question mark.
            String s = getString(R.string.are_you_sure_vehicle_delete) + " " +
                    userVehicle.getVehicleMaster().getVehicleType() + " " +
                    getString(R.string.with_reg_no) + " " +
                    userVehicle.getRegistrationNumber() + "?";
            tvMessage.setText(s);
            btnNo.setOnClickListener(this);
            btnYes.setOnClickListener(this);

        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_add_vehicle:

                String registrationNumber = etVehicleRegistrationNumber.getText().toString().trim();
                // After trimming, a number of three or fewer characters such as "AB1" is rejected
                // before the UserVehicleUtils check runs. The break leaves the dialog open with a
                // snackbar.
                if (registrationNumber == null || registrationNumber.length() <= 3 || !UserVehicleUtils.INSTANCE.isVehicleRegistrationNumberValid(registrationNumber)) {
                    Snackbar.make(rootView, R.string.invalid_registration_number, Snackbar.LENGTH_SHORT).show();
                    break;
                }
                VehicleType vehicleType = (VehicleType) spVehicleType.getSelectedItem();
                // Stays 0 when no filter entry matches the selected type name.
                long vehicleMasterId = 0;
                // The loop does not break. When several entries match the type case-insensitively,
                // the last match's id is the one used.
                for (FilterResponse filterResponse : filterResponses) {
                    if (filterResponse.vehicleType.equalsIgnoreCase(vehicleType.vehicleType)) {
                        vehicleMasterId = filterResponse.id;
                    }
                }
                // mode 3: update vehicle, mode 5: add vehicle
                if (dialogMode == Type.VehicleDialogModes.EDIT) {
                    // The edited vehicle is changed in place before the request. In EDIT mode the
                    // number is sent only trimmed.
                    userVehicle.setRegistrationNumber(registrationNumber);
                    userVehicle.setVehicleMasterId(vehicleMasterId);
                    userVehicleController.updateUserVehicle(userVehicle, this);
                } else if (dialogMode == Type.VehicleDialogModes.NEW) {
                    // For NEW the number is also stripped of spaces and uppercased, so " ab 12 cd
                    // " is sent as "AB12CD".
                    userVehicleController.createNewVehicle(
                            registrationNumber.trim().replace(" ", "").toUpperCase(), user.getId(), vehicleMasterId, this);
                }
                break;

            case R.id.btn_yes:

                // The boxed id is narrowed to int for the delete call.
                userVehicleController.deleteUserVehicle(userVehicle.getId().intValue(), new ApiCallback<Void>() {
                    @Override
                    public boolean preExecute() {
                        // Returns whether the device is connected. When offline it only shows a
                        // snackbar, and the progress bar stays hidden.
                        boolean isInternetConnected = false;
                        if (NetworkManager.isDeviceConnected(getActivity())) {
                            isInternetConnected = true;
                            sendCleverTapEvent("deleted vehicle request start");
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            Snackbar.make(rootView, R.string.no_internet_connection, Snackbar.LENGTH_SHORT).show();
                        }
                        return isInternetConnected;
                    }

                    @Override
                    public void onSuccess(Void data) {
                        sendCleverTapEvent("vehicle successfully deleted");
                        // With no target fragment, the cached user is not updated, the progress
                        // bar stays visible and the dialog stays open.
                        if (getTargetFragment() != null) {
                            // List.remove matches by equals, so the vehicle leaves the cached list
                            // only if it compares equal to one of its entries.
                            user.getUserVehicles().remove(userVehicle);
                            userController.setCurrentUser(user);
                            Intent resultData = new Intent();
                            resultData.putExtra("user_vehicle", userVehicle);
                            // Calls the target fragment's onActivityResult directly with RESULT_OK
                            // and the deleted vehicle under "user_vehicle".
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, resultData);
                            progressBar.setVisibility(View.GONE);
                            getDialog().dismiss();
                        }
                    }

                    @Override
                    public void onFailure(ErrorResponse errorResponse) {
                        sendCleverTapEvent("delete vehicle request failed");
                        progressBar.setVisibility(View.GONE);
                        // A null message shows nothing, and the failure then only hides the
                        // progress bar.
                        if (errorResponse.getMessage() != null) {
                            Snackbar.make(rootView, errorResponse.getMessage(), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
                break;

            case R.id.btn_no:

                // Closes the confirmation without sending any request.
                getDialog().dismiss();
                break;
        }
    }

    /**
     * Serves the add and edit requests that use this fragment as callback. Any mode other than NEW
     * is logged as an edit, both here and in onFailure.
     */
    @Override
    public boolean preExecute() {
        boolean isInternetConnected = false;
        if (NetworkManager.isDeviceConnected(getActivity())) {
            isInternetConnected = true;
            if (dialogMode == Type.VehicleDialogModes.NEW) {
                sendCleverTapEvent("add vehicle request start");
            } else {
                sendCleverTapEvent("edit vehicle request start");
            }
            progressBar.setVisibility(View.VISIBLE);
        } else {
            Snackbar.make(rootView, R.string.no_internet_connection, Snackbar.LENGTH_SHORT).show();
        }
        return isInternetConnected;
    }

    @Override
    public void onSuccess(UserVehicle data) {
        // For an edit, the old object is removed from the cached list first. The server's returned
        // copy then replaces it instead of sitting beside it.
        boolean isUpdateRequest = (dialogMode == Type.VehicleDialogModes.EDIT);
        if (isUpdateRequest) {
            sendCleverTapEvent("vehicle successfully edited");
            user.getUserVehicles().remove(userVehicle);
        } else {
            sendCleverTapEvent("vehicle successfully added");
        }
        String vehicleType = null;
        // Looks up the type name for the returned master id. If none matches,
        // getOtherVehicleMaster receives null.
        for (FilterResponse filterResponse : filterResponses) {
            if (filterResponse.id == data.getVehicleMasterId()) {
                vehicleType = filterResponse.vehicleType;
                break;
            }
        }
        data.setVehicleMaster(userVehicleController.getOtherVehicleMaster(vehicleType));
        user.getUserVehicles().add(data);
        userController.setCurrentUser(user);
        Intent resultData = new Intent();
        resultData.putExtra("user_vehicle", data);
        // Expects the caller to have set a target fragment. The server's vehicle is sent back
        // under "user_vehicle".
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, resultData);
        progressBar.setVisibility(View.GONE);
        getDialog().dismiss();

    }

    @Override
    public void onFailure(ErrorResponse errorResponse) {
        progressBar.setVisibility(View.GONE);
        if (dialogMode == Type.VehicleDialogModes.NEW) {
            sendCleverTapEvent("add vehicle request failed");
        } else {
            sendCleverTapEvent("edit vehicle request failed");
        }
        // Server errors without a message leave only the hidden progress bar and the analytics
        // event.
        if (errorResponse.getMessage() != null) {
            Snackbar.make(rootView, errorResponse.getMessage(), Snackbar.LENGTH_SHORT).show();
        }
    }
}
