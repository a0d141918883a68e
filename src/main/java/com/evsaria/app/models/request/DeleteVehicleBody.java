/*
 * Request body carrying one numeric id, set through the constructor.
 */
package com.evsaria.app.models.request;

public class DeleteVehicleBody {
    public long id;

    public DeleteVehicleBody(long id) {
        this.id = id;
    }
}
