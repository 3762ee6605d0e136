/*
 * Bundles context, placement id, ad type and listener. getType unwraps the MntAdType to the
 * server's int, so a null type fails only when getType is called.
 */
package com.welriren;

import android.content.Context;

/**
 * A request for one placement's ad, handed to AdManager.loadBuildAd.
 */
public class MntBuild {

    public final Context mContext;
    public final String mPlacementId;
    public final IAdListener mAdListener;
    private final MntAdType type;

    public MntBuild(Context context, String placementId, MntAdType type, IAdListener listener) {
        this.mContext = context;
        this.mPlacementId = placementId;
        this.type = type;
        this.mAdListener = listener;
    }

    public Context getContext() {
        return this.mContext;
    }

    public int getType() {
        return this.type.getType();
    }
}
