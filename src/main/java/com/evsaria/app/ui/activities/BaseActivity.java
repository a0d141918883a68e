package com.evsaria.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.evsaria.app.R;
import com.evsaria.app.api.services.APIService;
import com.evsaria.app.config.AppController;
import com.evsaria.app.config.constants.Key;
import com.evsaria.app.gcm.GCMIntentService;
import com.evsaria.app.models.entities.LocationEntity;
import com.evsaria.app.ui.helpers.ProgressDialogHelper;
import com.evsaria.app.utils.PrefUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.octo.android.robospice.SpiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared base for screens: ties the SpiceManager to onStart and onStop, holds the toolbar,
 * progress dialog and preference helpers, and wraps CleverTap, analytics, permission, keyboard and
 * snackbar helpers.
 */
public abstract class BaseActivity extends AppCompatActivity {

    // Debug tag
    public static final String TAG = BaseActivity.class.getSimpleName();

    // SpiceManager
    private SpiceManager mSpiceManager = new SpiceManager(APIService.class);

    // Google Analytics Tracker
    private Tracker tracker;

    // Toolbar
    private Toolbar toolbar;

    // Comment or set DEVELOPER_MODE = false to remove logging in production
    private boolean DEVELOPER_MODE = false;

    // Preferences Interface
    protected PrefUtils mPrefUtils;

