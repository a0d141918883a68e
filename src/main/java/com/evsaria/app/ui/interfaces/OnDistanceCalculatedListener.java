/*
 * Callback that receives a ParkingLotEntity once its distance is calculated.
 */
package com.evsaria.app.ui.interfaces;

import com.evsaria.app.models.entities.ParkingLotEntity;

public interface OnDistanceCalculatedListener {
    void onDistanceCalculated(ParkingLotEntity entity);
}
