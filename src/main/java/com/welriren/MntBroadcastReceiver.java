/*
 * Runs for every broadcast the receiver is registered for and turns it into one channel event for
 * ConnectionMonitor. Since post drops events until a listener is attached, broadcasts that arrive
 * earlier are lost.
 */
package com.welriren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welriren.impl.connection.ConnectionEvent;
import com.welriren.impl.connection.ConnectionMonitor;
import com.welriren.impl.core.CommonUtils;

/**
 * Hands package and connectivity broadcasts to ConnectionMonitor as channel events: the package
 * named by the intent's data, or none, with the action as the fallback.
 */
public class MntBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // For a package broadcast the data is a package uri whose scheme-specific part is the
        // package name; a connectivity broadcast has no data, so the payload is null and the
        // action goes along as the fallback.
        ConnectionMonitor.getInstance(context).post(new ConnectionEvent(CommonUtils.TYPE_CHANNEL,
                data == null ? null : data.getSchemeSpecificPart(), intent.getAction()));
    }
}