    // ProgressDialog Helper
    protected ProgressDialogHelper mProgressDialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // StrictMode is set before super.onCreate so its checks also cover that call; the VM
        // policy kills the process on a leaked closable or database object.
        if (DEVELOPER_MODE) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()   // or .detectAll() for all detectable problems
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
        }

        super.onCreate(savedInstanceState);

        // start preference utils
        mPrefUtils = AppController.getPrefUtils();

        // Start progress dialog helper
        mProgressDialogHelper = new ProgressDialogHelper(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started here and stopped in onStop, so the request service is only bound while the
        // activity is visible.
        mSpiceManager.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The isStarted check skips stopping a manager that never started.
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }

        //hide progress dialog
        if (mProgressDialogHelper != null) {
            mProgressDialogHelper.hideProgressDialog();
        }
    }

    /**
     * Sets up the toolbar object of the activity using id.
     */
    protected void setUpToolbar(int toolbarId) {
        // The id must name a Toolbar in the current layout; getToolbar returns it afterwards.
        toolbar = (Toolbar) findViewById(toolbarId);
        setSupportActionBar(toolbar);
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * The toolbar layout must contain tv_title and btn_back; rl_btn_back is optional and gets the
     * same back action when present.
     */
    protected void setUpBackToolbar(int toolbarId, String title) {
        toolbar = (Toolbar) findViewById(toolbarId);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText(title);
        toolbar.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if(toolbar.findViewById(R.id.rl_btn_back)!=null) {
            toolbar.findViewById(R.id.rl_btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     **************************************************************************
     * CLEVERTAP CODE
     **************************************************************************
     */

    /**
     * Sends a simple event without data to CleverTap.
     *
     * @param eventName
     */
    protected void sendCleverTapEvent(String eventName) {
        if (eventName != null) {
            // An empty map makes the event go out without properties.
            sendCleverTapEventWithData(eventName, new HashMap<>());
        }
    }

    /**
     * Sends an event with the attached data to CleverTap
     *
     * @param eventName
     * @param data
     */
    protected void sendCleverTapEventWithData(String eventName, Map<String, Object> data) {
        // A null name or null data sends nothing; CleverTap setup errors are only logged, not
        // rethrown.
        if (eventName != null && data != null) {
            try {
                CleverTapAPI cleverTapAPI = CleverTapAPI.getInstance(this);

                if (data.size() == 0) {
                    cleverTapAPI.event.push(eventName);
                } else {
                    cleverTapAPI.event.push(eventName, data);
                }
            } catch (CleverTapPermissionsNotSatisfied | CleverTapMetaDataNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes the user profile to CleverTap
     *
     * @param userProfile
     */
    protected void setCleverTapUserProfile(Map<String, Object> userProfile) {
        // A null profile is ignored; setup errors are only logged.
        if (userProfile != null) {
            try {
                CleverTapAPI cleverTapAPI = CleverTapAPI.getInstance(this);
                cleverTapAPI.profile.push(userProfile);
            } catch (CleverTapPermissionsNotSatisfied | CleverTapMetaDataNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * To get the string value from resource
     * @param resourceId
     * @return
     */
    public String getStringFromRes(int resourceId) {
        return getResources().getString(resourceId);
    }

    /**
     * ****************************************************************************************************************************
     * HELPER METHODS
     * ****************************************************************************************************************************
     **/

    protected void logTimestamp(String message) {
        // Uses LocationEntity's tag so these lines share that log filter; the prefix is epoch
        // milliseconds.
        Log.d(LocationEntity.TAG, System.currentTimeMillis() + " " + message);
    }

    /**
     * To set the text for toolbar heading
     *
     * @param title
     */
    public void setToolbarTitle(String title) {
        // Does nothing before a toolbar is set up or when it lacks tv_title.
        if (toolbar != null) {
            TextView tvTitle = (TextView) toolbar.findViewById(R.id.tv_title);
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }
    }

    /**
     * To run the default back handling of the activity
     */
    public void superBack() {
        // Skips any onBackPressed override in a subclass.
        super.onBackPressed();
    }

    /**
     * To show small message to user
     *
     * @param rootView
     * @param message
     */
    public Snackbar showShortDurationSnackBar(View rootView,final String message) {
        final Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT);
        snackbar.show();
        return snackbar;
    }

    /**
     * To show large message to user
     *
     * @param rootView
     * @param message
     */
    public Snackbar showLongDurationSnackBar(View rootView,final String message) {
        final Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
        return snackbar;
    }

    /**
     * To show message until user action
     *
     * @param rootView
     * @param message
     */
    public Snackbar showIndefiniteDurationSnackBar(View rootView,final String message) {
        // Stays until dismissed; the returned Snackbar lets the caller dismiss it.
        final Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        return snackbar;
    }

    /**
     * To return the SpiceManger response for this activity
     *
     * @return
     */
    public SpiceManager getSpiceManager() {
        return mSpiceManager;
    }

    /**
     * To return the ProgressDialogHelper
     *
     * @return
     */
    public ProgressDialogHelper getProgressDialogHelper() {
        return mProgressDialogHelper;
    }

    /**
     * To check is the user said never see again for the permission
     *
     * @param permission
     * @return
     */

    public boolean userSaidNeverAskAgain(@NonNull String permission, String message) {
        // This method determines whether the app should show the user an explanation for why the permission is needed.
        boolean isShouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        // True means a rationale should be shown, i.e. the user denied before without blocking
        // further requests; only then is the message shown.
        if (isShouldShowRationale) {
            showLongDurationSnackBar(findViewById(android.R.id.content), message);
        }
        return isShouldShowRationale;
    }

    /**
     * To check is the user said never see again for the permission
     *
     * @param permission
     * @return
     */

    public boolean userSaidNeverAskAgain(@NonNull String permission) {
        // This method determines whether the app should show the user an explanation for why the permission is needed.
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }

    /**
     * To check if the user has granted that permission for app
     *
     * @param permission
     * @return
     */
    public boolean hasPermission(@NonNull String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * To request permission
     *
     * @param permissions
     * @param requestCode
     */
    public void requestPermission(@NonNull String[] permissions, int requestCode) {
        // The result arrives in onRequestPermissionsResult with the same requestCode.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }


    /**
     * To close the soft keybaord
     */
    public void closeKeyboard() {
        View view = this.getCurrentFocus();
        // With no focused view there is no window token to hide against, so nothing happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * To check if the edittext given is null or blank after trim.
     *
     * @param editText
     * @param messageToFill
     * @return
     */
    public boolean isNullText(EditText editText, String messageToFill) {
        // Whitespace-only input counts as empty, e.g. messageToFill "email" shows "Please enter
        // email".
        if (getEditText(editText).length() == 0) {
            showShortDurationSnackBar(findViewById(android.R.id.content), "Please enter " + messageToFill);
            return true;
        }
        return false;
    }

    /**
     * To return the trimmed text from edittext
     *
     * @param editText
     * @return
     */
    public String getEditText(EditText editText) {
        // Leading and trailing whitespace is dropped, e.g. "  a b " gives "a b".
        return editText.getText().toString().trim();
    }

    /**
     * To minimize the lines of code for Toast messages. Also to change the Toast.LENGTH in one place
     *
     * @param msg
     */
    public void justToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**************************** Validation helper methods ********************************/

    /**
     * To check the edittext given contains a valid Email Id.
     *
     * @param editText
     * @return
     */
    public boolean isNotValidEmail(EditText editText) {
        // True for blank or malformed input; the text is trimmed first, so surrounding spaces do
        // not fail the match.
        return !(getEditText(editText) != null && Patterns.EMAIL_ADDRESS.
                matcher(getEditText(editText)).matches());

    }

    public boolean isUserLoggedIn() {
        // Only the presence of a stored auth token counts; its validity is not checked here.
        return AppController.getPrefUtils().getAuthToken()!=null;
    }

    /**
     * To show the keyboard programatically
     * @param editText
     */
    public void showSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
        // decline it.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * To hide the soft keyboard programatically when clicked anywhere in the layout. Other than the editext itself.
     * @param view
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     *  To check the GCM status on app restart
     */
    public void checkGCMStatus() {
        // Starts GCMIntentService when registered or sync is false, or update is true; missing
        // keys read as false, so a fresh install starts it.
        if(!AppController.getPrefUtils().getBooleanPref(Key._GCMRegistered, false)
                || !AppController.getPrefUtils().getBooleanPref(Key._GCMSync, false)
                || AppController.getPrefUtils().getBooleanPref(Key._GCMUpdate, false)) {
            Intent gcmIntent = new Intent(this, GCMIntentService.class);
            startService(gcmIntent);
        }
    }

    /**
     *
     *          GOOGLE ANALYTICS
     *
     */

    public void setGAScreen(String screenName) {
        // Opt-out is checked on every call, so a change applies to the next hit.
        if (!AppController.optOutGoogleAnalytics()) {
            getTracker().setScreenName(screenName);
            getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * To send events
     *
     * @param category
     * @param action
     * @param label
     */
    public void sendGAEvent(String category, String action, String label) {
        if (!AppController.optOutGoogleAnalytics()) {
            getTracker().send(new HitBuilders.EventBuilder()
                    .setAction(action)
                    .setCategory(category)
                    .setLabel(label)
                    .build());
        }
    }

    /**
     * To send event with only category and action given
     *
     * @param category
     * @param action
     */
    public void sendGAEvent(String category, String action) {
        // Same as the three-argument form but sends no label.
        if (!AppController.optOutGoogleAnalytics()) {
            getTracker().send(new HitBuilders.EventBuilder()
                    .setAction(action)
                    .setCategory(category)
                    .build());
        }
    }

    /**************************** Private methods **************************************************************/

    private Tracker getTracker() {
        // The tracker is fetched on first use and then kept for this activity.
        if (tracker == null) {
            tracker = AppController.getApp().getGATracker();
        }
        return tracker;
    }

    /**
     * To display a snackbar message for 500 errors
     *
     * @param rootView
     */
    public void handle500Error(View rootView) {
        showLongDurationSnackBar(rootView, getStringFromRes(R.string.error_message_500));
    }

    /**
     * To display a message to users when device is not connected to internet.
     *
     * @param rootView
     */
    public void handleNoInternet(View rootView) {
        // Indefinite and not returned, so it stays until another snackbar replaces it.
        final Snackbar snackbar = Snackbar.make(rootView, R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);

        // Change the background color
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_no_internet_snackbar));

        // Change the message text color and alignment
        TextView tvText = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        // snackbar_text is the support library's internal id; if it is not found, only the
        // background colour changes.
        if (tvText != null) {
            tvText.setTextColor(ContextCompat.getColor(this, R.color.white_pure));
            // text alignment is only available from API 17
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tvText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else {
                tvText.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
        snackbar.show();
    }
}
