/*
 * Lets a signed-in user change their password. It reuses the shared password layout with its first
 * row hidden, checks the three fields locally, then passes the request to UserController with
 * itself as the ApiCallback. preExecute returns whether the request may go ahead: it checks
 * connectivity and opens the progress dialog. onSuccess and onFailure close that dialog and report
 * the result in a snackbar. The progress helper comes from the host activity, so the fragment
 * needs a BaseActivity host.
 */
package com.evsaria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evsaria.app.R;
import com.evsaria.app.controllers.UserController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.utils.NetworkManager;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener, ApiCallback<Boolean> {
    public static final String TAG = ChangePasswordFragment.class.getSimpleName();
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etConfirmNewPassword;
    private View rootView;
    private UserController userController;

    public ChangePasswordFragment() {
        // empty constructor
    }

    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is passed here and again to changePassword as the callback.
        userController = new UserController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        rootView = view.findViewById(R.id.rootView);
        // Hides the shared layout's first input row. ForgotPasswordFragment hides rows 1 to 3 of
        // the same layout instead.
        rootView.findViewById(R.id.text_input_layout_0).setVisibility(View.GONE);
        etOldPassword = (EditText) view.findViewById(R.id.et_old_password);
        etNewPassword = (EditText) view.findViewById(R.id.et_password);
        etConfirmNewPassword = (EditText) view.findViewById(R.id.et_confirm_password);
        view.findViewById(R.id.btn_profile_done).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        // The toolbar title is set on every resume, not only the first, so it comes back when this
        // screen returns to the front.
        super.onResume();
        ((BaseActivity) getActivity()).setToolbarTitle(getStringFromRes(R.string.change_password));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_profile_done:
                closeKeyBoard(etOldPassword);
                // All three values are trimmed, so input made only of spaces counts as empty.
                String oldPassword = etOldPassword.getText().toString().trim();
                String newPassword = etNewPassword.getText().toString().trim();
                String confirmNewPassword = etConfirmNewPassword.getText().toString().trim();
                // Checks run in order and stop at the first failure. For example, old "abc" with
                // new "abcd" fails the 5-character minimum before the match check. Only the old
                // and new password fields take focus on an error.
                if (oldPassword.length() == 0) {
                    showLongDurationSnackBar(rootView, getStringFromRes(R.string.old_password_cannot_be_empty));
                    etOldPassword.requestFocus();
                } else if (newPassword.length() == 0) {
                    showLongDurationSnackBar(rootView, getStringFromRes(R.string.new_password_cannot_be_empty));
                    etNewPassword.requestFocus();
                } else if (newPassword.length() < 5) {
                    showLongDurationSnackBar(rootView, getStringFromRes(R.string.password_must_be_5_character_long));
                    etNewPassword.requestFocus();
                } else if (!confirmNewPassword.equals(newPassword)) {
                    showLongDurationSnackBar(rootView, getStringFromRes(R.string.new_passwords_do_not_match));
                } else {
                    userController.changePassword(oldPassword, newPassword, this);
                }
                break;
        }
    }

    @Override
    public boolean preExecute() {
        boolean request = false;
        // When offline it shows the no-internet snackbar, opens no dialog and returns false. True
        // means the dialog is now open and one of the callbacks must close it.
        if (NetworkManager.isDeviceConnected(getActivity())) {
            mProgressDialogHelper.showProgressDialog(getStringFromRes(R.string.updating_password));
            request = true;
        } else handleNoInternet(rootView);

        return request;
    }

    @Override
    public void onSuccess(Boolean result) {
        hideSoftKeyboard(rootView);
        mProgressDialogHelper.hideProgressDialog();
        showLongDurationSnackBar(rootView, getStringFromRes(R.string.password_updated_successfully));
    }

    @Override
    public void onFailure(ErrorResponse errorResponse) {
        hideSoftKeyboard(rootView);
        mProgressDialogHelper.hideProgressDialog();
        // Only status 400 is reported, as a wrong-old-password message shown until dismissed. Any
        // other status only closes the dialog.
        if (errorResponse.statusCode == 400) {
            showIndefiniteDurationSnackBar(rootView, getStringFromRes(R.string.INCORRECT_OLD_PASSWORD));
        }

    }
}
