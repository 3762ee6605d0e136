/*
 * Holds one channel string; PrefsHelper.saveConfig stores it, or stores null when the config
 * itself is null.
 */
package com.welriren;

/**
 * What a host passes to AdManager.init beside its key: the channel it is distributed through.
 */
public final class MntAdConfig {

    private final String channel;

    public MntAdConfig(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return this.channel;
    }
}
