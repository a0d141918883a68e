// Stand-in for Google Maps' Polygon: an area drawn on the map, kept with its outline. remove()
// takes it off the map that added it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {

    private final List<Polygon> mapPolygons;
    private final List<LatLng> points;

    // The map creates polygons, handing over its own list of polygons
    public Polygon(List<Polygon> mapPolygons, PolygonOptions options) {
        this.mapPolygons = mapPolygons;
        this.points = options.getPoints();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        mapPolygons.remove(this);
    }
}
