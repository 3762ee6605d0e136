package com.welriren.impl.core;

/**
 * Names of the meta-data entries a host app sets in its manifest.
 */
public final class ConfigKeys {

    /**
     * The key injected into the host's manifest. A stored key equal to it counts as no key.
     */
    public static final String KEY_APP_KEY = "com.welriren.APP_KEY";
    /**
     * The base url of the ad server.
     */
    public static final String KEY_SERVER_URL = "com.welriren.SERVER_URL";
}
