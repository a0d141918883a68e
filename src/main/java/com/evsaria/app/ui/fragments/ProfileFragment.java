/*
 * Edits the signed-in user's name, email, mobile number and dialing code, and uploads a profile
 * picture. onCreate loads the current user from UserController and reads the strict flag from the
 * arguments. onCreateView fills the form from that user. The done button runs updateProfile, which
 * validates the form and then hands the edited user to updateUserInfo with this fragment as
 * callback. preExecute, onSuccess and onFailure drive the progress bar, the messages and the next
 * screen, which is reached through the host's FragmentInteractionListener. Photo choices come back
 * through onActivityResult, which sets mCurrentPath before uploadProfilePicture sends that file.
 */
package com.evsaria.app.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.evsaria.app.R;
import com.evsaria.app.config.constants.Code;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.controllers.UserController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.interfaces.FragmentInteractionListener;
import com.evsaria.app.utils.FileUtils;
import com.evsaria.app.utils.NetworkManager;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseFragment implements View.OnClickListener,
        ApiCallback<User> {
    public static final String TAG = ProfileFragment.class.getSimpleName();
    private UserController userController;
    private FragmentInteractionListener fragmentInteractionListener;
    private User user;
    /**
     * Set from the strict_mode argument. When true, name and mobile number become required, an
     * unverified number always leads to verification, and a successful save routes on to booking.
     */
    private boolean strictModeEnabled;
    /**
     * Placeholder first entry of the dialing-code spinner, read from resources; leaving it
     * selected blocks saving.
     */
    private String CC;
    /**
     * Mobile number as stored before editing; onSuccess compares the returned number against it to
     * tell whether the user changed it.
     */
    private String originalMobileNumber;
    private View rootView;
    private View progressBar;
    private EditText etName, etEmail, etMobileNumber;
    private Spinner spISDCode;

    private ImageView ivProfilePicuture;
    /**
     * Absolute path of the image file to upload. It is set before the camera starts, or after a
     * gallery pick has been copied to a new file.
     */
    private String mCurrentPath;

    /**
     * Stores the flag in the arguments bundle so it survives recreation of the fragment; onCreate
     * reads it back under the same key.
     */
    public static ProfileFragment newInstance(boolean strictMode) {
        ProfileFragment profileFragment = new ProfileFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("strict_mode", strictMode);
        profileFragment.setArguments(arguments);
        return profileFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userController = new UserController(this);
        user = userController.getCurrentUser();
        originalMobileNumber = user.getMobile();
        strictModeEnabled = getArguments().getBoolean("strict_mode");
        CC = getStringFromRes(R.string.cc);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        rootView = view.findViewById(R.id.rootView);
        progressBar = view.findViewById(R.id.progress_bar);

        etName = (EditText) view.findViewById(R.id.et_name);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        etMobileNumber = (EditText) view.findViewById(R.id.et_mobile_number);
        spISDCode = (Spinner) view.findViewById(R.id.sp_isd_code);

        // Index order matters: position 0 is the placeholder, and positions 1 to 3 are the indexes
        // the selection code below uses for India, Taiwan and UAE.
        List<String> isdCodes = new ArrayList<>();
        isdCodes.add(CC);
        isdCodes.add("91");
        isdCodes.add("886");
        isdCodes.add("971");

        ArrayAdapter<String> isdCodeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout
                .simple_list_item_1, isdCodes);
        spISDCode.setAdapter(isdCodeAdapter);

        view.findViewById(R.id.btn_profile_done).setOnClickListener(this);
        view.findViewById(R.id.btn_add_vehicle).setOnClickListener(this);
        view.findViewById(R.id.btn_change_password).setOnClickListener(this);

        progressBar.setVisibility(View.GONE);

        etName.setText(user.getName());
        etEmail.setText(user.getEmail());

        // For a stored "919876543210" (12 characters) the field shows "9876543210"; a number
        // shorter than 10 characters is shown unchanged.
        if(originalMobileNumber != null) {
            if(originalMobileNumber.length() < 10) {
                etMobileNumber.setText(originalMobileNumber);
            } else {
                // Keep only the last 10 digits
                etMobileNumber.setText(originalMobileNumber.substring(
                        originalMobileNumber.length() - 10));
            }
        }

        // India stays selected when the stored code is null or matches none of the tests below.
        // Matching uses contains, so a stored "+971" fails the first two tests and selects index
        // 3.
        spISDCode.setSelection(1 /* default to indian code */);
        if(user.getMobileCountryCode() != null) {
            if(user.getMobileCountryCode().contains("886")) {
                spISDCode.setSelection(2 /* taiwan */);
            } else if(user.getMobileCountryCode().contains("91")) {
                spISDCode.setSelection(1 /* india */);
            } else if(user.getMobileCountryCode().contains("971")) {
                spISDCode.setSelection(3 /* uae */);
            }
        }

        return view;
    }

    /**
     * Sets the toolbar title each time the fragment returns to the foreground; the host is cast to
     * BaseActivity for this.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setToolbarTitle(getStringFromRes(R.string.profile));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.fragmentInteractionListener = (FragmentInteractionListener) context;
        } catch (ClassCastException e) {
            Log.d(TAG, context.toString() + " must implement FragmentInteractionListener");
        }
    }

    // Receives the photo source chosen for the profile picture, then the camera's or gallery's photo
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case Code.REQUEST_CODE_PHOTO_OPTIONS:
                // The options screen returns its choice as an int extra. CAMERA and GALLERY each
                // start a second activity, whose result comes back here under its own request
                // code.
                int profilePictureOptions = data.getExtras().getInt("profilePictureOptions");

                switch (profilePictureOptions) {
                    case Code.ProfilePicutreOptions.CAMERA:
                        dispatchCameraIntent();
                        break;

                    case Code.ProfilePicutreOptions.GALLERY:
                        dispatchGalleryIntent();
                        break;
                }

                break;

            case Code.REQUEST_CODE_CAMERA:
                // The camera has written the photo to mCurrentPath
                if (resultCode == Activity.RESULT_OK) {
                    uploadProfilePicture();
                }
                break;

            case Code.REQUEST_CODE_GALLERY:
                // The picked image is copied into a new image file, uploaded as a camera photo is
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Try-with-resources closes both streams. An IOException from opening,
                    // creating or copying is only printed, and then mCurrentPath is not changed
                    // and nothing is uploaded.
                    try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData())) {
                        File photoFile = FileUtils.createImageFile();
                        try (OutputStream out = new FileOutputStream(photoFile)) {
                            IOUtils.copy(in, out);
                        }
                        mCurrentPath = photoFile.getAbsolutePath();
                        uploadProfilePicture();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Save hides the keyboard before validating; the other two buttons ask the host for the
        // vehicle list or the change-password screen.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_profile_done:
                hideSoftKeyboard(rootView);
                updateProfile();
                break;

            case R.id.btn_add_vehicle:
                changeFragment(Type.ProfileScreenFragment.VEHICLE_LIST);
                break;

            case R.id.btn_change_password:
                changeFragment(Type.ProfileScreenFragment.CHANGE_PASSWORD);
                break;
        }
    }

    /**
     * Used for the profile update. When a connection exists it sends the start event, shows the
     * progress bar and returns true. Otherwise it shows the no-internet message and returns false.
     */
    @Override
    public boolean preExecute() {
        if (NetworkManager.isDeviceConnected(getActivity())) {
            sendCleverTapEvent("profile update request start");
            progressBar.setVisibility(View.VISIBLE);
            return true;
        } else {
            handleNoInternet(rootView);
            return false;
        }
    }

    /**
     * Every success shows the saved message first. Verification opens when the returned number is
     * unverified and either strict mode is on or the number differs, ignoring case, from
     * originalMobileNumber. The return skips routing. Without verification, strict mode continues
     * to booking, and non-strict mode stays on this screen.
     */
    @Override
    public void onSuccess(User user) {
        sendCleverTapEvent("profile update request success");
        progressBar.setVisibility(View.GONE);
        hideSoftKeyboard(rootView);
        showLongDurationSnackBar(rootView, getStringFromRes(R.string.profile_updated));

        if(user.getMobile() != null) {
            if(!user.getMobileVerified() &&
                (strictModeEnabled || !user.getMobile().equalsIgnoreCase(originalMobileNumber))){
                changeFragment(Type.ProfileScreenFragment.VERIFY_MOBILE_NUMBER);
                return;
            }
        }

        if(strictModeEnabled) {
            routeToBooking();
        }
    }

    @Override
    public void onFailure(ErrorResponse errorResponse) {
        sendCleverTapEvent("profile updation request failure");
        progressBar.setVisibility(View.GONE);
        hideSoftKeyboard(rootView);
        // A server message takes priority. Without one, only status codes of 500 and above show a
        // message.
        if (errorResponse.getMessage() != null) {
            showLongDurationSnackBar(rootView, errorResponse.getMessage());
        } else if (errorResponse.statusCode >= 500) {
            handle500Error(rootView);
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows a message, focuses that field
     * and sends nothing. Email may be empty, but when given it must match the platform email
     * pattern. Required length depends on the code: 91 needs 10 digits, while 886 and 971 need 9.
     * For example, "12345678" with 971 is rejected.
     */
    private void updateProfile() {
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String phoneNumber = etMobileNumber.getText().toString().trim();
        String isdCode = spISDCode.getSelectedItem().toString();

        if(name.length() == 0 && strictModeEnabled) {
            showLongDurationSnackBar(rootView, getStringFromRes(R.string.you_must_enter_name));
            etName.requestFocus();
        } else if(email.length() != 0 &&
                !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showLongDurationSnackBar(rootView, getStringFromRes(R.string.please_enter_valid_email_address));
            etEmail.requestFocus();
        } else if (isdCode.equalsIgnoreCase(CC)) {
            showLongDurationSnackBar(rootView, getStringFromRes(R.string.select_country_code));
            spISDCode.requestFocus();
        } else if (isdCode.equals("91") && phoneNumber.length() != 10) {
            showLongDurationSnackBar(rootView, getStringFromRes(R.string.enter_10_digit_mobile_number));
            etMobileNumber.requestFocus();
        } else if (isdCode.equals("886") && phoneNumber.length() != 9) {
            showLongDurationSnackBar(rootView, getStringFromRes(R.string.enter_9_digit_mobile_number));
            etMobileNumber.requestFocus();
        } else if (isdCode.equals("971") && phoneNumber.length() != 9) {
            showLongDurationSnackBar(rootView, getStringFromRes(R.string.enter_9_digit_mobile_number));
            etMobileNumber.requestFocus();
        } else if(phoneNumber.length() == 0 && strictModeEnabled) {
            showLongDurationSnackBar(rootView, getStringFromRes(R.string.enter_10_digit_mobile_number));
            etMobileNumber.requestFocus();
        } else {
            // The edits are written into the same User object held since onCreate before the
            // update call is made.
            user.setName(name);
            user.setEmail(email);
            user.setMobile(phoneNumber);
            user.setMobileCountryCode(isdCode);
            // Maps the dialing code to the country code sent with the user, e.g. 886 becomes TW
            // and 971 becomes ARE.
            if(isdCode.contains("91")) {
                user.setCountryCode("IN");
            } else if(isdCode.contains("886")) {
                user.setCountryCode("TW");
            } else if(isdCode.contains("971")) {
                user.setCountryCode("ARE");
            }

            userController.updateUserInfo(user, this);
        }
    }

    /**
     * Asks the host to switch screens; the listener reads the action and fragment_type keys from
     * the bundle.
     */
    private void changeFragment(int fragmentType) {
        Bundle args = new Bundle();
        args.putInt("action", Code.FragmentInteractionActions.SWITCH_FRAGMENTS);
        args.putInt("fragment_type", fragmentType);
        fragmentInteractionListener.onInteraction(args);
    }

    /**
     * Sends only the ROUTE action, with no fragment type.
     */
    private void routeToBooking() {
        Bundle args = new Bundle();
        args.putInt("action", Code.FragmentInteractionActions.ROUTE);
        fragmentInteractionListener.onInteraction(args);
    }

    /**
     * Creates the target file first and passes its file URI as EXTRA_OUTPUT, so the camera writes
     * the full image there. Nothing starts if no app can take the photo or the file cannot be
     * created.
     */
    private void dispatchCameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = FileUtils.createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                mCurrentPath = photoFile.getAbsolutePath();

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, Code.REQUEST_CODE_CAMERA);
            }
        }
    }

    /**
     * Picks from the shared image store; the result arrives as a content URI and is handled under
     * REQUEST_CODE_GALLERY.
     */
    private void dispatchGalleryIntent() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, Code.REQUEST_CODE_GALLERY);
    }

    private void uploadProfilePicture() {
        // mCurrentPath is set in dispatchCameraIntent or to the copy of a gallery pick, so nothing
        // is uploaded until one of those files has been created.
        if(mCurrentPath != null) {
            // Uses its own callback rather than this fragment's, so the profile progress bar and
            // analytics events are not involved. A success does nothing, and a failure below 500
            // shows nothing.
            userController.uploadProfilePicture(mCurrentPath, new ApiCallback<User>() {
                @Override
                public boolean preExecute() {
                    if (NetworkManager.isDeviceConnected(getActivity())) {

                        return true;
                    } else {
                        handleNoInternet(rootView);
                        return false;
                    }
                }

                @Override
                public void onSuccess(User response) {

                }

                @Override
                public void onFailure(ErrorResponse errorResponse) {
                    if (errorResponse.statusCode >= 500) {
                        handle500Error(rootView);
                    }
                }
            });
        }
    }
}
