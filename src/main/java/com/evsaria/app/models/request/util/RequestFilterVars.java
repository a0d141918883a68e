/*
 * Key names that RequestFilterUtil uses to build filter JSON. The value of each constant is its
 * name without the leading underscore.
 */
package com.evsaria.app.models.request.util;

/**
 * Class to hold all filter variables to be used when creating filters.
 */

public class RequestFilterVars {
    /**
     * Changing any value here changes the JSON sent by every builder that uses that key. The
     * server then receives the new key name instead.
     */
    public static final String _userVehicles = "userVehicles";
    public static final String _vehicleMaster = "vehicleMaster";
    public static final String _limit = "limit";
    public static final String _skip = "skip";
    public static final String _bookings = "bookings";
    public static final String _include = "include";
    public static final String _parkingLots = "parkingLots";
    public static final String _parkings = "parkings";
    public static final String _email = "email";
    public static final String _pricing = "pricing";
    public static final String _where = "where";
    public static final String _endDate = "endDate";
    public static final String _gt = "gt";
    public static final String _endTime = "endTime";
    public static final String _parkingSubLot = "parkingSubLot";
}
