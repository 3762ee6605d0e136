/*
 * Both actions are platform strings: ConnectionMonitor registers for the first at runtime, and
 * CommonUtils uses the second to probe the manifest.
 */
package com.welriren.impl;

/**
 * The broadcast actions the SDK listens for.
 */
public final class IntentActions {

    public static final String ACTION_CONNECTIVITY = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String ACTION_PACKAGE_CHANGED = "android.intent.action.PACKAGE_CHANGED";
}
