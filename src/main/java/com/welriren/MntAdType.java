/*
 * A fixed set of instances, each wrapping the server's int. The constructor is package-private, so
 * only this package can add types, and MntBuild.getType unwraps the int.
 */
package com.welriren;

/**
 * The ad formats a placement can have, each with the int the server uses for it.
 */
public class MntAdType {

    public static final MntAdType INTERSTITIAL_320X480 = new MntAdType(1);
    public static final MntAdType NATIVE = new MntAdType(4);

    private final int type;

    MntAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    /**
     * The banner sizes.
     */
    public static final class Banner {
        /**
         * The banner sizes live in a nested class but are plain MntAdType values, numbered 2 and
         * 3, between the interstitial's 1 and native's 4.
         */
        public static final MntAdType BANNER_320X50 = new MntAdType(2);
        public static final MntAdType MEDIUM_300X250 = new MntAdType(3);
    }
}
