/*
 * Hosts the profile fragments in R.id.fl_profile and decides where the user goes once the profile
 * is done. A non-null "map_entity" extra turns on strict mode. In that mode the first fragment is
 * the strict profile or mobile-verification form, and finishing continues to booking with that
 * entity. Without it, the plain profile is shown and finishing goes to the home screen. Fragments
 * talk to the activity through onInteraction, which reads an "action" code and, for fragment
 * switches, a "fragment_type".
 */
package com.evsaria.app.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.evsaria.app.R;
import com.evsaria.app.config.Router;
import com.evsaria.app.config.constants.Code;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.controllers.UserController;
import com.evsaria.app.models.entities.MapEntity;
import com.evsaria.app.models.entities.User;
import com.evsaria.app.ui.fragments.ChangePasswordFragment;
import com.evsaria.app.ui.fragments.MobileVerificationFragment;
import com.evsaria.app.ui.fragments.ProfileFragment;
import com.evsaria.app.ui.fragments.VehicleListFragment;
import com.evsaria.app.ui.interfaces.FragmentInteractionListener;

public class ProfileActivity extends BaseActivity implements FragmentInteractionListener, View.OnClickListener {
    public static final String TAG = ProfileActivity.class.getSimpleName();

    /**
     * True only when the "map_entity" extra is present and non-null. It is set once in onCreate
     * and read again in onInteraction to choose the route.
     */
    private boolean activateStrictMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        setUpToolbar(R.id.toolbar);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.fl_btn_back).setOnClickListener(this);

        Bundle args = getIntent().getExtras();
        activateStrictMode = args != null && args.containsKey("map_entity") && args.get("map_entity") != null;

        // Only a fresh start counts a visit and adds the first fragment; after recreation the
        // fragment manager restores whatever was showing.
        if (savedInstanceState == null) {
            setGAScreen(TAG);
            sendCleverTapEvent("profile screen visited");

            if (activateStrictMode) {
                UserController userController = new UserController(this);
                User user = userController.getCurrentUser();

                // In strict mode, a user with a non-empty name whose mobile has at least 10
                // characters and is unverified starts on MobileVerificationFragment(true). Every
                // other strict-mode case, including no current user or an empty name, starts on
                // ProfileFragment(true).
                if (user != null && user.getName() != null && user.getName().length() != 0) {
                    if (user.getMobile() != null && user.getMobile().length() != 0 && user.getMobile().length() >= 10 && !user.getMobileVerified()) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_profile, MobileVerificationFragment.newInstance(true)).commit();
                    } else {
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_profile, ProfileFragment.newInstance(true)).commit();
                    }
                } else {
                  getSupportFragmentManager().beginTransaction().replace(R.id.fl_profile, ProfileFragment.newInstance(true)).commit();
                }

            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_profile, ProfileFragment.newInstance(false)).commit();
            }
        }
    }

    @Override
    public void onInteraction(Bundle args) {
        int action = args.getInt("action");
        Bundle extras;

        switch (action) {
            // replace the shown fragment
            case Code.FragmentInteractionActions.SWITCH_FRAGMENTS:
                // Each replacement is added to the back stack, so Back returns to the previous
                // fragment. An unknown fragment_type changes nothing.
                int fragmentType = args.getInt("fragment_type");

                switch (fragmentType) {
                    case Type.ProfileScreenFragment.VEHICLE_LIST:
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_profile, VehicleListFragment.newInstance()).addToBackStack(null).commit();
                        break;

                    case Type.ProfileScreenFragment.CHANGE_PASSWORD:
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_profile, ChangePasswordFragment.newInstance()).addToBackStack(null).commit();
                        break;

                    case Type.ProfileScreenFragment.VERIFY_MOBILE_NUMBER:
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_profile, MobileVerificationFragment.newInstance(false)).addToBackStack(null).commit();
                        break;
                }

                break;

            // profile done: continue booking or go home
            case Code.FragmentInteractionActions.ROUTE:
                // In strict mode the extras can be read safely, because activateStrictMode was
                // true only when they held a non-null "map_entity". Booking starts with no
                // selected bay. finish() then removes this screen in both branches.
                extras = getIntent().getExtras();
                if (activateStrictMode) {
                    MapEntity mapEntity = extras.getParcelable("map_entity");
                    Router.startBookingActivity(this, mapEntity, Type.BookingsFragments.NEW, null);
                } else {
                    Router.startHomeActivity(this);
                }
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Both back controls act like the system Back key, so they pop a fragment off the back
        // stack before closing the activity.
        switch (id) {
            case R.id.btn_back:
            case R.id.fl_btn_back:
                onBackPressed();
                break;
        }
    }
}
