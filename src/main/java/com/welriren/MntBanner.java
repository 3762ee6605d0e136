/*
 * An ImageView that, on load, asks a new AdLoader for offers and takes the first. It starts
 * BitmapLoadTask to fetch that ad's image into itself, then installs a click handler that reports
 * the click and opens the click url. Every callback calls the IListAdListener without a null
 * check, so setAdListener must come before load.
 */
package com.welriren;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.welriren.callback.AdLoadCallback;
import com.welriren.impl.AdLoader;
import com.welriren.impl.image.BitmapLoadTask;

import java.util.List;

/**
 * Shows the first offer's image. A click reports the ad and opens its click url.
 */
public class MntBanner extends ImageView {

    private final MntBuild build;
    private IListAdListener adListener;

    /**
     * The ad shown, set when the load finishes.
     */
    Ad ad;

    public MntBanner(Context context, MntBuild build) {
        super(context);
        this.build = build;
    }

    public void setAdListener(IListAdListener adListener) {
        this.adListener = adListener;
    }

    public void load() {
        AdLoader loader = new AdLoader(getContext());
        loader.adLoadCallback = new AdLoadCallback() {
            @Override
            public void onAdLoadFinish(List<Ad> ads) {
                // Only the first ad is used, and get(0) needs the list to hold at least one.
                MntBanner.this.ad = ads.get(0);
                new BitmapLoadTask(MntBanner.this, MntBanner.this.ad.imageUrl).execute();
                // The click handler is set only after a load finishes, so a click before that does
                // nothing.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MntBanner.this.adListener.onAdClicked(MntBanner.this.ad);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MntBanner.this.ad.clickUrl));
                        // NEW_TASK lets startActivity work when the view's context is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                });
                // The listener gets the banner itself as the loaded object, once the image fetch
                // has started but possibly before it has finished.
                MntBanner.this.adListener.onAdLoadFinish(MntBanner.this);
            }

            @Override
            public void onAdError(AdError code) {
                MntBanner.this.adListener.onAdError(code);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdShowed(Ad ad) {
            }
        };
        // Each call makes a new AdLoader, so after two calls ad and the click handler belong to
        // whichever load finishes last.
        loader.load(this.build);
    }
}
