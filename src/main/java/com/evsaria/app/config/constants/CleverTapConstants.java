/*
 * Defines analytics event names as readable lowercase phrases, with the property keys for those
 * events grouped in Data. Every field is implicitly public static final, so changing one string
 * changes the name that every caller sends. Several flows have a start, success and failure
 * triple, such as the login, vehicle and profile update requests.
 */
package com.evsaria.app.config.constants;

public interface CleverTapConstants {

    /**
     * Property keys are camelCase, while the event names below are spaced phrases. DURATION and
     * AMOUNT have the same spellings as ApiConstants.Queries.DURATION and AMOUNT, but they are
     * separate constants.
     */
    public interface Data {

        String PAGE_NAME = "pageName";

        String LOCATION_NAME = "locationName";

        String PARKING_NAME = "parkingName";

        String VEHICLE_TYPE = "vehicleType";

        String DURATION = "duration";

        String AMOUNT = "amount";

    }

    String LOGIN_SCREEN = "login screen visited";

    String PROFILE_SCREEN = "profile screen visited";

    String FACEBOOK_LOGIN_REQUEST_STARTED = "clicked facebook login button";

    /**
     * Values are case-sensitive text: this one starts with "Facebook" while its neighbours use
     * "facebook", so the two spellings count as distinct names.
     */
    String FACEBOOK_LOGIN_REQUEST_CANCELLED = "Facebook login request cancelled";

    String FACEBOOK_LOGIN_REQUEST_FAILED = "facebook login request failed";

    String FACEBOOK_LOGIN_REQUEST_SUCCESS = "facebook login request success";

    String GOOGLE_LOGIN_REQUEST_STARTED = "clicked GOOGLE login button";

    String GOOGLE_LOGIN_REQUEST_FAILED = "GOOGLE login request failed";

    String GOOGLE_LOGIN_REQUEST_SUCCESS = "GOOGLE login request success";

    String LOGIN_REQUEST_STARTED = "login request started";

    String LOGIN_REQUEST_SUCCESS = "login request success";

    String LOGIN_REQUEST_FAILED = "login request failed";

    String SKIP_THIS_NOW_CLICKED = "skip login for now clicked";

    String HOME_SCREEN = "home screen visited";

    String SPLASH_SCREEN = "splash screen visited";

    String LOCATION_PERMISSION_GRANTED = "location permission granted";

    String LOCATION_PERMISSION_DENIED = "location permission denied";

    /**
     * The value describes the outcome ("user logged out") rather than the button press that the
     * constant name refers to.
     */
    String LOGOUT_PRESSED = "user logged out";

    String FILTER_SELECTED = "filter selected";

    String PARKING_MARKER_CLICKED = "parking marker clicked";

    String ADD_VEHICLE_CLICKED = "add vehicle clicked";

    String EDIT_VEHICLE_CLICKED = "edit vehicle clicked";

    String DELETE_VEHICLE_CLICKED = "delete vehicle clicked";

    /**
     * In each vehicle triple the constant names share a prefix, but the wording of the values
     * differs, e.g. ADD_VEHICLE_REQUEST_SUCCESS is "vehicle successfully added".
     */
    String ADD_VEHICLE_REQUEST_START = "add vehicle request start";

    String ADD_VEHICLE_REQUEST_SUCCESS = "vehicle successfully added";

    String ADD_VEHICLE_REQUEST_FAILURE = "add vehicle request failed";

    String EDIT_VEHICLE_REQUEST_START = "edit vehicle request start";

    String EDIT_VEHICLE_REQUEST_SUCCESS = "vehicle successfully edited";

    String EDIT_VEHICLE_REQUEST_FAILURE = "edit vehicle request failed";

    String DELETE_VEHICLE_REQUEST_START = "deleted vehicle request start";

    String DELETE_VEHICLE_REQUEST_SUCCESS = "vehicle successfully deleted";

    String DELETE_VEHICLE_REQUEST_FAILURE = "delete vehicle request failed";

    String SHARE_APP_CLICKED = "share app clicked";

    String NAV_DRAWER_OPENED = "navigation drawer button clicked";

    String NAVIGATE_BUTTON_CLICKED = "navigation button clicked";

    String BOOK_BUTTON_CLICKED = "book button clicked";

    String SEARCH_BUTTON_CLICKED = "search button clicked";

    String SEARCH_LOCATION_SUCCESS = "location search success";

    String SEARCH_LOCATION_FAILURE = "location search failed";

    String OCCASION_SCREEN = "occasion screen visited";

    String EVENT_MAP_SCREEN = "event map screen visited";

    String PROFILE_UPDATE_REQUEST_START = "profile update request start";

    String PROFILE_UPDATE_REQUEST_SUCCESS = "profile update request success";

    String PROFILE_UPDATE_REQUEST_FAILURE = "profile updation request failure";

}
