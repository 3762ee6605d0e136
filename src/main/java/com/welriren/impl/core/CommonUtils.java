/*
 * Holds the application context that initContext sets, which getValue needs; getValue reads a
 * string from the app's meta-data Bundle. isReceiverRegistered asks the PackageManager which
 * receivers would get a PACKAGE_CHANGED broadcast for the app's own package, and looks for
 * MntBroadcastReceiver among them by class name.
 */
package com.welriren.impl.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.welriren.MntBroadcastReceiver;
import com.welriren.impl.Constants;
import com.welriren.impl.IntentActions;

/**
 * Keeps the application context and reads what the host app declares in its manifest.
 */
public final class CommonUtils {

    public static final String TYPE_CHANNEL = "channel";

    private static Context context;

    public static void initContext(Context context) {
        // The application context is kept, so this static field pins no Activity.
        CommonUtils.context = context.getApplicationContext();
    }

    /**
     * The host's meta-data string under key, or null when it has none.
     */
    public static String getValue(String key) {
        // initContext must run first; until then context is null.
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Bundle.getString also gives null when the entry is not a string, for example a
            // number written in the manifest.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Whether the host's manifest declares MntBroadcastReceiver for package broadcasts.
     */
    public static boolean isReceiverRegistered(Context context) {
        Intent intent = new Intent(IntentActions.ACTION_PACKAGE_CHANGED,
                Uri.fromParts(Constants.DATA_SCHEME, context.getPackageName(), null));
        intent.setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            // activityInfo.name holds the fully qualified class name, so the two are compared in
            // that form.
            if (MntBroadcastReceiver.class.getName().equals(info.activityInfo.name)) {
                return true;
            }
        }
        return false;
    }
}
