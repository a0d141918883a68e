/*
 * Single-instance enum that reads the device's ANDROID_ID from secure settings through the given
 * context.
 */
package com.evsaria.app.utils;

import android.content.Context;
import android.provider.Settings;

public enum DeviceUtils {
    INSTANCE;

    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
