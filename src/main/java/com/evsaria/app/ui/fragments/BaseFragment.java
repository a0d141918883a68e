/*
 * Shared base for the app's fragments. It ties a RoboSpice request manager to the fragment's start
 * and stop, takes the preference helper in onCreate and the host's progress-dialog helper in
 * onActivityCreated, and offers helpers for analytics events, the soft keyboard and snackbar
 * messages. Subclasses can use mPrefUtils from onCreate on, but mProgressDialogHelper only after
 * onActivityCreated and only when the host is a BaseActivity. The snackbar helpers catch the
 * illegal-state and illegal-argument exceptions that Snackbar.make can throw and return null
 * instead; the error handlers show fixed string resources through them.
 */
package com.evsaria.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.evsaria.app.R;
import com.evsaria.app.api.services.APIService;
import com.evsaria.app.config.AppController;
import com.evsaria.app.ui.activities.BaseActivity;
import com.evsaria.app.ui.helpers.ProgressDialogHelper;
import com.evsaria.app.utils.PrefUtils;
import com.octo.android.robospice.SpiceManager;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment {
    /**
     * One manager per fragment, bound to the APIService request service. It is started in onStart
     * and stopped in onStop, so requests run only while the fragment is started.
     */
    public SpiceManager mSpiceManager = new SpiceManager(APIService.class);
    protected ProgressDialogHelper mProgressDialogHelper;
    protected PrefUtils mPrefUtils;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so it is ready before any view is built.
        mPrefUtils = AppController.getPrefUtils();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // For any other host this stays null, so subclasses that use the progress dialog need a
        // BaseActivity host.
        if (getActivity() instanceof BaseActivity) {
            mProgressDialogHelper = ((BaseActivity) getActivity()).getProgressDialogHelper();
        }
    }


    @Override
    public void onStart() {

        super.onStart();
        // The activity is the manager's context; this pairs with shouldStop in onStop.
        mSpiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The isStarted check skips stopping a manager that is not running.
        if (mSpiceManager.isStarted()) mSpiceManager.shouldStop();
    }

    /**
     * A null name is dropped. Otherwise an empty map is passed, which sends the event in its plain
     * form below.
     */
    protected void sendCleverTapEvent(String eventName) {
        if (eventName != null) {
            sendCleverTapEventWithData(eventName, new HashMap<String, Object>());
        }
    }

    protected void sendCleverTapEventWithData(String eventName, Map<String, Object> data) {
        if (eventName != null && data != null) {
            CleverTapAPI cleverTapAPI;
            try {
                cleverTapAPI = CleverTapAPI.getInstance(getContext());
                // An empty map sends the event without properties; sendCleverTapEvent("x") arrives
                // here with size 0.
                if (data.size() == 0)
                    cleverTapAPI.event.push(eventName);
                else {
                    cleverTapAPI.event.push(eventName, data);
                }
            } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
                // These two SDK setup failures are only printed, so they don't reach the caller.
                cleverTapPermissionsNotSatisfied.printStackTrace();
            } catch (CleverTapMetaDataNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes profile properties. A null map is ignored, and the same two SDK setup failures are
     * only printed.
     */
    protected void setCleverTapUserProfile(HashMap<String, Object> userProfile) {
        if (userProfile != null) {
            CleverTapAPI cleverTapAPI;
            try {
                cleverTapAPI = CleverTapAPI.getInstance(getContext());
                cleverTapAPI.profile.push(userProfile);
            } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
                cleverTapPermissionsNotSatisfied.printStackTrace();
            } catch (CleverTapMetaDataNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks the text up through the host BaseActivity. It returns null when the fragment has no
     * activity, and that null is passed on to the snackbar helpers. A host of another type throws
     * ClassCastException at the cast.
     */
    public synchronized String getStringFromRes(int resId) {
        BaseActivity pActivity = (BaseActivity) getActivity();
        String pString = null;
        if (pActivity != null)
            pString = pActivity.getStringFromRes(resId);

        return pString;
    }

    public void hideSoftKeyboard(View pButton) {
        // Same work as closeKeyBoard, but illegal-state and illegal-argument exceptions are
        // swallowed here.
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(pButton.getWindowToken(), 0);
        } catch (IllegalStateException | IllegalArgumentException pE) {
            // DISMISS
        }
    }

    public boolean isUserLoggedIn() {
        // Login state is only whether an auth token is stored; any non-null token counts.
        return AppController.getPrefUtils().getAuthToken() != null;
    }

    public Snackbar showShortDurationSnackBar(View pRootView, String pToast) {
        // Returns the shown snackbar so callers can dismiss it. It returns null when Snackbar.make
        // rejects the view, for example a view with no suitable parent. The long and indefinite
        // variants below work the same way.
        Snackbar mSnackBar = null;
        try {
            mSnackBar = Snackbar.make(pRootView,
                    pToast, Snackbar.LENGTH_SHORT);
            mSnackBar.show();
        } catch (IllegalStateException | IllegalArgumentException pE) {
            mSnackBar = null;
        }
        return mSnackBar;
    }

    public Snackbar showLongDurationSnackBar(View pRootView, String pToast) {
        Snackbar mSnackBar = null;
        try {
            mSnackBar = Snackbar.make(pRootView,
                    pToast, Snackbar.LENGTH_LONG);
            mSnackBar.show();
        } catch (IllegalStateException | IllegalArgumentException pE) {
            mSnackBar = null;
        }
        return mSnackBar;
    }

    /**
     * An indefinite snackbar stays until it is dismissed or replaced, so the returned instance is
     * the caller's handle to close it.
     */
    public Snackbar showIndefiniteDurationSnackBar(View pRootView, String pToast) {
        Snackbar mSnackBar = null;
        try {
            mSnackBar = Snackbar.make(pRootView,
                    pToast, Snackbar.LENGTH_INDEFINITE);
            mSnackBar.show();
        } catch (IllegalStateException | IllegalArgumentException pE) {
            mSnackBar = null;
        }
        return mSnackBar;
    }

    /**
     * This handler and the two below each show one fixed message as a long snackbar. They differ
     * only in the string resource.
     */
    public void handle500Error(View pRootView) {
        try {
            showLongDurationSnackBar(pRootView,
                    getStringFromRes(R.string.error_message_500));
        } catch (IllegalStateException | IllegalArgumentException pE) {
            // DISMISS
        }
    }

    public void handleNoResponseError(View pRootView) {
        try {
            showLongDurationSnackBar(pRootView,
                    getStringFromRes(R.string.please_try_after_sometime));
        } catch (IllegalStateException | IllegalArgumentException pE) {
            // DISMISS
        }

    }

    public void handleNoInternet(View pRootView) {
        try {
            showLongDurationSnackBar(pRootView,
                    getStringFromRes(R.string.no_internet_connection));
        } catch (IllegalStateException | IllegalArgumentException pE) {
            // DISMISS
        }
    }

    /**
     * Requires a BaseActivity host and forwards to its GA method; the two-argument overload below
     * does the same.
     */
    public void sendGAEvent(String pCategory, String pAction, String pLabel) {
        ((BaseActivity) getActivity()).sendGAEvent(pCategory, pAction, pLabel);

    }

    public void sendGAEvent(String pCategory, String pAction) {
        ((BaseActivity) getActivity()).sendGAEvent(pCategory, pAction);
    }

    /**
     * Unlike hideSoftKeyboard, this does not catch errors; they go to the caller.
     */
    public void closeKeyBoard(View pView) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pView.getWindowToken(), 0);
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request that the system may decline.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
