/*
 * A singleton keyed by channel name. put stores a CacheEntry's time as a long; get rebuilds the
 * entry, or returns null for a channel never stored. EventDispatcher writes here after a report
 * succeeds.
 */
package com.welriren.impl.core.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.welriren.impl.Constants;
import com.welriren.impl.model.CacheEntry;

/**
 * When each channel was last reported, kept in a preference file.
 */
public final class ConfigStore {

    private static ConfigStore instance;

    private final SharedPreferences prefs;

    private ConfigStore(Context context) {
        this.prefs = context.getSharedPreferences(Constants.PREFS_CONFIG_STORE, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context.getApplicationContext());
        }
        return instance;
    }

    public CacheEntry get(String key) {
        // contains is checked first so that a missing key gives null rather than an entry at time
        // 0.
        return this.prefs.contains(key) ? new CacheEntry(this.prefs.getLong(key, 0L)) : null;
    }

    public void put(String key, CacheEntry entry) {
        // A null entry throws before anything is written.
        this.prefs.edit().putLong(key, entry.time).commit();
    }
}
