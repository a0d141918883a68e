// Stand-in for Google Maps' PolylineOptions: the points and colour of a new line. The map draws
// nothing, so neither is kept.
package com.google.android.gms.maps.model;

public final class PolylineOptions {

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
