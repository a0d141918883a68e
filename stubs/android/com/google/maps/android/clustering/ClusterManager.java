// Stand-in for android-maps-utils' ClusterManager: hands its items to the algorithm it is given and
// passes the clusters that come back to its renderer, which puts them on the map. cluster()
// computes them at the map's current zoom; like the real manager the renderer gets them later, on
// the main looper. As the map's camera-idle listener it clusters again when the zoom has changed;
// as its marker-click listener it reports a cluster's or an item's marker to the click listeners.
package com.google.maps.android.clustering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {

        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {

        boolean onClusterItemClick(T item);
    }

    private final GoogleMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Algorithm<T> algorithm;
    private DefaultClusterRenderer<T> renderer;
    private float clusteredZoom = -1;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;

    // The app sets the algorithm and the renderer before adding items
    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    public void setAlgorithm(Algorithm<T> algorithm) {
        this.algorithm = algorithm;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void addItem(T item) {
        algorithm.addItem(item);
    }

    public void clearItems() {
        algorithm.clearItems();
    }

    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        final Set<? extends Cluster<T>> clusters = algorithm.getClusters(clusteredZoom);
        final DefaultClusterRenderer<T> clusterRenderer = renderer;
        handler.post(new Runnable() {
            @Override
            public void run() {
                clusterRenderer.onClustersChanged(clusters);
            }
        });
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    // A pan keeps the clusters; only a new zoom groups the items again
    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        if (item != null) {
            return onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
        }
        return false;
    }
}
