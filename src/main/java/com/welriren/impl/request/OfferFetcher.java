/*
 * fetch runs on BaseAsyncTask's pool. It asks the server for offers and parses them, and only
 * after the parse succeeds saves the raw body with the fetch time in the offers file, so the cache
 * never holds a body that failed to parse. Any failure falls back to loadCached. The result
 * reaches the listener on the main looper, with a flag telling which path produced it. markOffer
 * writes the marks that EventMessage and EventDispatcher later consume.
 */
package com.welriren.impl.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.welriren.impl.Constants;
import com.welriren.impl.core.BaseAsyncTask;
import com.welriren.impl.model.OfferResponse;

/**
 * Fetches the app's offers from the server and keeps the last good response as the cache. Also
 * keeps the marks of channels that wait to be reported.
 */
public final class OfferFetcher {

    private static final String KEY_BODY = "body";
    private static final String KEY_TIME = "time";

    private final Context context;
    private final OfferFetchListener listener;

    public OfferFetcher(Context context, OfferFetchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Fetches on the pool. A failure hands on the cached response, or null, with fromCache true.
     */
    public void fetch() {
        new BaseAsyncTask() {
            // Belongs to this one task; it is set on the pool thread and read on the main thread
            // after the handler post carries the result across.
            private boolean fromCache;

            @Override
            protected Object doInBackground() {
                try {
                    String body = ServerRequest.get(OfferFetcher.this.context, "offers");
                    long now = System.currentTimeMillis();
                    // Parsed before saving, so a body that fails to parse is never cached and the
                    // older cache stays.
                    OfferResponse response = new OfferResponse(body, now);
                    // The time is saved with the body, so a reloaded response keeps its original
                    // age and isExpired still counts from the fetch.
                    offers(OfferFetcher.this.context).edit().putString(KEY_BODY, body).putLong(KEY_TIME, now).commit();
                    return response;
                } catch (Exception e) {
                    this.fromCache = true;
                    // May be null when nothing was cached, so the listener must accept a null
                    // response with fromCache true.
                    return loadCached(OfferFetcher.this.context);
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                OfferFetcher.this.listener.onOffersFetched((OfferResponse) result, this.fromCache);
            }
        }.execute();
    }

    private static SharedPreferences offers(Context context) {
        return context.getSharedPreferences(Constants.PREFS_OFFERS, Context.MODE_PRIVATE);
    }

    /**
     * The saved response, or null when there is none.
     */
    public static OfferResponse loadCached(Context context) {
        SharedPreferences prefs = offers(context);
        try {
            // With nothing saved, the body is null and the parse fails, and the catch below turns
            // that into null.
            return new OfferResponse(prefs.getString(KEY_BODY, null), prefs.getLong(KEY_TIME, 0L));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps the channel with its event type until EventDispatcher reports it.
     */
    public static void markOffer(Context context, String channel, int type) {
        // putInt replaces an earlier type for the same channel, so each channel holds one mark
        // with its latest type.
        context.getSharedPreferences(Constants.PREFS_MARKS, Context.MODE_PRIVATE).edit().putInt(channel, type).commit();
    }

    /**
     * Receives the fetched or cached response on the main looper.
     */
    public interface OfferFetchListener {

        void onOffersFetched(OfferResponse response, boolean fromCache);
    }
}
