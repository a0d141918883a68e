// Stand-in for Google Maps' Marker: a marker on the map, with its title and the tag the app
// attaches. remove() takes it off the map that added it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> mapMarkers;
    private final String title;
    private Object tag;

    // The map creates markers, handing over its own list of markers
    public Marker(List<Marker> mapMarkers, MarkerOptions options) {
        this.mapMarkers = mapMarkers;
        this.title = options.getTitle();
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
