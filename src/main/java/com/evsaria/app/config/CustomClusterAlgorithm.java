package com.evsaria.app.config;

import com.evsaria.app.models.entities.ParkingLotEntity;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.algo.StaticCluster;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups parking lots for the map's cluster manager by their distance on screen. At a zoom level
 * the world is 256 * 2^zoom pixels wide (Web Mercator); lots within MAX_DISTANCE_AT_ZOOM pixels of
 * a cluster's first lot join that cluster, which sits on that first lot. So the same lots are one
 * cluster zoomed out and separate markers zoomed in.
 */
public class CustomClusterAlgorithm implements Algorithm<ParkingLotEntity> {
    public static final String TAG = CustomClusterAlgorithm.class.getSimpleName();

    // Pixels on screen within which lots form one cluster
    private static final double MAX_DISTANCE_AT_ZOOM = 100;
    // Width in pixels of the world at zoom 0
    private static final double WORLD_WIDTH = 256;

    private final List<ParkingLotEntity> parkingLotEntities = new ArrayList<>();

    @Override
    public void addItem(ParkingLotEntity item) {
        parkingLotEntities.add(item);
    }

    @Override
    public void clearItems() {
        parkingLotEntities.clear();
    }

    /**
     * Lots are taken in the order they were added; each lot not clustered yet starts a cluster
     * and takes in every unclustered lot near enough to it.
     */
    @Override
    public Set<? extends Cluster<ParkingLotEntity>> getClusters(double zoom) {
        double worldWidth = WORLD_WIDTH * Math.pow(2, zoom);
        Set<StaticCluster<ParkingLotEntity>> clusters = new LinkedHashSet<>();
        List<ParkingLotEntity> unclustered = new ArrayList<>(parkingLotEntities);
        while (!unclustered.isEmpty()) {
            ParkingLotEntity first = unclustered.remove(0);
            double[] centre = toPoint(first.getPosition(), worldWidth);
            StaticCluster<ParkingLotEntity> cluster = new StaticCluster<>(first.getPosition());
            cluster.add(first);
            for (Iterator<ParkingLotEntity> iterator = unclustered.iterator(); iterator.hasNext(); ) {
                ParkingLotEntity parkingLotEntity = iterator.next();
                double[] point = toPoint(parkingLotEntity.getPosition(), worldWidth);
                if (Math.hypot(point[0] - centre[0], point[1] - centre[1]) <= MAX_DISTANCE_AT_ZOOM) {
                    cluster.add(parkingLotEntity);
                    iterator.remove();
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    /**
     * Pixel position {x, y} of the point in a world worldWidth pixels wide, x growing east and y
     * south. Latitudes near the poles are held just short of them, where the projection ends.
     */
    private static double[] toPoint(LatLng latLng, double worldWidth) {
        double x = (latLng.longitude / 360 + 0.5) * worldWidth;
        double sinLatitude = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latLng.latitude))));
        double y = (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI)) * worldWidth;
        return new double[]{x, y};
    }
}
