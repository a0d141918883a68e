/*
 * Holds a list of parking lots, which starts empty.
 */
package com.evsaria.app.models.response;

import java.util.ArrayList;

public class NearByParkingsResponse {
    public ArrayList<ParkingLotResponse> parkingLots = new ArrayList<>();
}
