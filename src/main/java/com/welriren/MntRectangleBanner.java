/*
 * Adds no behavior; it differs from MntBanner only in its class.
 */
package com.welriren;

import android.content.Context;

/**
 * The 300x250 banner. It loads and shows its ad as MntBanner does.
 */
public class MntRectangleBanner extends MntBanner {

    public MntRectangleBanner(Context context, MntBuild build) {
        super(context, build);
    }
}
