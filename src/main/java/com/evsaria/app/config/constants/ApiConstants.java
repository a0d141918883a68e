/*
 * Holds string keys, grouped under Queries, that are named for request query fields, plus one
 * failure message under GoogleDistance. Fields declared in an interface are implicitly public
 * static final, so each value is one shared constant that callers read directly.
 */
package com.evsaria.app.config.constants;

public interface ApiConstants {

    public interface Queries {

        String AMOUNT = "amount";

        String BOOKING_ID = "bookingId";

        String CHECK_IN_TIME = "checkInTime";

        String DESTINATIONS = "destinations";

        String DURATION = "duration";

        String END_DATE = "endDate";

        String FILTER = "filter";

        String ID = "id";

        String INCLUDES = "includes";

        String KEY = "key";

        String LATITUDE = "latitude";

        String LONGITUDE = "longitude";

        String OPTIONS = "options";

        String ORIGINS = "origins";

        String PARKING_SUBLOT_ID = "parkingSubLotId";

        String PARKING_TYPE = "parkingType";

        String RADIUS = "radius";

        String SESSION_ID = "sessionId";

        String STATE = "state";

        String SUBLOT_TYPE = "subLotType";

        String SUB_OCCASION_ID = "subOccasionId";

        String TRADE_TIME = "tradeTime";

        String USER_CONSUMER_ID = "userConsumerId";

    }

    public interface GoogleDistance {

        /**
         * Unlike every value in Queries, this is human-readable text rather than a key.
         */
        String FAIL = "Could not calculate distance";

    }

}
