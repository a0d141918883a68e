/*
 * Reports whether the device has a connected active network. isDeviceConnected is static and uses
 * only the context passed to it; no shown method reads the instance context.
 */
package com.evsaria.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {
    private Context mContext;
    public NetworkManager(Context pContext) {
        this.mContext = pContext;
    }

    public static boolean isDeviceConnected(Context context){

        return isNetworkAvailable(context) && isOnline();
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, as in airplane mode, the info is null and the result is false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private static boolean isOnline() {
        return true;
    }
}
