/*
 * Wraps one timestamp. isExpired is true only after strictly more than 86,400,000 ms; at exactly
 * that age the entry still counts as fresh.
 */
package com.welriren.impl.model;

import android.content.Context;

import com.welriren.impl.Constants;

/**
 * The time a channel was reported, kept by ConfigStore.
 */
public final class CacheEntry {

    public final long time;

    public CacheEntry(long time) {
        this.time = time;
    }

    public boolean isExpired(Context context) {
        return System.currentTimeMillis() - this.time > Constants.CONFIG_ENTRY_INTERVAL;
    }
}
