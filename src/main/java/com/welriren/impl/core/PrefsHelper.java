/*
 * Static helpers over preference files. The main file holds the app key, channel and last event
 * time; the marks file is only queried here, while OfferFetcher writes it and EventDispatcher
 * clears it. Every write uses commit, which is synchronous and returns only after the write to
 * disk.
 */
package com.welriren.impl.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.welriren.MntAdConfig;
import com.welriren.impl.Constants;

/**
 * The SDK's preferences: the app key, the channel, the last channel event time, and the marks
 * that OfferFetcher.markOffer keeps.
 */
public final class PrefsHelper {

    private static final String KEY_APP_KEY = "app_key";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_LAST_EVENT_TIME = "last_event_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getAppKey(Context context) {
        // Null until saveConfig runs, and again after clearAppKey.
        return prefs(context).getString(KEY_APP_KEY, null);
    }

    public static void clearAppKey(Context context) {
        prefs(context).edit().remove(KEY_APP_KEY).commit();
    }

    public static void saveConfig(Context context, String appKey, MntAdConfig config) {
        // Key and channel go in one commit, so they are saved together; putting a null channel
        // removes that entry.
        prefs(context).edit().putString(KEY_APP_KEY, appKey)
                .putString(KEY_CHANNEL, config == null ? null : config.getChannel()).commit();
    }

    /**
     * A channel is enabled while it holds a mark.
     */
    public static ChannelStatus getChannelStatus(Context context, String channel) {
        // Only whether the channel is present counts; the stored int type is ignored.
        return new ChannelStatus(context.getSharedPreferences(Constants.PREFS_MARKS, Context.MODE_PRIVATE)
                .contains(channel));
    }

    public static void setLastEventTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_LAST_EVENT_TIME, time).commit();
    }

    public static long getLastEventTime(Context context) {
        // 0 when never set, which NetworkStatus.needsRefresh treats as no event yet.
        return prefs(context).getLong(KEY_LAST_EVENT_TIME, 0L);
    }

    /**
     * Whether a channel waits to be reported.
     */
    public static final class ChannelStatus {

        public final boolean enabled;

        ChannelStatus(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
