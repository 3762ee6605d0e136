/*
 * The constructor parses the offers JSON: status, resultType and expire are read leniently, and
 * offers is built item by item. The fetch time is passed in rather than read from the JSON, so a
 * cached body keeps the time it was first fetched. isExpired compares the response's age with
 * expire seconds.
 */
package com.welriren.impl.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to /offers, with the time it was fetched. It expires expire seconds after
 * that time.
 */
public final class OfferResponse {

    public final int status;
    public final int resultType;
    public final List<OfferItem> offers = new ArrayList<OfferItem>();
    public final long time;
    public final long expire;

    /**
     * Malformed json throws JSONException, either from this root parse or from any item.
     */
    public OfferResponse(String json, long time) throws JSONException {
        JSONObject root = new JSONObject(json);
        // The opt readers give 0 for a missing key, so with no expire the response counts as
        // expired after its first millisecond.
        this.status = root.optInt("status");
        this.resultType = root.optInt("resultType");
        this.expire = root.optLong("expire");
        this.time = time;
        JSONArray items = root.optJSONArray("offers");
        // If offers is missing or is not an array, items is null and the list stays empty.
        for (int i = 0; items != null && i < items.length(); i++) {
            // getJSONObject throws when an element is not an object, so one bad item fails the
            // whole response.
            this.offers.add(new OfferItem(items.getJSONObject(i)));
        }
    }

    public boolean isExpired() {
        // expire is in seconds: with expire 300, the response is expired once more than 300,000 ms
        // have passed since time.
        return System.currentTimeMillis() - this.time > this.expire * 1000L;
    }

    /**
     * One offer: its data and its tracking value.
     */
    public static final class OfferItem {

        public final OfferData data;
        public final String tracking;

        OfferItem(JSONObject item) throws JSONException {
            // data is required, and getJSONObject throws when it is missing; tracking falls back
            // to an empty string.
            this.data = new OfferData(item.getJSONObject("data"));
            this.tracking = item.optString("tracking");
        }
    }

    /**
     * The fields of an Ad and the offer's extra data.
     */
    public static final class OfferData {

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
        public final String price;
        public final String extraInfo;
        public final String extra;

        OfferData(JSONObject data) {
            // optString gives an empty string for any missing key, so these String fields are
            // never null.
            this.id = data.optString("id");
            this.title = data.optString("title");
            this.description = data.optString("description");
            this.iconUrl = data.optString("iconUrl");
            this.imageUrl = data.optString("imageUrl");
            this.clickUrl = data.optString("clickUrl");
            this.appPackage = data.optString("appPackage");
            // optDouble gives NaN for a missing or non-numeric rating; test it with Double.isNaN,
            // because NaN never equals itself.
            this.rating = data.optDouble("rating");
            this.category = data.optString("category");
            this.ctaText = data.optString("ctaText");
            this.price = data.optString("price");
            this.extraInfo = data.optString("extraInfo");
            this.extra = data.optString("extra");
        }
    }
}
