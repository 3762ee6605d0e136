/*
 * Load and lifecycle callbacks. onAdLoadFinish takes a plain Object, so each caller decides what
 * it holds.
 */
package com.welriren;

/**
 * Told of a load's result and of what then happens to the ad.
 */
public interface IAdListener {

    void onAdLoadFinish(Object obj);

    void onAdError(AdError code);

    void onAdShowed();

    void onAdClicked();

    void onAdClosed();
}
