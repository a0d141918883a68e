// Stand-in for Google Maps' Polyline: a line drawn on the map. remove() takes it off the map that
// added it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    private final List<Polyline> mapPolylines;

    // The map creates lines, handing over its own list of lines
    public Polyline(List<Polyline> mapPolylines) {
        this.mapPolylines = mapPolylines;
    }

    public void remove() {
        mapPolylines.remove(this);
    }
}
