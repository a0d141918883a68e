/*
 * Lets a user confirm a mobile number by typing a one-time code. onCreate reads a flag from the
 * arguments that decides whether a code is requested as soon as the view is built. The resend
 * button requests another code through the same callback. The verify button checks the code's
 * length before handing it to the user controller. That controller's callback shows a progress bar
 * and, on success, asks the host activity through the interaction listener to route onwards, so
 * the host must implement that listener by then.
 */
package com.evsaria.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evsaria.app.R;
import com.evsaria.app.config.constants.Code;
import com.evsaria.app.controllers.UserController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.interfaces.FragmentInteractionListener;
import com.evsaria.app.utils.NetworkManager;

public class MobileVerificationFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = MobileVerificationFragment.class.getSimpleName();

    private UserController userController;

    private View rootView, progressBar;

    private EditText etEnterOTP;

    private FragmentInteractionListener fragmentInteractionListener;

    private boolean requestOtpInitially;

    /**
     * Callback for the verify request. preExecute returns false when offline, after showing the
     * no-connection message, and shows the progress bar only when it returns true; both outcomes
     * below hide the bar again.
     */
    private ApiCallback<Integer> otpApiCallback = new ApiCallback<Integer>() {

        @Override
        public boolean preExecute() {
            if (NetworkManager.isDeviceConnected(getActivity())) {
                progressBar.setVisibility(View.VISIBLE);
                return true;
            } else handleNoInternet(rootView);
            return false;
        }

        @Override
        public void onSuccess(Integer result) {
            // The Integer result is not read; the host only receives a bundle with the ROUTE
            // action and decides where to go.
            Bundle bundle = new Bundle();
            progressBar.setVisibility(View.GONE);
            bundle.putInt("action", Code.FragmentInteractionActions.ROUTE);
            fragmentInteractionListener.onInteraction(bundle);
        }

        @Override
        public void onFailure(ErrorResponse errorResponse) {
            progressBar.setVisibility(View.GONE);
            // Status codes of 500 or more get the server-error handling; any other failure,
            // including a null response, shows one fixed message.
            if (errorResponse != null && errorResponse.statusCode >= 500)
                handle500Error(rootView);
            else
                showLongDurationSnackBar(rootView, getStringFromRes(R.string.error_while_resending_otp));
        }
    };

    /**
     * Shared by the automatic request in onCreateView and by the resend button; unlike the verify
     * callback it shows no progress bar.
     */
    private ApiCallback<Integer> resendOTPApiCallback = new ApiCallback<Integer>() {

        @Override
        public boolean preExecute() {
            if (NetworkManager.isDeviceConnected(getActivity())) {
                return true;
            } else handleNoInternet(rootView);
            return false;
        }

        @Override
        public void onSuccess(Integer result) {
            showLongDurationSnackBar(rootView, getStringFromRes(R.string.otp_resent_please_wait));
        }

        @Override
        public void onFailure(ErrorResponse errorResponse) {
            // The branch order matters: a server-supplied message wins over the status code, so a
            // 503 carrying a message shows that message instead of the server-error handling. A
            // 400 with no message shows error_while_resending_otp, and a null response falls
            // through to the last branch.
            if (errorResponse != null && errorResponse.getMessage() != null)
                showLongDurationSnackBar(rootView, errorResponse.getMessage());
            else if (errorResponse != null && errorResponse.statusCode >= 500)
                handle500Error(rootView);
            else if (errorResponse != null && errorResponse.statusCode == 400)
                showLongDurationSnackBar(rootView, getStringFromRes(R.string.error_while_resending_otp));
            else
                showLongDurationSnackBar(rootView, getStringFromRes(R.string.error_message_500));
        }
    };

    public MobileVerificationFragment() {
    }

    /**
     * Puts the flag into the arguments bundle, which Android keeps when it recreates the fragment;
     * onCreate reads it back under the same key.
     */
    public static MobileVerificationFragment newInstance(boolean requestForOtpInitially) {
        MobileVerificationFragment fragment = new MobileVerificationFragment();
        Bundle args = new Bundle();
        args.putBoolean("request_for_otp_initially", requestForOtpInitially);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userController = new UserController(this);
        Bundle args = getArguments();
        // Without arguments or this key, the flag keeps its default of false, so no code is
        // requested automatically.
        if (args != null && args.containsKey("request_for_otp_initially"))
            requestOtpInitially = args.getBoolean("request_for_otp_initially");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_verification, container, false);
        TextView tvOTPMessage = (TextView) view.findViewById(R.id.tv_mobile_verification_message);
        rootView = view.findViewById(R.id.rootView);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        etEnterOTP = (EditText) view.findViewById(R.id.et_otp);
        // The current user's mobile number fills the placeholder in the message string, so a
        // current user must exist when the view is built.
        User user = userController.getCurrentUser();
        String message = getActivity().getResources().getString(
                R.string.mobile_verification_message, user.getMobile());
        tvOTPMessage.setText(message);
        view.findViewById(R.id.btn_resend).setOnClickListener(this);
        view.findViewById(R.id.btn_verify).setOnClickListener(this);
        // Runs every time the view is created, so a recreated view with the flag set asks for
        // another code.
        if (requestOtpInitially)
            userController.sendOTP(resendOTPApiCallback);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setToolbarTitle(getStringFromRes(R.string.verify_mobile_number));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // On a failed cast only a debug line is logged, and the listener keeps whatever value
            // it had.
            fragmentInteractionListener = (FragmentInteractionListener) context;
        } catch (ClassCastException e) {
            Log.d(TAG, context.toString()
                    + " must implement FragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_resend:
                userController.sendOTP(resendOTPApiCallback);
                break;
            case R.id.btn_verify:
                String otp = etEnterOTP.getText().toString();
                // The length is checked on trimmed text, but the untrimmed text is what gets sent.
                // For example, " 123 " trims to "123", which has length 3 and is rejected, while
                // "1234" goes to verifyMobileNumber.
                if (otp.trim().length() < 4)
                    showLongDurationSnackBar(rootView, getStringFromRes(R.string.invalid_otp));
                else
                    userController.verifyMobileNumber(otp, otpApiCallback);
                break;
            default:
                break;
        }
    }
}
