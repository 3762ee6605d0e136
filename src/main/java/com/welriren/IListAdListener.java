/*
 * MntBanner and MntInterstitial report through these overloads, passing the Ad they hold.
 */
package com.welriren;

/**
 * An IAdListener that is also told which Ad was shown or clicked.
 */
public interface IListAdListener extends IAdListener {

    void onAdShowed(Ad ad);

    void onAdClicked(Ad ad);
}
