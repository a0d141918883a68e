/*
 * Lets the user pick a place from Places geo data autocomplete and returns its coordinates and
 * name to the caller through setResult before finishing. As the user types, the adapter offers
 * suggestions. Tapping a suggestion and pressing the keyboard's search action both end in
 * placeSuggestionSelected. The search action first runs PlaceSearchTask in the background to turn
 * the typed text into the first prediction. The GoogleApiClient is built in onCreate, connected in
 * onStart and disconnected in onStop. The adapter and both lookups use that client, so the lookups
 * depend on the screen being started.
 */
package com.evsaria.app.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.evsaria.app.R;
import com.evsaria.app.models.entities.PlaceSuggestion;
import com.evsaria.app.ui.adapters.PlaceSuggestionAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        View.OnTouchListener, TextView.OnEditorActionListener {

    private GoogleApiClient googleApiClient;
    private AutoCompleteTextView atvSearch;
    /**
     * The adapter receives this same list object in onCreate, so onItemClick can read the clicked
     * position from it; replacing the list with a new one would break that link.
     */
    private ArrayList<PlaceSuggestion> mPlaceSuggestions = new ArrayList<>();
    private PlaceSuggestionAdapter placeSuggestionAdapter;
    private View rootView;
    /**
     * Only the most recent search task is kept, so cancelSearchTask can reach only that one; each
     * new search action overwrites the reference.
     */
    private PlaceSearchTask placeSearchTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The client has to exist before the adapter is built, because the adapter takes it as a
        // constructor argument.
        setGoogleApiClient();
        atvSearch = (AutoCompleteTextView) findViewById(R.id.atv_search);
        rootView = findViewById(R.id.rootView);
        placeSuggestionAdapter = new PlaceSuggestionAdapter(this, googleApiClient,
                mPlaceSuggestions);
        atvSearch.setAdapter(placeSuggestionAdapter);
        atvSearch.setOnTouchListener(this);
        atvSearch.setOnItemClickListener(this);
        atvSearch.setOnEditorActionListener(this);
        showSoftKeyboard(atvSearch);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting only when the client is neither connected nor connecting keeps a return to
        // this screen from starting a second connection attempt.
        if (googleApiClient != null && !googleApiClient.isConnected() &&
                !googleApiClient.isConnecting()) {
            googleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        // A cancelled AsyncTask does not run onPostExecute, so a lookup still in flight cannot try
        // to select a place after the client is disconnected.
        cancelSearchTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelSearchTask();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.atv_search:
                // Touch on the right drawable clears the text, or closes the screen when already empty
                if (event.getAction() == MotionEvent.ACTION_UP &&
                        event.getRawX() >= (atvSearch.getRight() - atvSearch.
                                getCompoundDrawables()[2].getBounds().width())) {
                    if (atvSearch.getText().toString().length() == 0) {
                        finish();
                    } else {
                        atvSearch.setText("");
                    }
                }
                break;
        }
        // Returning false leaves the touch to the field's own handling, so focus and cursor
        // placement still work alongside the clear check.
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    private void setGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mPlaceSuggestions directly, which is valid because the adapter
        // shows that same list.
        PlaceSuggestion placeSuggestion = mPlaceSuggestions.get(position);
        placeSuggestionSelected(placeSuggestion);
    }

    private void cancelSearchTask() {
        // Called from both onStop and onDestroy; the isCancelled check skips a task that the
        // earlier call already cancelled.
        if (placeSearchTask != null && !placeSearchTask.isCancelled()) {
            placeSearchTask.cancel(true);
        }
    }

    /**
     * A null suggestion means the background lookup failed or found no prediction, and it gets the
     * refine-search message. Otherwise the text is filled in, the keyboard closes and the place is
     * fetched by id. On success the result intent carries the extras "latlng" and "location_name".
     */
    private void placeSuggestionSelected(PlaceSuggestion placeSuggestion) {
        if (placeSuggestion != null) {
            atvSearch.setText(placeSuggestion.placeName);
            atvSearch.clearFocus();
            closeKeyboard();
            // The place-by-id request is asynchronous, so the screen stays open until the callback
            // below finishes it or shows a message.
            PendingResult<PlaceBuffer> result = Places.GeoDataApi.getPlaceById
                    (googleApiClient, placeSuggestion.placeId);
            result.setResultCallback(new ResultCallback<PlaceBuffer>() {
                @Override
                public void onResult(PlaceBuffer places) {
                    if (places != null && places.getStatus().isSuccess()) {
                        // A successful buffer is read only at index 0; any further places in it
                        // are ignored.
                        Place place = places.get(0);
                        String name = "NA";
                        if (place.getName() != null) {
                            name = place.getName().toString();
                        }
                        sendGAEvent("HOME", "Place Searched", name);
                        Intent intent = new Intent();
                        intent.putExtra("latlng", place.getLatLng());
                        intent.putExtra("location_name", place.getName());
                        setResult(RESULT_OK, intent);
                        // The buffer is released on both branches, once its place has been read
                        // into the intent.
                        places.release();
                        finish();
                    } else {
                        if (places != null) {
                            places.release();
                        }
                        showLongDurationSnackBar(rootView, getStringFromRes(R.string
                                .refine_search_query));
                    }
                }
            });
        } else {
            showLongDurationSnackBar(rootView, getStringFromRes(R.string.refine_search_query));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the search action from this field is handled, and only when text is present. Empty
        // text returns false, which leaves the action to default handling.
        if (v.getId() == R.id.atv_search && actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (v.getText().toString().length() > 0) {
                placeSearchTask = new PlaceSearchTask();
                placeSearchTask.execute(v.getText().toString());
                handled = true;
            }
        }
        return handled;
    }

    class PlaceSearchTask extends AsyncTask<String, Void, PlaceSuggestion> {

        @Override
        protected PlaceSuggestion doInBackground(String... params) {
            if (params.length > 0) {
                PendingResult<AutocompletePredictionBuffer> results =
                        Places.GeoDataApi.getAutocompletePredictions(googleApiClient, params[0],
                                null, null);
                AutocompletePredictionBuffer autocompletePredictions = results
                        .await(60, TimeUnit.SECONDS);
                final com.google.android.gms.common.api.Status status = autocompletePredictions.getStatus();
                if (status.isSuccess()) {
                    PlaceSuggestion suggestion = null;
                    Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
                    // Only the first prediction is used
                    if (iterator.hasNext()) {
                        AutocompletePrediction prediction = iterator.next();
                        // Passing null to getFullText applies no styling, so the stored name is
                        // plain text.
                        suggestion = new PlaceSuggestion(prediction.getPlaceId(),
                                prediction.getFullText(null).toString());

                    }
                    autocompletePredictions.release();
                    return suggestion;
                }
                autocompletePredictions.release();
            }
            return null;
        }

        @Override
        protected void onPostExecute(PlaceSuggestion placeSuggestion) {
            // This runs on the main thread, so the selection step may update views and start the
            // place-by-id request.
            placeSuggestionSelected(placeSuggestion);
        }
    }
}
