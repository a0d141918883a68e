/*
 * Splash screen that gates startup through a chain of steps. It checks Play Services, fetches
 * tenant data and compares the installed version code with the tenant's minimum consumer version,
 * and only then runs the user's login check. A logged-in user who is online has their sessions
 * loaded first. Pending-payment and active-session flags from those sessions are stored in
 * preferences before home opens. Without a login, the user goes to home if login was skipped,
 * otherwise to login. Token refresh failures and session request failures share
 * refreshAuthTokenApiCallback, and the whole chain starts again on every onStart.
 */
package com.evsaria.app.ui.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evsaria.app.R;
import com.evsaria.app.booking.controllers.BookingsController;
import com.evsaria.app.config.AppController;
import com.evsaria.app.config.Router;
import com.evsaria.app.config.constants.Key;
import com.evsaria.app.controllers.BaseController;
import com.evsaria.app.controllers.TenantController;
import com.evsaria.app.controllers.UserController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.controllers.interfaces.CallBack;
import com.evsaria.app.models.response.ConsumerSessionList;
import com.evsaria.app.models.response.ConsumerSessions;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.models.response.Tenant;
import com.evsaria.app.utils.NetworkManager;
import com.evsaria.app.utils.PrefUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = SplashActivity.class.getSimpleName();
    private UserController userController;
    private TextView tvMessage;
    private View tvError;
    private AnimationDrawable animationDrawable;
    private View rootView;
    private TenantController tenantController;
    /**
     * Passed to initialLoginCheck together with userLoggedInCallback. Its onFailure is also reused
     * when the sessions request fails. preExecute only reports whether the device is connected.
     */
    private ApiCallback<Void> refreshAuthTokenApiCallback = new ApiCallback<Void>() {
        @Override
        public boolean preExecute() {
            return NetworkManager.isDeviceConnected(SplashActivity.this);
        }

        @Override
        public void onSuccess(Void result) {
        }

        @Override
        public void onFailure(ErrorResponse errorResponse) {
            // The 500 check comes first, so any code from 500 up goes to handle500Error. For
            // example, 503 goes there, 401 sends the user to login and finishes, and a code below
            // 400 such as 0 shows the generic snackbar.
            if (errorResponse.statusCode >= 500) {
                handle500Error(rootView);
            } else if (errorResponse.statusCode >= 400 && errorResponse.statusCode < 500) {
                Router.startLoginActivity(SplashActivity.this);
                finish();
            } else {
                showLongDurationSnackBar(rootView, getStringFromRes(R.string.something_went_wrong));
            }
        }
    };

    private CallBack userLoggedInCallback = new CallBack() {
        @Override
        public void onSuccess() {
            // Sessions are fetched only when connected, and home is opened only after they arrive.
            // Offline the splash says so; a failed request is handled as a failed token refresh
            // (a refused login goes to login, other errors show their message).
            if (NetworkManager.isDeviceConnected(SplashActivity.this)) {
                BookingsController bookingsController = new BookingsController(SplashActivity.this);
                bookingsController.getSessions(new RequestListener<ConsumerSessionList>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        refreshAuthTokenApiCallback.onFailure(BaseController.convertSpiceExceptionToErrorResponse(spiceException));
                    }

                    @Override
                    public void onRequestSuccess(ConsumerSessionList consumerSessions) {
                        PrefUtils prefUtils = AppController.getPrefUtils();
                        // The flags are reset first so they reflect only the sessions in this
                        // response. Any counted COMPLETED session whose transaction status is not
                        // CAPTURE (or is missing) sets the first back to true.
                        prefUtils.insertBooleanPref(Key.PENDING_PAYMENT, false);
                        prefUtils.insertBooleanPref(Key.ACTIVE_SESSION, false);
                        for (ConsumerSessions consumerSession : consumerSessions) {
                            // A session with neither a check-in time nor a booking start time is
                            // skipped entirely, and so is one whose status is INIT.
                            if (!(consumerSession.sessionCheckInTime == null && consumerSession.bookingStartTime == null)) {
                                if (consumerSession.status != null && consumerSession.status.equalsIgnoreCase("INIT")) {
                                    continue;
                                }
                                // Statuses are compared ignoring case, so "completed" also counts.
                                // A flag set to true is never set back to false later in the loop,
                                // so one matching session is enough.
                                if (consumerSession.status != null && consumerSession.status.
                                        equalsIgnoreCase("COMPLETED") && !"CAPTURE".
                                        equalsIgnoreCase(consumerSession.sessionTransactionStatus)) {
                                    prefUtils.insertBooleanPref(Key.PENDING_PAYMENT, true);
                                }
                                if (consumerSession.status != null && consumerSession.status.
                                        equalsIgnoreCase("ACTIVE")) {
                                    prefUtils.insertBooleanPref(Key.ACTIVE_SESSION, true);
                                }
                            }
                        }
                        // Home opens only after both flags are written, so it sees values based on
                        // this response alone.
                        Router.startHomeActivity(SplashActivity.this);
                        finish();
                    }
                });
            } else {
                handleNoInternet(rootView);
            }
        }

        @Override
        public void onFailure() {
            // Reached when the login check reports no logged-in user; the stored skip-login choice
            // decides between home and login.
            if (mPrefUtils.isLoginSkipSelected()) {
                Router.startHomeActivity(SplashActivity.this);
                finish();
            } else {
                Router.startLoginActivity(SplashActivity.this);
                finish();
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.
                LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        userController = new UserController(this);
        tenantController = new TenantController(this);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        rootView = findViewById(R.id.rootView);
        tvError = findViewById(R.id.tv_app_not_compatible_error_message);
        // The incompatibility message is also the button that opens the store page for an update.
        tvError.setOnClickListener(this);
        // Index 1 is the top compound drawable of the message view; the cast requires the layout
        // to give it an animation drawable.
        animationDrawable = (AnimationDrawable) tvMessage.getCompoundDrawables()[1];
        setGAScreen(TAG);
        sendCleverTapEvent("splash screen visited");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When startup is blocked here, nothing further runs until onStart is called again.
        if (checkGoogleApiServicesAvailability()) {
            fetchTenantData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_app_not_compatible_error_message:
                Router.openPlayStoreToUpdateApp(this);
                break;
        }

    }

    // Only a user-resolvable Play Services error blocks startup; a dialog is shown for it
    private boolean checkGoogleApiServicesAvailability() {
        boolean isAvailable = true;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int checkPlayService = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // An unavailable result that is not user-resolvable does not block startup; the method
        // still returns true.
        if (checkPlayService != ConnectionResult.SUCCESS
                && googleApiAvailability.isUserResolvableError(checkPlayService)) {
            googleApiAvailability.getErrorDialog(this, checkPlayService, 2404).show();
            isAvailable = false;
        }
        return isAvailable;
    }

    private void startLoadingAnimation() {
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    private void stopLoadingAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    private void fetchTenantData() {
        tenantController.fetchTenantData(new ApiCallback<Tenant>() {
            @Override
            public boolean preExecute() {
                // Connectivity decides what the splash shows. When online, the message and loading
                // animation appear. When offline, the no-internet handling runs. The same result
                // is returned to the tenant controller.
                boolean isInternetConnected = NetworkManager.isDeviceConnected(SplashActivity.this);
                if (isInternetConnected) {
                    tvMessage.setVisibility(View.VISIBLE);
                    startLoadingAnimation();
                } else {
                    handleNoInternet(rootView);
                }
                return isInternetConnected;
            }

            @Override
            public void onSuccess(Tenant result) {
                // The tenant's minimum consumer app version decides whether startup continues.
                validateAppVersion(result.getConsumerAppVersion());
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                // On failure the loading state is cleared and an indefinite snackbar stays up, so
                // the chain does not continue until a later onStart.
                stopLoadingAnimation();
                tvMessage.setVisibility(View.GONE);
                showIndefiniteDurationSnackBar(rootView, getStringFromRes(R.string.
                        no_internet_splash_screen_meesage));
            }
        });
    }

    private void validateAppVersion(int minSupportedVersion) {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            int currentVersionCode = pi.versionCode;
            // Equal versions pass. For example, a minimum of 12 with installed version 14 runs the
            // login check. A minimum of 15 shows the update message, and no login check runs.
            if (minSupportedVersion <= currentVersionCode) {
                userController.initialLoginCheck(userLoggedInCallback, refreshAuthTokenApiCallback);
            } else {
                tvError.setVisibility(View.VISIBLE);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // If the app's own package info cannot be read, only the stack trace is printed and
            // the splash stays as it is.
            ex.printStackTrace();
        }
    }
}
