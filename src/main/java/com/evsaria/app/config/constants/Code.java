/*
 * Collects integer codes for request results, option choices and action switches. The same number,
 * such as 1 or 3, appears under several names, so a value only identifies something within the
 * group or context where it is checked.
 */
package com.evsaria.app.config.constants;

public interface Code {

    public int OPEN_ECPAY_TAB = 666;

    public interface ProfilePicutreOptions {

        int CAMERA = 1;

        int GALLERY = 2;
    }

    public interface VehicleActions {

        int CREATE_VEHICLE = 1;

        int DELETE_VEHICLE = 2;

        int EDIT_VEHICLE = 3;
    }

    public int SHOW_USER_VEHICLE_DETAILS = 3;

    public int NEW_VEHICLE = 4;

    public int EDIT_VEHICLE = 5;

    public int DELETE_VEHICLE = 1000;

    public int INTERNAL_SERVER_ERROR = 500;

    public int REQUEST_CODE_GALLERY = 9002;

    public int REQUEST_CODE_CAMERA = 9001;

    public int REQUEST_CODE_PHOTO_OPTIONS = 10;

    public int REQUEST_CODE_LOCATION_SEARCH = 100;

    public int FINE_LOCATION_PERMISSION_REQUEST = 1;

    public int INTERNET_NOT_CONNECTED = 0;

    public int REQUEST_CODE_GOOGLE_SIGNIN = 1;

    public int TURN_ON_LOCATION_SETTINGS_REQUEST = 2;

    /**
     * Numbered separately from VehicleActions and ProfilePicutreOptions, with 1, 2 and 3 recurring
     * in each of these nested groups.
     */
    public interface FragmentInteractionActions {
        int SWITCH_FRAGMENTS = 1;

        int ROUTE = 2;

        int WORK_DONE = 3;
    }
}
