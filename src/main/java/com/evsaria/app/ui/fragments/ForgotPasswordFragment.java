/*
 * Asks for an email address and requests a password-reset mail. It reuses the change-password
 * layout with its three password rows hidden and the email field shown, and checks the address
 * against Android's email pattern. It then calls UserController.resetPassword with itself as the
 * ApiCallback. The callbacks follow the same pattern as ChangePasswordFragment: preExecute opens
 * the progress dialog only when online, and onSuccess or onFailure close it and show a snackbar.
 */
package com.evsaria.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evsaria.app.R;
import com.evsaria.app.controllers.UserController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.ui.interfaces.FragmentInteractionListener;
import com.evsaria.app.utils.NetworkManager;

public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener, ApiCallback<Void> {
    public static final String TAG = ForgotPasswordFragment.class.getSimpleName();
    private EditText etEmail;
    private View rootView;
    /**
     * Taken from the host activity in onAttach; null if the host doesn't implement the interface.
     */
    private FragmentInteractionListener fragmentInteractionListener;
    private UserController userController;

    public ForgotPasswordFragment() {
        // empty constructor
    }

    /**
     * No arguments are set, since the address is typed in on this screen.
     */
    public static ForgotPasswordFragment newInstance() {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userController = new UserController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        rootView = view.findViewById(R.id.rootView);
        view.findViewById(R.id.text_input_layout_1).setVisibility(View.GONE);
        view.findViewById(R.id.text_input_layout_2).setVisibility(View.GONE);
        view.findViewById(R.id.text_input_layout_3).setVisibility(View.GONE);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        // The shared layout's email field is made visible here and given an email keyboard type.
        etEmail.setVisibility(View.VISIBLE);
        etEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button btnDone = (Button) view.findViewById(R.id.btn_profile_done);
        btnDone.setText(R.string.send_reset_password_email);
        btnDone.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.fragmentInteractionListener = (FragmentInteractionListener) context;
        } catch (ClassCastException e) {
            Log.d(TAG, "onAttach: parent activity must implement FragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_profile_done:
                closeKeyBoard(etEmail);
                String email = etEmail.getText().toString().trim();
                // Trimmed input is checked first for being empty, then against
                // Patterns.EMAIL_ADDRESS. For example, "user@" fails the pattern and no request is
                // sent.
                if (email.length() == 0) {
                    showLongDurationSnackBar(rootView, getStringFromRes(R.string.email_cannot_be_empty));
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    showLongDurationSnackBar(rootView, getStringFromRes(R.string.please_enter_valid_email_address));
                } else {
                    userController.resetPassword(email, this);
                }
                break;
        }
    }

    @Override
    public boolean preExecute() {
        boolean request = false;
        // Same check as in ChangePasswordFragment: false means offline and no dialog was opened.
        if (NetworkManager.isDeviceConnected(getActivity())) {
            mProgressDialogHelper.showProgressDialog(getStringFromRes(R.string.sending_email));
            request = true;
        } else handleNoInternet(rootView);

        return request;
    }

    @Override
    public void onSuccess(Void result) {
        mProgressDialogHelper.hideProgressDialog();
        // The result is Void, so the success message is always the same fixed text.
        String message = getStringFromRes(R.string.forgot_password_message);
        showLongDurationSnackBar(rootView, message);

    }

    @Override
    public void onFailure(ErrorResponse errorResponse) {
        mProgressDialogHelper.hideProgressDialog();
        // A message from the server is shown first. Without one, only status 500 and above gets
        // the generic server-error snackbar; other codes only close the dialog.
        if (errorResponse.getMessage() != null)
            showLongDurationSnackBar(rootView, errorResponse.getMessage());
        else if (errorResponse.statusCode >= 500)
            handle500Error(rootView);
    }
}
