/*
 * An immutable record: the constructor stores its thirteen arguments in public final fields, in
 * the order given, without checking or changing any of them.
 */
package com.welriren;

/**
 * One offer as the host sees it, built from the server's offer data and its tracking value.
 */
public final class Ad {

    public final String id;
    public final String title;
    public final String description;
    public final String iconUrl;
    public final String imageUrl;
    public final String clickUrl;
    public final String appPackage;
    public final double rating;
    public final String category;
    public final String ctaText;
    public final String tracking;
    public final String price;
    public final String extraInfo;

    /**
     * The arguments are positional and nearly all Strings, so swapping two of them still compiles;
     * every call must keep this exact order, with rating the only double, in eighth place.
     */
    public Ad(String id, String title, String description, String iconUrl, String imageUrl, String clickUrl,
            String appPackage, double rating, String category, String ctaText, String tracking, String price,
            String extraInfo) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
        this.appPackage = appPackage;
        this.rating = rating;
        this.category = category;
        this.ctaText = ctaText;
        this.tracking = tracking;
        this.price = price;
        this.extraInfo = extraInfo;
    }
}
