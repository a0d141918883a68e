package com.evsaria.app.config.constants;

/**
 * Defines string keys used to label stored and passed values, plus one integer code. Keys whose
 * names start with an underscore, and a few others, are built by concatenating _prefix, and they
 * remain constant expressions. Changing _prefix renames every derived key at once, so values
 * stored under the old names would no longer be found.
 */
public interface Key {

    String FILTER_ENTITY = "filter_entity";

    String FILTER_VIEW_ENTITY_LIST = "filter_view_entity_list";

    String SHOW_PUSHKARALU = "show_fucking_pushkaralu";

    String RES_STRING = "resource_string";

    String LOCATION_ENTITY = "location_entity";

    String DEFAULT_FILTER = "Default_filter";

    String PARKING_LOT = "parking_lot";

    String FRAGMENT_TYPE = "fragment_type";

    String REQUEST_FOR_OTP_INITIALLY = "request_for_otp_initially";

    String TENANT = "tenantName";

    String TENANT_HEADER = "X_GMP_TENANT";

    String TENANT_GOOGLE_SERVER_CLIENT_ID = "tenantGoogleServerUrl";

    String TENANT_FACEBOOK_APP_ID = "tenantFacebookAppId";

    String SELECTED_PARKING_BAY = "selected_parking_bay";

    String TENANT_CHECKIN_SEEKBAR_INTERVAL_IN_MINS = "tenantCheckinSeekbarIntervalMins";

    String TENANT_CHECKIN_SEEKBAR_TOTAL_TIME_IN_MINS = "tenantCheckinSeekbarTotalTimeMins";

    String TENANT_DURATION_SEEKBAR_INTERVAL_IN_MINS = "tenantDurationSeekbarIntervalMins";

    String TENANT_DURATION_SEEKBAR_TOTAL_TIME_IN_MINS = "tenantDurationSeekbarTotalTimeMins";

    String TENANT_DATA = "tenantData";

    String AUTH_TOKEN_DURATION = "auth_token_duration";

    String DATA = "data";

    String BOOKING_CONTENT = "booking_content";

    String MODE = "mode";

    /**
     * No separator is inserted between _prefix and the suffix, so _GCMId evaluates to
     * "gmp-user-appgcm_id". Stored values can only be read back if the same concatenation is kept.
     */
    String _prefix = "gmp-user-app";

    String MESSAGE = "message";

    String ACTION = "action";

    String PROVIDER = "provider";

    String AUTHORIZATION = "authorization";

    String _NOTIFICATION_ID = _prefix + "notification_id";

    String _GCMId = _prefix + "gcm_id";

    String _GCMUpdate = _prefix + "gcm_update";

    String _GCMSync = _prefix + "gcm_sync";

    String _GCMRegistered = _prefix + "gcm_registered";

    /**
     * The "12" is part of the key text, so this key resolves to "gmp-user-appuser_id12".
     */
    String _USER_ID = _prefix + "user_id12";

    String _LOGGED = _prefix + "logged";

    String _LOGINSKIP = _prefix + "login_skip";

    String _INCOMPLETELOGIN = _prefix + "incomplete_login";

    String MAP_RESET = "reset_map";

    String OCCASION_ID = "occasion_id";

    String SCREEN_TYPE = "screen_type";

    String SUBOCCASION = "suboccasion";

    String TIMESTAMP = "timestamp";

    String OCCASION = "occasion";

    String VEHICLE_TYPE = "vehicle_type";

    String USER_VEHICLE = "user_vehicle";

    String DATE = "date";

    String TIME = "time";

    String LAST_LOGIN_DATETIME = "last_login_time";

    String USER_VEHICLE_ACTION = "user_vehicle_action";

    String ECPAY_DATA = "ecpay_data";

    String MAP_ENTITIY = "map_entity";

    /**
     * Not every prefixed key starts with an underscore: PENDING_PAYMENT and ACTIVE_SESSION also
     * use _prefix.
     */
    String PENDING_PAYMENT = _prefix + "pending_payment";

    String _USER_AUTH = _prefix + "user_auth";

    String USER = "user";

    String _LastOTPSent = _prefix + "last_otp_sent";

    String _USER_DETAILS_JSON = _prefix + "user_json";

    String ACTIVE_SESSION = _prefix + "active_session";

    String LOCATION_NAME = "location_name";

    String FEEDBACK_MAIL_TO = "mailto";

    /**
     * RADIUS, LONGITUDE, LATITUDE, SUB_OCCASION_ID and SUBLOT_TYPE have the same values as the
     * matching ApiConstants.Queries fields, but they are separate constants.
     */
    String RADIUS = "radius";

    String LONGITUDE = "longitude";

    String LATITUDE = "latitude";

    String LATLNG = "latlng";

    String ON_STREET_PARKING_LOTS = "ON_STREET_PARKING_LOTS";

    String STRICT_MODE = "strict_mode";

    String LOG_AUTH_TOKEN = "authtoken";

    String IMG_URL = "img_url";

    String PROFILE_PICTURE_OPTIONS = "profilePictureOptions";

    String SUB_OCCASION_ID = "subOccasionId";

    String SUBLOT_TYPE = "subLotType";

    String ACCURACY = "accuracy";

    /**
     * The only int in this interface, and it shares the value 2 with other codes such as
     * Code.TURN_ON_LOCATION_SETTINGS_REQUEST.
     */
    int STORAGE_REQUEST = 2;

}
