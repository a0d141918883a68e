// Stand-in for Google Maps' BitmapDescriptor: the image of a marker. The map draws nothing, so it
// holds no image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
