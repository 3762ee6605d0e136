/*
 * A process-wide singleton built on the application context. start registers one
 * MntBroadcastReceiver for connectivity at most once, and that receiver posts back into this
 * monitor. post copies the listener list under its lock and calls each listener outside the lock,
 * so a listener may change the list while being called.
 */
package com.welriren.impl.connection;

import android.content.Context;
import android.content.IntentFilter;

import com.welriren.MntBroadcastReceiver;
import com.welriren.impl.IntentActions;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for connectivity changes once started, and posts events to its listeners.
 */
public final class ConnectionMonitor {

    private static ConnectionMonitor instance;

    /**
     * True until AdManager attaches a listener. While it is true, posted events are dropped.
     */
    public boolean noListeners = true;

    public final List<ConnectionEventListener> listeners = new ArrayList<ConnectionEventListener>();

    private final Context context;
    private boolean started;

    private ConnectionMonitor(Context context) {
        this.context = context;
    }

    public static synchronized ConnectionMonitor getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds on to no Activity.
            instance = new ConnectionMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void start() {
        if (!this.started) {
            // A runtime registration lasts only as long as the process and is never unregistered
            // here; started keeps a second call from adding another receiver.
            this.context.registerReceiver(new MntBroadcastReceiver(),
                    new IntentFilter(IntentActions.ACTION_CONNECTIVITY));
            this.started = true;
        }
    }

    public void post(ConnectionEvent event) {
        // Checked before the copy, so a dropped event costs no lock.
        if (this.noListeners) {
            return;
        }
        List<ConnectionEventListener> copy;
        synchronized (this.listeners) {
            // Anyone who changes listeners must synchronize on the list as well, or the copy can
            // race with that change.
            copy = new ArrayList<ConnectionEventListener>(this.listeners);
        }
        for (ConnectionEventListener listener : copy) {
            listener.onEvent(event);
        }
    }
}
