package com.welriren.impl.view;

import com.welriren.MntBroadcastReceiver;

/**
 * Registered by AdManager for USER_PRESENT. The broadcast names no package, so the marked
 * channels are retried.
 */
public final class InternalBroadcastReceiver extends MntBroadcastReceiver {
}
