// Stand-in for android-maps-utils' SphericalUtil: spherical geometry on a sphere of the Earth's mean
// radius, as the real one computes it (great-circle distance, and the point reached from a start
// going some metres along a heading).
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

public class SphericalUtil {

    // Mean radius of the Earth in metres
    private static final double EARTH_RADIUS = 6371009;

    private SphericalUtil() {
    }

    /**
     * Metres between the two points along the great circle (haversine formula).
     */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        double lat1 = toRadians(from.latitude);
        double lat2 = toRadians(to.latitude);
        double sinHalfLat = sin((lat2 - lat1) / 2);
        double sinHalfLng = sin(toRadians(to.longitude - from.longitude) / 2);
        double h = sinHalfLat * sinHalfLat + cos(lat1) * cos(lat2) * sinHalfLng * sinHalfLng;
        return 2 * asin(sqrt(Math.min(1.0, h))) * EARTH_RADIUS;
    }

    /**
     * The point reached by going distance metres from the start along heading degrees clockwise
     * from north.
     */
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        double angle = distance / EARTH_RADIUS;
        double bearing = toRadians(heading);
        double fromLat = toRadians(from.latitude);
        double fromLng = toRadians(from.longitude);
        double sinLat = cos(angle) * sin(fromLat) + sin(angle) * cos(fromLat) * cos(bearing);
        double dLng = atan2(sin(angle) * cos(fromLat) * sin(bearing), cos(angle) - sin(fromLat) * sinLat);
        return new LatLng(toDegrees(asin(sinLat)), toDegrees(fromLng + dLng));
    }
}
