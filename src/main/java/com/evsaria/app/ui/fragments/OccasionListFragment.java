/*
 * Shows occasions in a vertical RecyclerView and passes a tapped occasion's id to the host
 * activity. The list either comes prefilled through the arguments or starts empty. While it is
 * empty, each start with a network connection asks OccasionController for occasions, shows a
 * progress dialog during loading, and adds the result to the same list the adapter shows.
 * Attaching to an activity that does not implement OccasionFragmentInteractionListener throws at
 * once.
 */
package com.evsaria.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsaria.app.R;
import com.evsaria.app.controllers.OccasionController;
import com.evsaria.app.controllers.interfaces.ApiCallback;
import com.evsaria.app.models.entities.Occasion;
import com.evsaria.app.models.response.ErrorResponse;
import com.evsaria.app.ui.adapters.OccasionAdapter;
import com.evsaria.app.ui.interfaces.OccasionFragmentInteractionListener;
import com.evsaria.app.utils.NetworkManager;

import java.util.ArrayList;

public class OccasionListFragment extends BaseFragment
        implements OccasionAdapter.OnOccasionCardClickListener {

    private RecyclerView mOccasionList;

    private OccasionFragmentInteractionListener mListener;
    private OccasionAdapter mOccasionAdapter;
    private ArrayList<Occasion> mOccasions;

    public OccasionListFragment() {
    }

    /**
     * With no arguments, onCreate creates an empty list, so the first start fetches occasions
     * through the controller.
     */
    public static OccasionListFragment newInstance() {
        return new OccasionListFragment();
    }

    public static OccasionListFragment newInstance(ArrayList<Occasion> occasions) {
        OccasionListFragment occasionListFragment = new OccasionListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("occasion", occasions);
        occasionListFragment.setArguments(bundle);
        return occasionListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("occasion")) {
            mOccasions = getArguments().getParcelableArrayList
                    ("occasion");
        } else {
            mOccasions = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_occasion, container, false);
        mOccasionList = (RecyclerView) view.findViewById(R.id.list_occasion);
        // The adapter holds the same list object that onSuccess adds to, which is why
        // notifyDataSetChanged is enough to show new entries.
        mOccasionAdapter = new OccasionAdapter(getActivity(), mOccasions, this);
        mOccasionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mOccasionList.setAdapter(mOccasionAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but init only fetches while the list is still empty, so coming back
        // after a successful load does not reload.
        if (NetworkManager.isDeviceConnected(getActivity())) {
            init();
        } else {
            handleNoInternet(mOccasionList);
        }
    }

    private void init() {
        // A prefilled list skips the fetch. For example, an empty list and a response of 3 items
        // leave 3 entries shown. An empty response shows the snackbar and leaves the list empty,
        // so the next start fetches again.
        if (mOccasions.size() == 0) {
            OccasionController occasionController = new OccasionController(this);
            ApiCallback<ArrayList<Occasion>> callback = new ApiCallback<ArrayList<Occasion>>() {
                @Override
                public boolean preExecute() {
                    if (NetworkManager.isDeviceConnected(getContext())) {
                        mProgressDialogHelper.showProgressDialog(getStringFromRes(R.string
                                .loading_events));
                        return true;
                    } else handleNoInternet(mOccasionList);
                    return false;
                }

                @Override
                public void onSuccess(ArrayList<Occasion> response) {
                    if (response.size() > 0) {
                        mOccasions.addAll(response);
                        mOccasionAdapter.notifyDataSetChanged();
                    } else {
                        // LENGTH_INDEFINITE keeps the message on screen until it is dismissed or
                        // replaced.
                        Snackbar.make(mOccasionList, R.string.no_events_currently,
                                Snackbar.LENGTH_INDEFINITE).show();
                    }
                    mProgressDialogHelper.hideProgressDialog();
                }

                @Override
                public void onFailure(ErrorResponse errorResponse) {
                    mProgressDialogHelper.hideProgressDialog();
                    // Status codes of 500 or more reuse the no-internet handling; any other
                    // failure only hides the dialog.
                    if (errorResponse != null && errorResponse.statusCode >= 500)
                        handleNoInternet(mOccasionList);
                }
            };
            occasionController.getOccasions(callback);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OccasionFragmentInteractionListener) {
            mListener = (OccasionFragmentInteractionListener) context;
        } else {
            // Throws at attach time, so mListener is never left unset while the fragment is
            // attached.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onOccasionClick(int occasionId) {
        // Uses mListener, which onAttach sets and onDetach clears.
        mListener.onClickOccasion(occasionId);
    }
}
