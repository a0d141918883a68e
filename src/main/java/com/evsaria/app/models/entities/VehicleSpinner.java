/*
 * Bundles an int type, a display value and a vehicle type string; it has only a constructor.
 */
package com.evsaria.app.models.entities;

public class VehicleSpinner
{
    public int type;
    public String value;
    public String vehicleType;

    public VehicleSpinner(int type, String value, String vehicleType) {
        this.type = type;
        this.value = value;
        this.vehicleType = vehicleType;
    }
}
