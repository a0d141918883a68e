/*
 * Supplies place suggestions from the Places autocomplete API to a list widget. The Filter passes
 * the typed text to getPlaceSuggestions, which blocks on the GoogleApiClient result and copies the
 * predictions into PlaceSuggestion objects. publishResults then refills mPlaceSuggestions, the
 * caller's own list that getCount and getItem read, and notifies the widget.
 */
package com.evsaria.app.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.evsaria.app.R;
import com.evsaria.app.models.entities.PlaceSuggestion;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class PlaceSuggestionAdapter extends ArrayAdapter<PlaceSuggestion> {
	private GoogleApiClient mGoogleApiClient;

	private ArrayList<PlaceSuggestion> mPlaceSuggestions;

    public PlaceSuggestionAdapter(Context context, GoogleApiClient pGoogleApiClient, ArrayList<PlaceSuggestion> pPlaceSuggestions) {
		// Rows come from item_place, and ArrayAdapter writes each item's toString() into
		// R.id.text.
		super(context, R.layout.item_place, R.id.text);
        mGoogleApiClient = pGoogleApiClient;
        mPlaceSuggestions = pPlaceSuggestions;
	}

	@Override
	public Filter getFilter() {
		// performFiltering runs on the Filter's worker thread, which is why the blocking call in
		// getPlaceSuggestions can happen there; publishResults runs on the UI thread.
		return new Filter() {
            @Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = null;
				// A null constraint returns null results, and publishResults ignores them.
				if (constraint != null) {
					String place_name = constraint.toString();
                    filterResults = new FilterResults();
                    ArrayList<PlaceSuggestion> placeSuggestionArrayList = getPlaceSuggestions(place_name);

                    if (placeSuggestionArrayList != null) {
                        filterResults.values = placeSuggestionArrayList;
                        filterResults.count = placeSuggestionArrayList.size();
                    }

				}
				return filterResults;
			}

            @Override
			protected void publishResults(CharSequence constraint, FilterResults filterResults) {
				// Failed or empty lookups have count 0, so the previous suggestions stay on screen
				// instead of being cleared.
				if (filterResults != null && filterResults.count != 0 && filterResults.values != null) {
                    mPlaceSuggestions.clear();
                    mPlaceSuggestions.addAll((ArrayList<PlaceSuggestion>) filterResults.values);
					notifyDataSetChanged();
				}
			}
		};
	}

	private ArrayList<PlaceSuggestion> getPlaceSuggestions(String place_name) {
		ArrayList<PlaceSuggestion> placeSuggestionArrayList = null;
		PendingResult<AutocompletePredictionBuffer> results = Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient, place_name,null, null);

		// Waits at most 60 seconds for the predictions.
		AutocompletePredictionBuffer autocompletePredictions = results.await(60,
				TimeUnit.SECONDS);

		final Status status = autocompletePredictions.getStatus();
		// Even on failure, the buffer is released before null is returned.
		if (!status.isSuccess()) {
			autocompletePredictions.release();
			return placeSuggestionArrayList;
		}

		Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
        placeSuggestionArrayList = new ArrayList<>();
		while (iterator.hasNext()) {
			AutocompletePrediction prediction = iterator.next();
            // Each suggestion keeps the place id and the full prediction text; passing null to
            // getFullText means no style spans are applied.
            PlaceSuggestion ps = new PlaceSuggestion(prediction.getPlaceId(),prediction.getFullText(null).toString());
            placeSuggestionArrayList.add(ps);
		}

		// The buffer must be released once it has been read; the suggestions hold their own
		// Strings, so they remain usable afterward.
		autocompletePredictions.release();
		return placeSuggestionArrayList;
	}

	@Override
	public int getCount() {
		return mPlaceSuggestions.size();
	}

	@Override
	public PlaceSuggestion getItem(int position) {
		return mPlaceSuggestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
