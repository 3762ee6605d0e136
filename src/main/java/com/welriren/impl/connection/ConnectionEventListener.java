/*
 * Called synchronously inside ConnectionMonitor.post, on the thread that posted.
 */
package com.welriren.impl.connection;

/**
 * Receives the events that ConnectionMonitor posts.
 */
public interface ConnectionEventListener {

    void onEvent(ConnectionEvent event);
}
