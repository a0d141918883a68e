/*
 * Stand-in for the phone's Wi-Fi P2P service discovery, which Robolectric's WifiP2pManager shadow
 * leaves to the device: the local services are kept as registered, every request answers its
 * listener with success at once, and the TXT record listener is kept, for a test to answer through
 * it as a nearby device does. Robolectric applies it to every run through robolectric.properties.
 */
package com.evsaria.host;

import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.ActionListener;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.net.wifi.p2p.nsd.WifiP2pServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pServiceRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.util.ArrayList;
import java.util.List;

@Implements(WifiP2pManager.class)
public class WifiP2pServices extends ShadowWifiP2pManager {

    /** The local services registered now, in their order. */
    public static final List<WifiP2pServiceInfo> services = new ArrayList<>();

    /** The TXT record listener set last, or null. */
    public static WifiP2pManager.DnsSdTxtRecordListener txtRecordListener;

    @Resetter
    public static void reset() {
        services.clear();
        txtRecordListener = null;
    }

    @Implementation
    protected void clearLocalServices(Channel channel, ActionListener listener) {
        services.clear();
        listener.onSuccess();
    }

    @Implementation
    protected void addLocalService(Channel channel, WifiP2pServiceInfo service, ActionListener listener) {
        services.add(service);
        listener.onSuccess();
    }

    @Implementation
    protected void removeLocalService(Channel channel, WifiP2pServiceInfo service, ActionListener listener) {
        services.remove(service);
        listener.onSuccess();
    }

    @Implementation
    protected void setDnsSdResponseListeners(Channel channel, WifiP2pManager.DnsSdServiceResponseListener services,
            WifiP2pManager.DnsSdTxtRecordListener txtRecords) {
        txtRecordListener = txtRecords;
    }

    @Implementation
    protected void addServiceRequest(Channel channel, WifiP2pServiceRequest request, ActionListener listener) {
        listener.onSuccess();
    }

    @Implementation
    protected void removeServiceRequest(Channel channel, WifiP2pServiceRequest request, ActionListener listener) {
        listener.onSuccess();
    }

    @Implementation
    protected void discoverServices(Channel channel, ActionListener listener) {
        listener.onSuccess();
    }
}
