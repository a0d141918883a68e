package com.evsaria.app.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evsaria.app.R;
import com.evsaria.app.config.Router;
import com.evsaria.app.config.constants.CleverTapConstants;
import com.evsaria.app.config.constants.Key;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.controllers.TenantController;
import com.evsaria.app.controllers.UserController;
import com.evsaria.app.models.response.Tenant;
import com.evsaria.app.ui.fragments.NavDrawerFragment;
import com.evsaria.app.ui.interfaces.NavDrawerInteractionListener;

/**
 * Base for screens with the navigation drawer: the drawer toggle on the toolbar, the drawer menu
 * (NavDrawerFragment in R.id.drawer_container) and what its items open.
 */
public abstract class NavDrawerActivity extends BaseActivity implements NavDrawerInteractionListener {

    private DrawerLayout mDrawerLayout;

    private ActionBarDrawerToggle mDrawerToggle;

    // Drawer item of the current screen
    private int mSelectedItemId;

    /**
     * Call after setContentView and setUpToolbar.
     */
    protected void setUpNavigationDrawer(int drawerLayoutId, int toolbarId) {
        mDrawerLayout = (DrawerLayout) findViewById(drawerLayoutId);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, (Toolbar) findViewById(toolbarId),
                R.string.open_navigation_drawer, R.string.close_navigation_drawer) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                sendCleverTapEvent(CleverTapConstants.NAV_DRAWER_OPENED);
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // After a recreation the fragment manager has restored the menu already.
        if (getSupportFragmentManager().findFragmentById(R.id.drawer_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.drawer_container, new NavDrawerFragment(), NavDrawerFragment.TAG).commit();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toggle icon follows the drawer state restored by now.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    /**
     * Marks the drawer item of the current screen, e.g. R.id.btn_home. The menu's view must exist,
     * as it does from onStart on.
     */
    public void setSelectedItem(int navButtonId) {
        mSelectedItemId = navButtonId;
        Fragment navDrawerFragment = getSupportFragmentManager().findFragmentById(R.id.drawer_container);
        if (navDrawerFragment != null && navDrawerFragment.getView() != null) {
            navDrawerFragment.getView().findViewById(navButtonId).setSelected(true);
        }
    }

    @Override
    public void onInteraction(int navItemId, Bundle data) {
        // Every item closes the drawer; wallet has no screen and only does that.
        mDrawerLayout.closeDrawers();

        switch (navItemId) {
            case R.id.btn_home:
                // Home marks btn_home; any other screen goes back to a fresh home.
                if (mSelectedItemId != R.id.btn_home) {
                    Router.startHomeActivity(this, true);
                }
                break;

            case R.id.btn_book:
                Router.startBookingActivity(this, Type.BookingsFragments.LIST);
                break;

            case R.id.btn_profile:
                // The profile screen needs the stored user, which only a login brings.
                if (new UserController(this).getCurrentUser() != null) {
                    Router.startProfileActivity(this, null);
                } else {
                    Router.startLoginActivity(this);
                }
                break;

            case R.id.btn_events:
                Router.startOccasionActivity(this);
                break;

            case R.id.btn_support: {
                Tenant tenant = TenantController.getTenant();
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(Key.FEEDBACK_MAIL_TO, tenant.getSupportEmail(), null));
                intent.putExtra(Intent.EXTRA_SUBJECT, tenant.getSupportMessage());
                startActivity(intent);
            }
            break;

            case R.id.btn_share: {
                sendCleverTapEvent(CleverTapConstants.SHARE_APP_CLICKED);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, TenantController.getTenant().getShareMessage());
                startActivity(intent);
            }
            break;

            case R.id.btn_logout: {
                sendCleverTapEvent(CleverTapConstants.LOGOUT_PRESSED);
                // Logout clears every preference; the tenant is the app's, not the user's, so it
                // is put back.
                String tenantData = mPrefUtils.getTenantData();
                new UserController(this).logout();
                mPrefUtils.setTenantData(tenantData);
                Router.startLoginActivity(this);
                finish();
            }
            break;
        }
    }
}
