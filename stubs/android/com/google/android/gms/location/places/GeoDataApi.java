// Stand-in for the legacy Places GeoDataApi: answers from a small places file instead of the Places
// service. The file is a JSON array of {id, name, address, lat, lng}, read from
// stubs/android/places.json relative to the working directory (the module root).
package com.google.android.gms.location.places;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GeoDataApi {

    private static final String TAG = "GeoDataApi";

    // The common "internal error" status code, for a failed query or look-up
    private static final int ERROR = 13;

    GeoDataApi() {
    }

    /**
     * Places whose "name, address" contains the query, ignoring case, in file order. The app gives
     * no bounds or filter.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        Status status;
        try {
            JSONArray places = readPlaces();
            String text = query.trim().toLowerCase(Locale.ROOT);
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                String fullText = place.getString("name") + ", " + place.getString("address");
                if (fullText.toLowerCase(Locale.ROOT).contains(text)) {
                    predictions.add(new AutocompletePrediction(place.getString("id"), fullText));
                }
            }
            status = Status.RESULT_SUCCESS;
        } catch (IOException | JSONException e) {
            Log.e(TAG, "places file not readable", e);
            status = new Status(ERROR);
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(status, predictions));
    }

    /**
     * The places with these ids; the status is a success when at least one was found.
     */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> found = new ArrayList<>();
        try {
            JSONArray places = readPlaces();
            for (String placeId : placeIds) {
                for (int i = 0; i < places.length(); i++) {
                    JSONObject place = places.getJSONObject(i);
                    if (place.getString("id").equals(placeId)) {
                        found.add(new Place(place.getString("name"),
                                new LatLng(place.getDouble("lat"), place.getDouble("lng"))));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "places file not readable", e);
        }
        Status status = found.isEmpty() ? new Status(ERROR) : Status.RESULT_SUCCESS;
        return new PendingResult<>(new PlaceBuffer(status, found));
    }

    private static JSONArray readPlaces() throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/android/places.json")),
                StandardCharsets.UTF_8));
    }
}
