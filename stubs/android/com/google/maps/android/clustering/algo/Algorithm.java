// Stand-in for android-maps-utils' Algorithm: keeps the items and groups them into clusters for a
// zoom level.
package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Set;

public interface Algorithm<T extends ClusterItem> {

    void addItem(T item);

    void clearItems();

    Set<? extends Cluster<T>> getClusters(double zoom);
}
