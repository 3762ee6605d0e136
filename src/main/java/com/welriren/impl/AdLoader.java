/*
 * Bridges AdManager.loadAd's Object result to an AdLoadCallback: it casts the result to a List of
 * ExAd, keeps each one's Ad in the public ads list, and passes that list on. adLoadCallback must
 * be set before load, because both paths call it directly. The nested Cache reads back images by a
 * file name taken from the url's hashCode.
 */
package com.welriren.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welriren.Ad;
import com.welriren.AdError;
import com.welriren.ExAd;
import com.welriren.IAdListener;
import com.welriren.MntBuild;
import com.welriren.callback.AdLoadCallback;
import com.welriren.impl.ad.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the app's offers through AdManager.loadAd and hands them on as plain Ads.
 */
public final class AdLoader {

    public List<Ad> ads;
    public AdLoadCallback adLoadCallback;

    public AdLoader(Context context) {
    }

    /**
     * The unchecked cast trusts loadAd to pass a List of ExAd; anything else throws
     * ClassCastException inside the loop.
     */
    @SuppressWarnings("unchecked")
    public void load(MntBuild build) {
        AdManager.loadAd(new IAdListener() {
            @Override
            public void onAdLoadFinish(Object obj) {
                // A new list on each finish, so ads holds only the latest load's result.
                AdLoader.this.ads = new ArrayList<Ad>();
                for (ExAd exAd : (List<ExAd>) obj) {
                    AdLoader.this.ads.add(exAd.ad);
                }
                AdLoader.this.adLoadCallback.onAdLoadFinish(AdLoader.this.ads);
            }

            @Override
            public void onAdError(AdError code) {
                AdLoader.this.adLoadCallback.onAdError(code);
            }

            @Override
            public void onAdShowed() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Reads the PNG copies that BitmapLoadTask keeps in the cache directory.
     */
    public static final class Cache {

        public static Bitmap getBitmap(Context context, String url) {
            File file = new File(context.getCacheDir(),
                    String.format(Constants.BITMAP_CACHE_FILE_FORMAT, url.hashCode()));
            // Gives null when there is no file, and decodeFile also gives null for a file it
            // cannot decode.
            return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        }
    }
}
