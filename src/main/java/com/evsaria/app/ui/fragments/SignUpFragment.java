/*
 * Registers a new account from an email field and two password fields. The button handler sends an
 * event, then signUpUser checks that the passwords match and that areEmailAndPasswordValid accepts
 * them. Only then does it call signUpViaEmail with this fragment as callback. preExecute shows a
 * progress dialog and checks the connection, onFailure hides the dialog and shows a message, and
 * onSuccess hands the returned user to the host with a ROUTE action.
 */
package com.evsaria.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evsaria.app.R;
import com.evsaria.app.config.constants.Code;
import com.evsaria.app.controllers.TenantController;
import com.evsaria.app.controllers.UserController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.ui.interfaces.FragmentInteractionListener;
import com.evsaria.app.utils.NetworkManager;

public class SignUpFragment extends BaseFragment implements View.OnClickListener,
        ApiCallback<User> {
    public static final String TAG = SignUpFragment.class.getSimpleName();
    private UserController userController;
    private TenantController tenantController;
    private FragmentInteractionListener fragmentInteractionListener;
    private View rootView;
    private EditText etPassword, etEmail, etConfirmPassword;

    /**
     * The arguments are an empty bundle; this fragment reads no values from them.
     */
    public static SignUpFragment newInstance() {
        SignUpFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userController = new UserController(this);
        tenantController = new TenantController(this);
    }


    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.fragment_signup, parent, false);
        rootView = view.findViewById(R.id.rootView);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        etPassword = (EditText) view.findViewById(R.id.et_password);
        View btnLogin = view.findViewById(R.id.btn_login);
        etConfirmPassword = (EditText) view.findViewById(R.id.et_confirm_password);
        btnLogin.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.fragmentInteractionListener = (FragmentInteractionListener) context;
        } catch (ClassCastException e) {
            Log.d(TAG, "onAttach: the parent activity must implement FragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The keyboard is closed only after validation has run and any sign-up call has been
        // started.
        switch (viewId) {
            case R.id.btn_login:
                sendGAEvent("LOGIN", "Sign Up", "click");
                signUpUser();
                closeKeyBoard(v);
                break;
        }
    }

    /**
     * Both passwords are trimmed before comparing, so surrounding spaces neither cause a mismatch
     * nor reach the server. A mismatch is reported before the email is checked at all.
     */
    private void signUpUser() {
        String emailId = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();
        if(!confirmPassword.equals(password)){
            showShortDurationSnackBar(rootView, getResources().getString(R.string.passwords_do_not_match));
        }else {
            if (areEmailAndPasswordValid(emailId, password)) {
                userController.signUpViaEmail(emailId, password, this);
            }
        }
    }

    @Override
    public boolean preExecute() {
        // The progress dialog is shown before the connection check, so it appears whether or not
        // the device is online.
        mProgressDialogHelper.showProgressDialog(getStringFromRes(R.string.signup));
        if (NetworkManager.isDeviceConnected(getActivity())) {
            return true;
        } else {
            handleNoInternet(rootView);
            return false;
        }
    }

    @Override
    public void onSuccess(User user) {
        onLoginSuccess(user);
    }

    /**
     * Falls back to a generic message when the server gives none, whatever the status code.
     */
    @Override
    public void onFailure(ErrorResponse errorResponse) {
        mProgressDialogHelper.hideProgressDialog();
        if (errorResponse.getMessage() != null) {
            showLongDurationSnackBar(rootView, errorResponse.getMessage());
        } else {
            showLongDurationSnackBar(rootView, getStringFromRes(R.string.something_went_wrong));
        }
    }

    /**
     * The user travels in the bundle as a Parcelable under "user", together with the ROUTE action,
     * for the host to use.
     */
    private void onLoginSuccess(User user) {
        mProgressDialogHelper.hideProgressDialog();
        Bundle args = new Bundle();
        args.putInt("action", Code.FragmentInteractionActions.ROUTE);
        args.putParcelable("user", user);
        fragmentInteractionListener.onInteraction(args);
    }

    /**
     * Checks stop at the first failure and show that message, in this order: empty email, empty
     * password, email pattern, then length. A 4-character password such as "abcd" fails the last
     * check, and 5 or more passes.
     */
    private boolean areEmailAndPasswordValid(String email, String password) {
        boolean valid;
        if(email.length() == 0) {
            valid = false;
            showShortDurationSnackBar(rootView, getStringFromRes(R.string.email_cannot_be_empty));
        } else if(password.length() == 0) {
            valid = false;
            showShortDurationSnackBar(rootView, getStringFromRes(R.string.password_cannot_be_empty));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            valid = false;
            showShortDurationSnackBar(rootView, getStringFromRes(R.string.please_enter_valid_email_address));
        } else if (password.length() < 5) {
            valid = false;
            showShortDurationSnackBar(rootView, getStringFromRes(R.string.password_must_be_5_character_long));
        } else valid = true;

        return valid;
    }

}
