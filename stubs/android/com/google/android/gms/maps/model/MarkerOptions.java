// Stand-in for Google Maps' MarkerOptions: what a new marker shows. The map draws nothing, so the
// place, image and rotation are accepted and only the title is kept.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private String title;

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        return this;
    }

    public String getTitle() {
        return title;
    }
}
