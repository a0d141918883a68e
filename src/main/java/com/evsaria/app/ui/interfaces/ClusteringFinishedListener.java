/*
 * Change callback with no arguments, for listeners to clustering results.
 */
package com.evsaria.app.ui.interfaces;

public interface ClusteringFinishedListener {
    void onChange();
}
