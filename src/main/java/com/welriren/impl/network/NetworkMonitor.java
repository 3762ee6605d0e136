/*
 * A singleton on the application context. Each getStatus call takes a fresh snapshot, pairing the
 * active NetworkInfo from ConnectivityManager with the last event time from PrefsHelper, so a
 * NetworkStatus never changes once it is made.
 */
package com.welriren.impl.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.welriren.impl.core.PrefsHelper;

/**
 * Reads the network status from the system.
 */
public final class NetworkMonitor {

    private static NetworkMonitor instance;

    private final Context context;

    private NetworkMonitor(Context context) {
        this.context = context;
    }

    public static synchronized NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public NetworkStatus getStatus() {
        ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission in the host's manifest,
        // and returns null when no network is active.
        return new NetworkStatus(manager.getActiveNetworkInfo(), PrefsHelper.getLastEventTime(this.context));
    }
}
