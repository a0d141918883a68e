/*
 * Pairs a vehicle type key with its translated label; toString returns the label, so text display
 * shows it.
 */
package com.evsaria.app.models.entities;

public class VehicleType {

    public String vehicleType;
    public String translatedVehicleType;

    public VehicleType(String vehicleType,  String translatedVehicleType) {
        this.vehicleType = vehicleType;
        this.translatedVehicleType = translatedVehicleType;
    }

    @Override
    public String toString() {
        return translatedVehicleType;
    }


}
