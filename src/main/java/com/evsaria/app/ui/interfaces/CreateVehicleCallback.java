/*
 * Callback that is handed the UserVehicle when one is created.
 */
package com.evsaria.app.ui.interfaces;

import com.evsaria.app.models.entities.UserVehicle;

public interface CreateVehicleCallback {
    void onCreateVehicle(UserVehicle userVehicle);
}
