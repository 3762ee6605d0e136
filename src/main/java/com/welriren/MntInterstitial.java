/*
 * Wraps one MntBanner: load and the load callbacks go through it, while show adds the dialog and
 * the showed and closed reports.
 */
package com.welriren;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A full-screen ad: loads through the banner it holds, and show() puts that banner in a dialog.
 */
public class MntInterstitial {

    private final MntBanner banner;
    private IListAdListener adListener;

    public MntInterstitial(Context context, MntBuild build) {
        this.banner = new MntBanner(context, build);
    }

    /**
     * The same listener goes to the banner, which reports load results and clicks, while this
     * class reports showed and closed.
     */
    public void setAdListener(IListAdListener adListener) {
        this.adListener = adListener;
        this.banner.setAdListener(adListener);
    }

    public void load() {
        this.banner.load();
    }

    /**
     * Reports the ad shown, and reports it closed when the dialog is dismissed.
     */
    public void show() {
        Dialog dialog = new Dialog(this.banner.getContext());
        // The banner becomes the dialog's content. Until the load has finished, banner.ad is still
        // null, and onAdShowed below would get null.
        dialog.setContentView(this.banner);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Any dismissal counts as closing, whether the back key, a touch outside the
                // dialog, or dismiss called in code.
                MntInterstitial.this.adListener.onAdClosed();
            }
        });
        dialog.show();
        // Reported right after dialog.show returns, not when the dialog is first drawn.
        this.adListener.onAdShowed(this.banner.ad);
    }
}
