package com.evsaria.app.config;

import android.app.Application;

import com.evsaria.app.R;
import com.evsaria.app.config.constants.Key;
import com.evsaria.app.controllers.TenantController;
import com.evsaria.app.models.response.Tenant;
import com.evsaria.app.utils.PrefUtils;
import com.evsaria.app.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The application: holds the tenant settings read from assets/tenant.properties, the preferences
 * and the analytics tracker. A JVM system property of the same name wins over the file.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    // Tenant settings file in assets
    private static final String TENANT_PROPERTIES = "tenant.properties";

    // Setting keys of the backend and of the Distance Matrix service
    public static final String SERVER_URL = "serverUrl";

    public static final String DISTANCE_SERVER_URL = "distanceServerUrl";

    // Set true to stop sending Google Analytics hits
    private static final boolean OPT_OUT_GOOGLE_ANALYTICS = false;

    private static AppController mInstance;

    private Properties properties = new Properties();

    // Google Analytics Tracker
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // Read synchronously, so the settings are there before the first screen asks for them.
        // A read failure is only logged and leaves the settings empty.
        try {
            InputStream inputStream = getAssets().open(TENANT_PROPERTIES);
            properties.load(inputStream);
            inputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static AppController getApp() {
        return mInstance;
    }

    public static PrefUtils getPrefUtils() {
        return PrefUtils.getInstance(mInstance);
    }

    public static boolean optOutGoogleAnalytics() {
        return OPT_OUT_GOOGLE_ANALYTICS;
    }

    /**
     * The tracker is created on first use and then kept for the app.
     */
    public synchronized Tracker getGATracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setAppOptOut(optOutGoogleAnalytics());
            mTracker = analytics.newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }

    /**
     * A system property of the same name wins over the value from the file.
     */
    private String getSetting(String key) {
        return System.getProperty(key, properties.getProperty(key));
    }

    private int getIntSetting(String key) {
        return Integer.parseInt(getSetting(key).trim());
    }

    public String getTenantName() {
        return getSetting(Key.TENANT);
    }

    public String getGoogleServerApiKey() {
        return getSetting(Key.TENANT_GOOGLE_SERVER_CLIENT_ID);
    }

    public String getServerUrl() {
        return getSetting(SERVER_URL);
    }

    public String getDistanceServerUrl() {
        return getSetting(DISTANCE_SERVER_URL);
    }

    public int getCheckinSeekbarInterval() {
        return getIntSetting(Key.TENANT_CHECKIN_SEEKBAR_INTERVAL_IN_MINS);
    }

    public int getCheckinSeekbarTotalTime() {
        return getIntSetting(Key.TENANT_CHECKIN_SEEKBAR_TOTAL_TIME_IN_MINS);
    }

    public int getDurationSeekbarInterval() {
        return getIntSetting(Key.TENANT_DURATION_SEEKBAR_INTERVAL_IN_MINS);
    }

    public int getDurationSeekbarTotalTime() {
        return getIntSetting(Key.TENANT_DURATION_SEEKBAR_TOTAL_TIME_IN_MINS);
    }

    /**
     * Returns the string resource named by the key, e.g. "CAR", or the key itself when there is
     * no such resource.
     */
    public String getTextFromResource(String key) {
        int resId = getResources().getIdentifier(key, "string", getPackageName());
        return resId != 0 ? getString(resId) : key;
    }

    /**
     * True when the point lies in the area of one of the stored tenant's cities. Each city reads
     * "Name:lat,lng:radiusMetres", e.g. "New Delhi:28.6139,77.2090:30000", and covers the square
     * that encloses that circle. Without a stored tenant nothing is served.
     */
    public boolean isGMPServiceAvailable(LatLng latLng) {
        Tenant tenant = TenantController.getTenant();
        if (tenant == null || tenant.getCities() == null) {
            return false;
        }
        for (String city : tenant.getCities()) {
            String[] parts = city.split(":");
            String[] centre = parts[1].split(",");
            LatLngBounds bounds = Utils.toBounds(new LatLng(Double.parseDouble(centre[0]),
                    Double.parseDouble(centre[1])), Double.parseDouble(parts[2]));
            if (Utils.pointInRectangularBounds(latLng, bounds.southwest, bounds.northeast)) {
                return true;
            }
        }
        return false;
    }
}
