package com.evsaria.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.evsaria.app.R;
import com.evsaria.app.config.Router;
import com.evsaria.app.config.constants.CleverTapConstants;
import com.evsaria.app.config.constants.Code;
import com.evsaria.app.config.constants.GAConstants;
import com.evsaria.app.config.constants.Key;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.controllers.UserController;
import com.evsaria.app.models.entities.MapEntity;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.ui.fragments.ForgotPasswordFragment;
import com.evsaria.app.ui.fragments.LoginFragment;
import com.evsaria.app.ui.fragments.SignUpFragment;
import com.evsaria.app.ui.interfaces.FragmentInteractionListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the email login, the sign up and the reset-password screens. A finished login goes home,
 * or back to the booking (or the profile it needs) that sent the user here.
 */
public class LoginActivity extends BaseActivity implements FragmentInteractionListener, View.OnClickListener {

    public static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * fragment_type of the reset-password screen, next to Type.EmailLoginScreen LOGIN (1) and
     * SIGNUP (2).
     */
    public static final int FORGOT_PASSWORD = 3;

    // Link to the sign up screen, shown only over the login screen
    private View btnSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        btnSignUp = findViewById(R.id.btn_sign_up);
        btnSignUp.setOnClickListener(this);

        // The link comes back when Back leaves the sign up screen for the login screen.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateSignUpLink();
            }
        });
        updateSignUpLink();

        if (savedInstanceState == null) {
            setGAScreen(TAG);
            sendCleverTapEvent(CleverTapConstants.LOGIN_SCREEN);
            showScreen(getIntent().getIntExtra(Key.FRAGMENT_TYPE, Type.EmailLoginScreen.LOGIN), false);
        }
    }

    /**
     * The sign up link shows only over the first screen of a login started on the login screen.
     */
    private void updateSignUpLink() {
        boolean loginShown = getSupportFragmentManager().getBackStackEntryCount() == 0
                && getIntent().getIntExtra(Key.FRAGMENT_TYPE, Type.EmailLoginScreen.LOGIN) == Type.EmailLoginScreen.LOGIN;
        btnSignUp.setVisibility(loginShown ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the login, sign up or reset-password screen; with addToBackStack, Back returns to the
     * screen shown before.
     */
    private void showScreen(int screen, boolean addToBackStack) {
        Fragment fragment;
        switch (screen) {
            case Type.EmailLoginScreen.SIGNUP:
                fragment = SignUpFragment.newInstance();
                break;
            case FORGOT_PASSWORD:
                fragment = ForgotPasswordFragment.newInstance();
                break;
            default:
                fragment = LoginFragment.newInstance();
                break;
        }
        if (addToBackStack) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_login, fragment).addToBackStack(null).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_login, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_up:
                showScreen(Type.EmailLoginScreen.SIGNUP, true);
                break;
        }
    }

    @Override
    public void onInteraction(Bundle data) {
        switch (data.getInt(Key.ACTION)) {
            // logged in or signed up
            case Code.FragmentInteractionActions.ROUTE:
                User user = data.getParcelable(Key.USER);
                sendGAEvent(GAConstants.Category.LOGIN, GAConstants.Action.FINAL_LOGIN, GAConstants.Label.SUCCESS);
                if (user != null) {
                    Map<String, Object> profile = new HashMap<>();
                    profile.put("Identity", user.getId());
                    profile.put("Name", user.getName());
                    profile.put("Email", user.getEmail());
                    setCleverTapUserProfile(profile);
                }
                // Registers this device's push token for the user who just logged in.
                checkGCMStatus();

                Bundle extras = getIntent().getExtras();
                MapEntity mapEntity = extras != null ? (MapEntity) extras.getParcelable(Key.MAP_ENTITIY) : null;
                if (extras != null && extras.getInt(Key.SCREEN_TYPE) == Type.Screens.BOOKINGS_NEW && mapEntity != null) {
                    // Back to the booking that needed the login; an incomplete profile is
                    // completed first.
                    if (new UserController(this).isLoginComplete()) {
                        Router.startBookingActivity(this, mapEntity, Type.BookingsFragments.NEW, null);
                    } else {
                        Router.startProfileActivity(this, mapEntity);
                    }
                } else {
                    Router.startHomeActivity(this, true);
                }
                finish();
                break;
        }
    }

    /**
     * Results of requests that a fragment started reach it through super. Others, started on this
     * activity (e.g. by the sign-in SDKs), are handed to the shown fragment: request 1 is Google
     * sign-in, the rest go to Facebook's callback manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_login);
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
