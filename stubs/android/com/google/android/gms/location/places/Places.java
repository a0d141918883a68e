// Stand-in for the legacy Play Services Places API entry point: the API to add to a GoogleApiClient
// and its GeoDataApi.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {

    public static final Api<?> GEO_DATA_API = new Api<Void>();

    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}
