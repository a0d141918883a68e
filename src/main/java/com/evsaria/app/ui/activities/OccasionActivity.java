/*
 * Shows a list of occasions and, when one is tapped, loads its sub-occasions through
 * SubOccasionController, then either opens the event screen for a single sub-occasion or shows
 * them as a list. onCreate fills R.id.fl_occasion_list with an OccasionListFragment, and
 * onClickOccasion later replaces the fragment in that same container. The progress dialog shown on
 * a tap stays up until the request's success or failure callback hides it.
 */
package com.evsaria.app.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.evsaria.app.R;
import com.evsaria.app.config.Router;
import com.evsaria.app.controllers.SubOccasionController;
import com.evsaria.app.controllers.interfaces.ResponseCallback;
import com.evsaria.app.models.entities.MapEntity;
import com.evsaria.app.models.entities.Occasion;
import com.evsaria.app.models.entities.SubOccasion;
import com.evsaria.app.ui.fragments.OccasionListFragment;
import com.evsaria.app.ui.fragments.SubOccasionListFragment;
import com.evsaria.app.ui.interfaces.OccasionFragmentInteractionListener;

import java.util.ArrayList;

public class OccasionActivity extends BaseActivity implements OccasionFragmentInteractionListener {
    public static final String TAG = OccasionActivity.class.getSimpleName();

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_occasion);

        Bundle args = getIntent().getExtras();
        fragmentManager = getSupportFragmentManager();

        setGAScreen(TAG);
        sendCleverTapEvent("occasion screen visited");

        // With an "occasion" extra, the list fragment is seeded with those occasions. Without it,
        // the fragment is built with no arguments.
        if (args != null && args.containsKey("occasion")) {
            ArrayList<Occasion> occasions = args.getParcelableArrayList("occasion");
            fragmentManager.beginTransaction().replace(R.id.fl_occasion_list, OccasionListFragment.newInstance(occasions)).commit();
        } else {
            fragmentManager.beginTransaction().replace(R.id.fl_occasion_list, OccasionListFragment.newInstance()).commit();
        }

        setUpBackToolbar(R.id.toolbar, getStringFromRes(R.string.events));
    }

    @Override
    public void onClickOccasion(int occasionId) {
        mProgressDialogHelper.showProgressDialog("");
        SubOccasionController.getInstance().getSubOccasionsByOccasionId(getSpiceManager(), occasionId, new ResponseCallback<ArrayList<SubOccasion>>() {
            @Override
            public void onResponse(ArrayList<SubOccasion> response) {
                mProgressDialogHelper.hideProgressDialog();

                // A single sub-occasion skips the list. It is wrapped in a MapEntity with a null
                // first argument and sent straight to the event screen. An empty response only
                // hides the dialog and leaves the occasion list as it is.
                if (response.size() == 1) {
                    MapEntity mapEntity = new MapEntity(null, response.get(0));
                    sendGAEvent("EVENT PARKING", "Event List Opened");
                    Router.startEventActivity(OccasionActivity.this, mapEntity);

                } else if (response.size() > 1) {
                    // This replacement goes on the back stack, so Back returns to the occasion
                    // list instead of closing the activity.
                    fragmentManager.beginTransaction().replace(R.id.fl_occasion_list, SubOccasionListFragment.newInstance(response)).addToBackStack(null).commit();
                }
            }

            @Override
            public void onFail(String reason) {
                // A failure shows one generic "could not reach server" message whatever the reason
                // string says. It then hides the dialog.
                showShortDurationSnackBar(findViewById(android.R.id.content), getStringFromRes(R.string.could_not_reach_server));
                mProgressDialogHelper.hideProgressDialog();
            }
        });
    }

    /**
     * Tapping a sub-occasion does nothing in this activity.
     */
    @Override
    public void onClickSubOccasion(SubOccasion subOccasion) {
    }
}
