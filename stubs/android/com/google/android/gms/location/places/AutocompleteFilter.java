// Stand-in for the legacy Places AutocompleteFilter: the type of the filter argument of
// GeoDataApi.getAutocompletePredictions, which the app always passes as null.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
