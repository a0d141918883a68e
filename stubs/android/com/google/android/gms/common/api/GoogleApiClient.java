// Stand-in for Google Play Services' GoogleApiClient: the services are always present, so connect()
// always succeeds; like the real client it connects asynchronously, calling onConnected on the main
// looper. The APIs added need no connection of their own here, so they are accepted and not kept.
// Like the real one, an activity manages one client (id 0) until stopAutoManage releases it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GoogleApiClient {

    public interface ConnectionCallbacks {

        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private FragmentActivity autoManager;

        public Builder(Context context) {
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        // The connection never fails, so failure listeners are never called
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        // A managed client connects with its activity; the app's (for Google sign-in) registers no
        // connection callbacks and the sign-in screen needs no connection here, so it stays as built
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManager = activity;
            return this;
        }

        public GoogleApiClient build() {
            if (autoManager != null && MANAGED.containsKey(autoManager)) {
                throw new IllegalStateException("Already managing a GoogleApiClient with id 0");
            }
            GoogleApiClient client = new GoogleApiClient(connectionCallbacks);
            if (autoManager != null) {
                MANAGED.put(autoManager, client);
            }
            return client;
        }
    }

    private static final Map<FragmentActivity, GoogleApiClient> MANAGED = new WeakHashMap<>();

    private final List<ConnectionCallbacks> connectionCallbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private boolean connecting;

    private final Runnable onConnected = new Runnable() {
        @Override
        public void run() {
            connecting = false;
            connected = true;
            for (ConnectionCallbacks callbacks : connectionCallbacks) {
                callbacks.onConnected(null);
            }
        }
    };

    private GoogleApiClient(List<ConnectionCallbacks> connectionCallbacks) {
        this.connectionCallbacks = connectionCallbacks;
    }

    public void connect() {
        if (!connected && !connecting) {
            connecting = true;
            handler.post(onConnected);
        }
    }

    public void disconnect() {
        handler.removeCallbacks(onConnected);
        connecting = false;
        connected = false;
    }

    public void stopAutoManage(FragmentActivity activity) {
        MANAGED.remove(activity);
        disconnect();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }
}
