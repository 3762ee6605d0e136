/*
 * An immutable value passed from MntBroadcastReceiver through ConnectionMonitor.post to each
 * listener.
 */
package com.welriren.impl.connection;

/**
 * A broadcast as ConnectionMonitor hands it on: its type, the package it names (or none), and
 * the action to fall back on when it names none.
 */
public final class ConnectionEvent {

    public final String type;
    /**
     * Null when the intent had no data, as with connectivity changes.
     */
    public final String payload;
    public final String fallbackPayload;

    public ConnectionEvent(String type, String payload, String fallbackPayload) {
        this.type = type;
        this.payload = payload;
        this.fallbackPayload = fallbackPayload;
    }
}
