/*
 * Pairs a list of parking lots with a list of bookable sub-lots; both lists start empty.
 */
package com.evsaria.app.models.response;

import java.util.ArrayList;

public class EventParkingResponse {
    public ArrayList<ParkingLotResponse> parkingLots = new ArrayList<>();
    public ArrayList<BookableSubLot> bookableSubLots = new ArrayList<>();
}
