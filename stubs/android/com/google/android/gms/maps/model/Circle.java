// Stand-in for Google Maps' Circle: a circle drawn on the map. The map draws nothing and nothing
// reads its circles back, so it keeps none and remove() has nothing to take off.
package com.google.android.gms.maps.model;

public final class Circle {

    public void remove() {
    }
}
