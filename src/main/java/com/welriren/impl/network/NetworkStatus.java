/*
 * An immutable snapshot of one NetworkInfo read, made by NetworkMonitor.
 */
package com.welriren.impl.network;

import android.net.NetworkInfo;

import com.welriren.impl.Constants;

/**
 * The active network as it was when read, and the time of the last channel event.
 */
public final class NetworkStatus {

    /**
     * Whether there is an active network at all.
     */
    public final boolean enabled;
    /**
     * The active network's type name, such as WIFI.
     */
    public final String mode;
    private final boolean connected;
    private final long lastEventTime;

    NetworkStatus(NetworkInfo info, long lastEventTime) {
        this.enabled = info != null;
        // enabled and connected differ: a network can be active while still connecting, so
        // isAvailable is the stricter test.
        this.connected = info != null && info.isConnected();
        // The type name is null when there is no active network.
        this.mode = info == null ? null : info.getTypeName();
        this.lastEventTime = lastEventTime;
    }

    public boolean isAvailable() {
        return this.connected;
    }

    /**
     * True when there was no channel event yet, or the last one is older than the interval.
     */
    public boolean needsRefresh() {
        // With the last event at time t, a refresh is needed once now passes t + 3,600,000 ms; 0
        // means no event was ever stored, so a refresh is needed at once.
        return this.lastEventTime == 0L
                || System.currentTimeMillis() - this.lastEventTime > Constants.EVENT_REFRESH_INTERVAL;
    }
}
