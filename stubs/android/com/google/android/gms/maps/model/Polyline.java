// Stand-in for Google Maps' Polyline: a line drawn on the map, kept with its points. remove()
// takes it off the map that added it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    private final List<Polyline> mapPolylines;
    private final List<LatLng> points;

    // The map creates lines, handing over its own list of lines
    public Polyline(List<Polyline> mapPolylines, PolylineOptions options) {
        this.mapPolylines = mapPolylines;
        this.points = options.getPoints();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        mapPolylines.remove(this);
    }
}
