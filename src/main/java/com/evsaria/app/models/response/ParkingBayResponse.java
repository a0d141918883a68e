/*
 * Holds an availability integer and a bays list that starts empty.
 */
package com.evsaria.app.models.response;

import java.util.ArrayList;

public class ParkingBayResponse {
    public int availability;
    public ArrayList<ParkingBay> bays = new ArrayList<>();
}
