/*
 * Sends a booking's serial over Wi-Fi Direct service discovery and waits for a peer to answer with
 * a matching record. broadcastBooking stores the callback, advertises a DNS-SD service carrying
 * the serial as hex, and starts a background thread that re-issues a discovery request until a TXT
 * record with the same serial arrives, an error occurs or the tries run out. All state lives in
 * static fields, so a second call overwrites the callback, service and thread of the first. Each
 * reported outcome interrupts the thread and calls stopAll.
 */
package com.evsaria.app.utils;

import android.annotation.TargetApi;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pServiceRequest;
import android.os.Build;
import android.util.Log;

import com.evsaria.app.controllers.interfaces.ResponseCallback;
import com.evsaria.app.models.entities.BookingContent;

import java.util.HashMap;
import java.util.Map;

public class P2PUtils {
    /**
     * Read by every async failure path below, so it has to be set before registration starts, as
     * broadcastBooking does.
     */
    private static ResponseCallback<String> mCallback;
    private static WifiP2pDnsSdServiceInfo serviceInfo;
    private static WifiP2pServiceRequest serviceRequest;
    /**
     * Polling thread; listeners interrupt it when they report a result so the loop stops
     * re-issuing requests.
     */
    private static Thread mThread;
    /**
     * Compared ignoring case with the gmp_booking_serial value of incoming TXT records.
     */
    private static String mLastSerialNumber;


