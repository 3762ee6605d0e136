/*
 * AdLoader calls only onAdLoadFinish and onAdError; MntBanner leaves the click and show methods
 * empty.
 */
package com.welriren.callback;

import com.welriren.Ad;
import com.welriren.AdError;

import java.util.List;

/**
 * Receives the ads of an AdLoader.
 */
public interface AdLoadCallback {

    void onAdLoadFinish(List<Ad> ads);

    void onAdError(AdError code);

    void onAdClicked(Ad ad);

    void onAdShowed(Ad ad);
}
