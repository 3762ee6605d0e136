/*
 * Constants shared across the SDK. The preference file names must stay stable, because renaming
 * one leaves the data already saved under the old name unread. All intervals are milliseconds,
 * compared against differences of System.currentTimeMillis.
 */
package com.welriren.impl;

/**
 * Fixed values of the SDK: messages, names of its preference files, and the intervals its
 * caches and checks use.
 */
public final class Constants {

    public static final String LOG_TAG = "welriren";

    public static final String MSG_NO_CONTEXT = "AdManager.init needs a context";
    public static final String MSG_CHANNEL_BLOCKED = "Ads are not available for this channel";
    public static final String MSG_EMPTY_APP_KEY = "The app key is empty";

    /**
     * A channel with a match anywhere in it is blocked.
     */
    public static final String CHANNEL_BLOCK_PATTERN = "(?i)blocked";

    public static final String DATA_SCHEME = "package";
    public static final String MODE_DEFAULT = "WIFI";
    public static final String HTTP_REQUEST_METHOD = "GET";
    /**
     * Filled with the url's int hashCode, hence %d.
     */
    public static final String BITMAP_CACHE_FILE_FORMAT = "%d.png";

    /**
     * The key, channel, user id, last event time and placement request times.
     */
    public static final String PREFS_NAME = "welriren";
    /**
     * The saved offers response and the time it was fetched.
     */
    public static final String PREFS_OFFERS = "welriren_offers";
    /**
     * Channels waiting to be reported, each with its event type.
     */
    public static final String PREFS_MARKS = "welriren_marks";
    /**
     * When each channel was last reported.
     */
    public static final String PREFS_CONFIG_STORE = "welriren_config_store";

    /**
     * A reported channel is not reported again for this long.
     */
    public static final long CONFIG_ENTRY_INTERVAL = 24 * 60 * 60 * 1000L;
    /**
     * Network status needs a refresh when the last channel event is older than this.
     */
    public static final long EVENT_REFRESH_INTERVAL = 60 * 60 * 1000L;
    /**
     * The same placement asked again within this is refused.
     */
    public static final long PLACEMENT_REQUEST_INTERVAL = 10 * 1000L;
}
