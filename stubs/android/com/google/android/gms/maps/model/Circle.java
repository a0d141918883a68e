// Stand-in for Google Maps' Circle: a circle drawn on the map, kept with its centre and radius in
// metres. remove() takes it off the map that added it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

    private final List<Circle> mapCircles;
    private final LatLng center;
    private final double radius;

    // The map creates circles, handing over its own list of circles
    public Circle(List<Circle> mapCircles, CircleOptions options) {
        this.mapCircles = mapCircles;
        this.center = options.getCenter();
        this.radius = options.getRadius();
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        mapCircles.remove(this);
    }
}
