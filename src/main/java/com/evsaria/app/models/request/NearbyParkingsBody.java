/*
 * Location search body with coordinates, radius and filter fields; the boxed Integer filters stay
 * null unless set.
 */
package com.evsaria.app.models.request;

import java.util.ArrayList;

public class NearbyParkingsBody {
    public double latitude;
    public double longitude;
    public int radius;
    public ArrayList<String> parkingType;
    public String[] subLotType;
    public Integer alwaysOpen;
    public Integer available;
    public Integer booking;
}
