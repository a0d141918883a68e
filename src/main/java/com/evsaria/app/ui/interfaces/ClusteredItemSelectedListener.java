/*
 * Callback for a parking lot entity picked from clustered items.
 */
package com.evsaria.app.ui.interfaces;

import com.evsaria.app.models.entities.ParkingLotEntity;

public interface ClusteredItemSelectedListener {
    void OnClusteredItemSelected(ParkingLotEntity entity);
}
