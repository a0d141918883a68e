/*
 * Groups the enumerated values the app works with as nested interfaces, one per concept. String
 * groups hold text whose exact spelling and case matter for equality checks. Int groups hold local
 * selectors, such as screen or fragment identifiers, which only need to be distinct within their
 * own group.
 */
package com.evsaria.app.config.constants;

public interface Type {

    public interface VehicleTypes {

        String CAR = "car";

        String BIKE = "bike";
    }

    public interface AvailabilityColor {

        String GREEN = "green";

        String ORANGE = "orange";

        String RED = "red";
    }

    public interface Availability {

        String AVAILABLE = "Available";

        String NOT_AVAILABLE = "NA";

        String FILLING_FAST = "Filling Fast";

        String FULL = "Full";
    }

    public interface ParkingType {

        String COVERED_SURFACE = "Covered Surface";

        String MULTILEVEL = "Multilevel";

        String GHAT = "Ghat";

        String OPEN_SURFACE = "Open Surface";

        String UNDERGROUND = "Underground";

        /**
         * STREET is the only uppercase value in this group, while the others are title-cased with
         * spaces, so any comparison must match case.
         */
        public String STREET = "STREET";
    }

    public interface VehicleSpinner {

        int REG_NO = 1;

        int TEXT = 2;
    }

    public interface Screens {

        int HOME = 1;

        int BOOKINGS_LIST = 2;

        int WALLET = 3;

        int PROFILE = 4;

        /**
         * NONE is 0, outside the 1 to 5 range used by the screens above.
         */
        public int BOOKINGS_NEW = 5;

        public int NONE = 0;
    }

    public interface BookingsFragments {

        int NEW = 1;

        int LIST = 2;

        int DETAILS = 3;
    }

    public interface BookingList {

        int HEADING = 1;

        int CONTENT = 2;

        int CONTENT_START_STOP = 3;

        /**
         * Referenced as BookingList.BookingContent; its values 1 to 3 overlap the outer HEADING,
         * CONTENT and CONTENT_START_STOP numbers.
         */
        public interface BookingContent {

            int NEW = 1;

            int OLD = 2;

            int CANCELLED = 3;
        }
    }

    public interface MapEntity {

        int PARKING = 1;

        int EVENT = 2;
    }

    public interface ParkingLotRequest {

        int NEARBY = 1;

        int EVENT = 2;
    }

    public interface VehicleList {

        int DETAILS = 1;

        int ADD = 2;
    }

    public interface EmailLoginScreen {

        int LOGIN = 1;

        int SIGNUP = 2;
    }

    public interface ProfileScreenFragment {

        int PROFILE = 1;

        int VEHICLE_LIST = 2;

        int CHANGE_PASSWORD = 3;

        int VERIFY_MOBILE_NUMBER = 4;
    }

    public interface VehicleRequestActions  {

        int NEW = 1;

        int UPDATE = 2;

        int DELETE = 3;


    }

    public interface BookingType {

        String STANDARD = "STANDARD";

        String SELF_CHECK_IN = "SELF_CHECKIN";

        String BOOKING = "BOOKING";

        String EVENT = "EVENT";
    }

    public interface VehicleDialogModes {

        int YES = 1;

        int NO = 2;

        int EDIT = 3;

        int DELETE = 4;

        int NEW = 5;
    }

    public interface OnStreetFragmentActions {

        int REMOVE_ONSTREET_PARKING_FRAGMENT = 1;

        int SHOW_NEAREST_STREET_PARKINGS_LIST = 2;

        int SHOW_SELECTED_STREET_PARKING = 3;
    }

    public interface BookableStates {

        String BOOKABLE = "BOOKABLE";

        String DEPLOYED_NOT_BOOKABLE = "DEPLOYED_NOT_BOOKABLE";

        String NOT_DEPLOYED = "NOT_DEPLOYED";
    }

    public interface BookingStatuses {

        String ACTIVE = "ACTIVE";

        /**
         * Names do not always equal values: COMPLETED is "CHECKED_OUT" and PENDING is "CONFIRMED",
         * so a status of "CONFIRMED" matches PENDING, while CHECKED_IN is a separate value.
         */
        String COMPLETED = "CHECKED_OUT";

        String CANCELLED = "CANCELLED";

        String PENDING = "CONFIRMED";

        String SCHEDULED = "SCHEDULED";

        String CREATED = "CREATED";

        String CHECKED_IN = "CHECKED_IN";
    }

    public interface BayAvailability {

        String AVAILABLE = "AVAILABLE";

        String OCCUPIED = "OCCUPIED";

        String OFFLINE = "OFFLINE";
    }

    /**
     * Calling codes are digits without a leading plus, and CC is the one non-numeric entry.
     */
    public interface isdMobileCodes {

        String INDIA = "91";

        String TAIWAN = "886";

        String UAE = "971";

        String CC = "CC";
    }

    /**
     * INDIA and TAIWAN use two-letter codes, but UAE uses the three-letter "ARE".
     */
    public interface isdCountryCodes {

        String INDIA = "IN";

        String TAIWAN = "TW";

        String UAE = "ARE";
    }

    public interface RegistrationNumberRegex {

        /**
         * Uppercase only, anchored at both ends: two letters, one or two digits, optional letters,
         * then exactly four digits. For example, "KA01AB1234" splits as KA, 01, AB, 1234, while
         * lowercase input fails.
         */
        String INDIA = "^[A-Z]{2}[0-9]{1,2}(?:[A-Z])?(?:[A-Z]*)?[0-9]{4}$";

        /**
         * Matches two groups of two to four characters joined by a hyphen, each group all
         * lowercase, all uppercase or all digits, e.g. "ABC-1234". Only the start is anchored, so
         * whether trailing text is accepted depends on the caller using matches() or find().
         */
        String TAIWAN = "^(?:[a-z]{2,4}|[A-Z]{2,4}|[0-9]{2,4})-(?:[a-z]{2,4}|[A-Z]{2,4}|[0-9]{2,4})";
    }

    public interface ParkingLotArea {

        String POLYGON = "polygon";

        String LINE_STRING = "linestring";

        String CIRCLE = "circle";
    }

    public interface PaymentType {

        String PREPAID = "PREPAID";

        String POSTPAID = "POSTPAID";
    }

    public interface PricingSlotType {

        String NIGHT = "NIGHT";

        String NORMAL = "NORMAL";
    }

    public interface ParkingSessionStatus {

        String COMPLETED = "COMPLETED";

        String SCHEDULED = "SCHEDULED";

        String ACTIVE = "ACTIVE";

        String INIT = "INIT";
    }

    public interface ParkingSessionTransactionStatus {

        String CAPTURE = "CAPTURE";

        String VOID = "VOID";

        String REFUND = "REFUND";

        String AUTH = "AUTH";

        String INIT = "INIT";

        String FAILED = "FAILED";
    }

    public interface NonAvailableBaysVisibility {

        int NON_VISIBLE = 0;

        int VISIBLE = 1;
    }

}
