/*
 * Pairs an Ad with one extra string; AdLoader unwraps a list of these and keeps only each ad.
 */
package com.welriren;

/**
 * An Ad with the offer's extra data, as AdManager.loadAd hands it on.
 */
public final class ExAd {

    public final Ad ad;
    public final String extra;

    public ExAd(Ad ad, String extra) {
        this.ad = ad;
        this.extra = extra;
    }
}