    /**
     * Registration and discovery are started back to back; discovery does not wait for the local
     * service to be added, since both proceed through framework callbacks.
     */
    public static void broadcastBooking(WifiP2pManager manager, WifiP2pManager.Channel channel, BookingContent bookingContent, ResponseCallback<String> cb) {
        mCallback = cb;
        startRegistration(manager, channel, bookingContent);
        discoverService(manager, channel);
    }






    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void startRegistration(final WifiP2pManager manager, final WifiP2pManager.Channel channel, BookingContent bookingContent) {
        Map<String, String> record = new HashMap<>();
        // The serial goes into the advertised TXT record hex-encoded, built from the string's
        // bytes in the platform default charset.
        record.put("gmp_booking_serial", Utils.toHexString(bookingContent.serialNumber.getBytes()));
        mLastSerialNumber = bookingContent.serialNumber;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            serviceInfo = WifiP2pDnsSdServiceInfo.newInstance("GMP", "_presence._tcp", record);
            // Clearing first ensures a service left by an earlier broadcast is not advertised
            // alongside this one; the new service is added only after clearing succeeds.
            manager.clearLocalServices(channel, new WifiP2pManager.ActionListener() {
                @Override public void onSuccess() {
                    manager.addLocalService(channel, serviceInfo, new WifiP2pManager.ActionListener() {
                        @Override
                        public void onSuccess() {
                            Log.d("peerdiscovery", "added service");
                        }

                        @Override
                        public void onFailure(int arg0) {
                            Log.d("peerdiscovery", "add service failed " + arg0);
                            // The thread is interrupted before the failure is reported so no
                            // further requests go out.
                            if(mThread != null && !mThread.isInterrupted()) {
                                mThread.interrupt();
                            }
                            mCallback.onFail("Internal Error");
                            stopAll(manager, channel);

                        }
                    });
                }

                @Override public void onFailure(int reason) {
                    Log.d("peerdiscovery", "clear service failed " + reason);
                    if(mThread != null && !mThread.isInterrupted()) {
                        mThread.interrupt();
                    }
                    mCallback.onFail("Internal Error");
                    stopAll(manager, channel);

                }
            });

        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void discoverService(final WifiP2pManager manager, final WifiP2pManager.Channel channel) {
        WifiP2pManager.DnsSdTxtRecordListener txtListener = new WifiP2pManager.DnsSdTxtRecordListener() {
            @Override
            public void onDnsSdTxtRecordAvailable(String fullDomain, Map record, WifiP2pDevice device) {
                // A null serial means no broadcast has set one, so any record arriving is treated
                // as an error.
                if(mLastSerialNumber == null) {
                    if(mThread != null && !mThread.isInterrupted()) {
                        mThread.interrupt();
                    }
                    stopAll(manager, channel);
                    mCallback.onFail("Internal Error");
                } else if(record.containsKey("gmp_booking_serial") && mLastSerialNumber.equalsIgnoreCase((String) record.get("gmp_booking_serial"))) {
                    if(mThread != null && !mThread.isInterrupted()) {
                        mThread.interrupt();
                    }
                    // The peer's record has to carry isSuccess; yes in any case means success with
                    // a null payload, any other value fails with the record's message value.
                    if(((String)record.get("isSuccess")).equalsIgnoreCase("yes")) {
                        mCallback.onResponse(null);
                    } else {
                        mCallback.onFail((String)record.get("message"));
                    }
                    if(mThread != null && !mThread.isInterrupted()) {
                        mThread.interrupt();
                    }
                    stopAll(manager, channel);

                }
            }
        };

        WifiP2pManager.DnsSdServiceResponseListener servListener = new WifiP2pManager.DnsSdServiceResponseListener() {
            @Override
            public void onDnsSdServiceAvailable(String instanceName, String registrationType, WifiP2pDevice srcDevice) {
                Log.d("peerdiscovery", "dnsserviceavailable " + srcDevice.deviceName);
            }
        };

        // Listeners are set before the polling thread starts so records found by the first request
        // are delivered.
        manager.setDnsSdResponseListeners(channel, servListener, txtListener);

        // Re-issues the service request every 3 seconds until a reply arrives or the tries run out
        mThread = new Thread(new Runnable() {
            public void run() {
                try {
                    int tryCount = 0;
                    while(!Thread.interrupted()) {
                        // tryCount runs 0 to 12 with one request and a 3 second sleep each, so
                        // after 13 requests and about 39 seconds the check at tryCount 13 reports
                        // the time-out.
                        if(tryCount > 12) {
                            mThread.interrupt();
                            stopAll(manager, channel);
                            mCallback.onFail("Timed Out, if you keep getting this, turn your wifi on and off");
                            break;
                        }
                        // When a request exists, from an earlier pass or an earlier broadcast, it
                        // is removed first and a new one added only after removal succeeds, so one
                        // request stays registered at a time.
                        if(serviceRequest != null) {
                            manager.removeServiceRequest(channel, serviceRequest, new WifiP2pManager.ActionListener() {
                                @Override
                                public void onSuccess() {
                                    addServiceRequest(manager, channel);
                                }

                                @Override
                                public void onFailure(int arg0) {
                                    if(mThread != null && !mThread.isInterrupted()) {
                                        mThread.interrupt();
                                    }
                                    mCallback.onFail("Internal Error");
                                    stopAll(manager, channel);
                                }
                            });
                        } else {
                            addServiceRequest(manager, channel);
                        }

                        // Sleep throws InterruptedException if a listener interrupts during it,
                        // which ends the loop through the catch below.
                        Thread.sleep(3000);
                        tryCount++;
                    }
                } catch (InterruptedException e) {
                    // Interrupted by whoever reports the outcome and stops the services: nothing more to report.
                } catch (Exception e) {
                    if(mThread != null && !mThread.isInterrupted()) {
                        mThread.interrupt();
                    }
                    mCallback.onFail(null);
                    stopAll(manager, channel);
                }
            }
        });

        mThread.start();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void addServiceRequest(final WifiP2pManager manager, final WifiP2pManager.Channel channel) {
        // Asks for every service type, so the TXT listener sees records from all peers' services
        // and has to filter by the serial key itself.
        serviceRequest = WifiP2pServiceRequest.newInstance(WifiP2pServiceInfo.SERVICE_TYPE_ALL);

        manager.addServiceRequest(channel, serviceRequest, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                // Discovery starts only once the request is registered; its success needs no
                // action because results arrive through the DNS-SD listeners.
                manager.discoverServices(channel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(int code) {
                        if(mThread != null && !mThread.isInterrupted()) {
                            mThread.interrupt();
                        }
                        mCallback.onFail("Internal Error");
                        stopAll(manager, channel);
                    }
                });
            }

            @Override
            public void onFailure(int arg0) {
                Log.d("peerdiscovery", "add service req failed");
                if(mThread != null && !mThread.isInterrupted()) {
                    mThread.interrupt();
                }
                mCallback.onFail("Internal Error");
                stopAll(manager, channel);
            }
        });
    }



    /**
     * Tears down in order: the service request, then this local service, then all local services,
     * each step only after the previous one succeeds. Failures at any step are ignored, and any
     * synchronous exception is swallowed so teardown never throws to the caller.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void stopAll(final WifiP2pManager manager, final WifiP2pManager.Channel channel) {
        try {
            manager.removeServiceRequest(channel, serviceRequest, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    manager.removeLocalService(channel, serviceInfo, new WifiP2pManager.ActionListener() {
                        @Override
                        public void onSuccess() {
                            manager.clearLocalServices(channel, new WifiP2pManager.ActionListener() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFailure(int arg0) {

                                }
                            });
                        }

                        @Override
                        public void onFailure(int arg0) {

                        }
                    });
                }

                @Override
                public void onFailure(int arg0) {

                }
            });
        } catch (Exception e) {

        }
    }
}
