/*
 * Holds the process-wide SDK state, which is the application context and a flag for one-time
 * setup, and routes ad requests. init must run first. It stores the application context, rejects a
 * blocked channel or an empty key with a toast, and saves the key and config to preferences. On
 * its first complete pass it also starts the thread pool, database, event store, connection
 * monitor and broadcast receivers. loadAd serves list ads from a cached offer response that has
 * not expired, or fetches a new one, and passes either through dispatchOffers. loadBuildAd takes a
 * MntBuild, resolves its placement through PlacementLoader, then builds the matching interstitial,
 * banner, rectangle banner or native loader and forwards its callbacks to the build's listener.
 */
package com.welriren.impl.ad;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welriren.Ad;
import com.welriren.AdError;
import com.welriren.ExAd;
import com.welriren.IAdListener;
import com.welriren.IListAdListener;
import com.welriren.MntAdConfig;
import com.welriren.MntAdType;
import com.welriren.MntBanner;
import com.welriren.MntBroadcastReceiver;
import com.welriren.MntBuild;
import com.welriren.MntInterstitial;
import com.welriren.MntRectangleBanner;
import com.welriren.callback.AdLoadCallback;
import com.welriren.impl.AdLoader;
import com.welriren.impl.Constants;
import com.welriren.impl.IntentActions;
import com.welriren.impl.core.BaseAsyncTask;
import com.welriren.impl.core.CommonUtils;
import com.welriren.impl.core.ConfigKeys;
import com.welriren.impl.core.PrefsHelper;
import com.welriren.impl.core.db.DatabaseManager;
import com.welriren.impl.connection.ConnectionMonitor;
import com.welriren.impl.model.OfferResponse;
import com.welriren.impl.request.OfferFetcher;
import com.welriren.impl.request.PlacementLoader;
import com.welriren.impl.track.db.EventStore;
import com.welriren.impl.view.InternalBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class AdManager {

    /**
     * Compiled once. init uses find(), so a channel is blocked when any part of it matches the
     * pattern, not only when the whole string matches.
     */
    private static final Pattern blockedChannelPattern = Pattern.compile(Constants.CHANNEL_BLOCK_PATTERN);

    /**
     * Guards the one-time setup in init. Once it is true, later init calls only update the stored
     * key and config.
     */
    private static boolean initialized = false;

    /**
     * Application context shared by every static method here. It stays null until init gets a
     * non-null context, and while it is null loadAd and loadBuildAd report NO_APPKEY.
     */
    private static Context appContext = null;

    /**
     * Synchronized on the class, so two concurrent init calls cannot both run the one-time setup.
     * The context is stored before the channel and key checks, so even a rejected init leaves
     * appContext non-null. Any Throwable is caught and printed, so callers never see a failure.
     */
    public static synchronized void init(Context context, String appKey, MntAdConfig config) {
        try {

            if (context == null) {
                Log.e(Constants.LOG_TAG, Constants.MSG_NO_CONTEXT);
                return;
            } else {
                // Stores the application context rather than the caller's, so an Activity passed
                // in is not held by the static field.
                appContext = context.getApplicationContext();
                CommonUtils.initContext(context);
            }

            // Example: if the config's channel contains text that matches the block pattern, a
            // toast is shown and the method returns before the key is saved. A null config or an
            // empty channel skips this check.
            if (config != null && !TextUtils.isEmpty(config.getChannel())
                    && blockedChannelPattern.matcher(config.getChannel()).find()) {
                Toast.makeText(appContext, Constants.MSG_CHANNEL_BLOCKED, Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(appKey)) {
                Toast.makeText(appContext, Constants.MSG_EMPTY_APP_KEY, Toast.LENGTH_LONG).show();
                return;
            }

            // If the stored key equals the value CommonUtils.getValue returns for KEY_APP_KEY, the
            // stored copy is removed before the new key is saved. loadAd and loadBuildAd treat
            // that same value as no key.
            String preKey = PrefsHelper.getAppKey(appContext);
            if (!TextUtils.isEmpty(preKey)) {
                String localKey = CommonUtils.getValue(ConfigKeys.KEY_APP_KEY);
                if (preKey.equals(localKey)) {
                    PrefsHelper.clearAppKey(appContext); // 清除注入的appKey
                }
            }

            // Runs on every call that passes the checks, even after setup has run, so a later init
            // replaces the key and config.
            PrefsHelper.saveConfig(appContext, appKey, config);

            // One-time setup, run in this order on the first call that gets this far.
            if (!initialized) {
                // init thread pool
                BaseAsyncTask.initPool();
                // init db
                DatabaseManager.getInstance(appContext).init();
                // init uid
                EventStore.getInstance(appContext).setUserId(null);
                // init connection monitor
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The connection monitor is started only on API 16 and above. On older devices
                    // no ConnectionListener is attached, so channel events are not handled through
                    // it.
                    ConnectionMonitor.getInstance(appContext).start();
                    ConnectionMonitor monitor = ConnectionMonitor.getInstance(appContext);
                    ConnectionListener connectionListener = new ConnectionListener(appContext);
                    monitor.noListeners = false;
                    // ConnectionListener does not override equals, so contains compares by
                    // identity and a fresh instance never matches an earlier one.
                    if (!monitor.listeners.contains(connectionListener)) {
                        synchronized (monitor.listeners) {
                            monitor.listeners.add(connectionListener);
                        }
                    }
                }

                // Skipped when CommonUtils reports the receiver as already registered. A failure
                // while registering is swallowed so that the remaining setup still runs.
                if (!CommonUtils.isReceiverRegistered(appContext)) {
                    try {
                        IntentFilter filter = new IntentFilter(IntentActions.ACTION_CONNECTIVITY);
                        filter.addAction(IntentActions.ACTION_PACKAGE_CHANGED);
                        // With a data scheme added, the filter matches only intents that carry
                        // data with that scheme.
                        filter.addDataScheme(Constants.DATA_SCHEME);
                        appContext.getApplicationContext().registerReceiver(new MntBroadcastReceiver(), filter);
                    } catch (Throwable e) {
                    }
                }

                // Listens for USER_PRESENT, which is sent when the device is unlocked. Unlike the
                // receiver above, this registration has no already-registered check.
                appContext.registerReceiver(new InternalBroadcastReceiver(),
                        new IntentFilter("android.intent.action.USER_PRESENT"));

                // Set last, so a throw in any earlier step leaves the flag false and the next init
                // repeats the setup.
                initialized = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取可用的AdContext
     */
    public static Context getAppContext() {
        // Null until init has been called with a non-null context, or after setAppContext(null).
        return appContext;
    }

    /**
     * Replaces the shared context as given, without the getApplicationContext conversion that init
     * does and without changing the initialized flag.
     */
    public static void setAppContext(Context appContext) {
        AdManager.appContext = appContext;
    }

    /**
     * The listener is called synchronously when a usable cached response exists, and otherwise
     * from the OfferFetcher callback. A null listener is allowed and simply receives nothing.
     */
    public static void loadAd(final IAdListener listener) {
        if (appContext == null) {
            if (listener != null) {
                listener.onAdError(AdError.NO_APPKEY);
            }
            return;
        }

        String key = PrefsHelper.getAppKey(appContext);
        // A key equal to the CommonUtils KEY_APP_KEY value counts as no key, the same rule init
        // uses when it clears the stored copy.
        if (TextUtils.isEmpty(key) || key.equals(CommonUtils.getValue(ConfigKeys.KEY_APP_KEY))) {
            if (listener != null) {
                listener.onAdError(AdError.NO_APPKEY);
            }
            return;
        }

        // A cached response is used only while isExpired() is false. A missing or expired cache
        // falls through to a network fetch.
        OfferResponse response = OfferFetcher.loadCached(appContext);
        if (null != response && !response.isExpired()) {
            dispatchOffers(response, listener);
            return;
        }

        // The fromCache flag is ignored, so every response from the fetcher goes through the same
        // checks in dispatchOffers.
        new OfferFetcher(appContext, new OfferFetcher.OfferFetchListener() {
            @Override
            public void onOffersFetched(OfferResponse response, boolean fromCache) {
                dispatchOffers(response, listener);
            }
        }).fetch();
    }

    /**
     * The checks run in order. A null response, null offers or an empty list gives NO_OFFERS
     * before the status is read, so an empty response with a non-200 status still reports
     * NO_OFFERS. Only a status of exactly 200 with at least one offer produces ads.
     */
    private static void dispatchOffers(OfferResponse response, IAdListener listener) {
        if (null == response || null == response.offers || response.offers.size() <= 0) {
            if (listener != null) {
                listener.onAdError(AdError.NO_OFFERS);
            }
            return;
        }

        if (response.status != 200) {
            if (listener != null) {
                listener.onAdError(AdError.SERVER_ERROR);
            }
            return;
        }

        if (listener != null) {
            // Each OfferItem becomes one ExAd. The Ad gets the item's tracking plus fields from
            // its data, and the data's extra is carried beside it. For example, three offers give
            // a list of three ExAds in the same order.
            List<ExAd> ads = new ArrayList<ExAd>(response.offers.size());

            for (OfferResponse.OfferItem item : response.offers) {
                OfferResponse.OfferData od = item.data;
                Ad ad = new Ad(od.id, od.title, od.description, od.iconUrl, od.imageUrl, od.clickUrl, od.appPackage,
                        od.rating, od.category, od.ctaText, item.tracking, od.price, od.extraInfo);
                ads.add(new ExAd(ad, od.extra));
            }
            if (listener != null) {
                listener.onAdLoadFinish(ads);
            }
        }
    }

    /**
     * Takes Object, so a null or non-MntBuild argument returns silently with no callback. After
     * the key check the work is asynchronous: PlacementLoader calls onReady or onError. Any
     * Throwable thrown synchronously is only printed.
     */
    public static void loadBuildAd(final Object build) {
        try {
            if (build == null) {
                return;
            }

            if (!(build instanceof MntBuild)) {
                return;
            }
            final MntBuild myBuild = (MntBuild) build;
            if (appContext == null) {
                if (myBuild.mAdListener != null) {
                    myBuild.mAdListener.onAdError(AdError.NO_APPKEY);
                }
                return;
            }

            String key = PrefsHelper.getAppKey(appContext);
            if (TextUtils.isEmpty(key) || key.equals(CommonUtils.getValue(ConfigKeys.KEY_APP_KEY))) {
                if (myBuild.mAdListener != null) {
                    myBuild.mAdListener.onAdError(AdError.NO_APPKEY);
                }
                return;
            }

            // PlacementLoader gets the build's own context, not appContext, together with its
            // placement id and type.
            new PlacementLoader(myBuild.mContext, myBuild.mPlacementId, myBuild.getType(),
                    new PlacementLoader.Listener() {

                        @Override
                        public void onReady() {
                            // The type is compared against four MntAdType values in turn. A type
                            // that matches none of them makes onReady do nothing, and the listener
                            // hears nothing.
                            if (myBuild.getType() == MntAdType.INTERSTITIAL_320X480.getType()) {
                                // Interstitial branch. The wrapper passes each event on to the
                                // build's listener, using the variant that carries the Ad when
                                // that listener is an IListAdListener and the no-argument variant
                                // otherwise.
                                final MntInterstitial interstitial = new MntInterstitial(myBuild.getContext(),
                                        myBuild);
                                final IAdListener listener = myBuild.mAdListener;
                                interstitial.setAdListener(new IListAdListener() {

                                    @Override
                                    public void onAdShowed(Ad ad) {
                                        if (listener != null) {
                                            if (listener instanceof IListAdListener) {
                                                ((IListAdListener) listener).onAdShowed(ad);
                                            } else {
                                                listener.onAdShowed();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAdLoadFinish(Object obj) {
                                        if (listener != null) {
                                            // Passes the interstitial itself to the caller instead
                                            // of the obj argument.
                                            listener.onAdLoadFinish(interstitial);
                                        }
                                    }

                                    @Override
                                    public void onAdError(AdError code) {
                                        if (listener != null) {
                                            listener.onAdError(code);
                                        }
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        if (listener != null) {
                                            listener.onAdClosed();
                                        }
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                        if (listener != null) {
                                            if (listener instanceof IListAdListener) {
                                                ((IListAdListener) listener).onAdClicked(ad);
                                            } else {
                                                listener.onAdClicked();
                                            }
                                        }
                                    }

                                    // The no-argument show and click callbacks are left empty;
                                    // only the variants that carry an Ad are passed on.
                                    @Override
                                    public void onAdShowed() {

                                    }

                                    @Override
                                    public void onAdClicked() {

                                    }
                                });
                                interstitial.load();

                            } else if (myBuild.getType() == MntAdType.Banner.BANNER_320X50.getType()) {
                                // Banner branch. It forwards events the same way as the
                                // interstitial, but onAdLoadFinish hands back the banner.
                                final MntBanner banner = new MntBanner(myBuild.getContext(), myBuild);
                                final IAdListener listener = myBuild.mAdListener;
                                banner.setAdListener(new IListAdListener() {

                                    @Override
                                    public void onAdShowed(Ad ad) {
                                        if (listener != null) {
                                            if (listener instanceof IListAdListener) {
                                                ((IListAdListener) listener).onAdShowed(ad);
                                            } else {
                                                listener.onAdShowed();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAdLoadFinish(Object obj) {
                                        if (listener != null) {
                                            listener.onAdLoadFinish(banner);
                                        }
                                    }

                                    @Override
                                    public void onAdError(AdError code) {
                                        if (listener != null) {
                                            listener.onAdError(code);
                                        }
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        if (listener != null) {
                                            listener.onAdClosed();
                                        }
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                        if (listener != null) {
                                            if (listener instanceof IListAdListener) {
                                                ((IListAdListener) listener).onAdClicked(ad);
                                            } else {
                                                listener.onAdClicked();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAdShowed() {

                                    }

                                    @Override
                                    public void onAdClicked() {

                                    }
                                });
                                banner.load();

                            } else if (myBuild.getType() == MntAdType.Banner.MEDIUM_300X250.getType()) {
                                // Medium rectangle branch, with the same forwarding pattern,
                                // returning the rectangle banner on load.
                                final MntRectangleBanner rectangleBanner = new MntRectangleBanner(myBuild.getContext(),
                                        myBuild);
                                final IAdListener listener = myBuild.mAdListener;
                                rectangleBanner.setAdListener(new IListAdListener() {

                                    @Override
                                    public void onAdShowed(Ad ad) {
                                        if (listener != null) {
                                            if (listener instanceof IListAdListener) {
                                                ((IListAdListener) listener).onAdShowed(ad);
                                            } else {
                                                listener.onAdShowed();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAdLoadFinish(Object obj) {
                                        if (listener != null) {
                                            listener.onAdLoadFinish(rectangleBanner);
                                        }
                                    }

                                    @Override
                                    public void onAdError(AdError code) {
                                        if (listener != null) {
                                            listener.onAdError(code);
                                        }
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        if (listener != null) {
                                            listener.onAdClosed();
                                        }
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                        if (listener != null) {
                                            if (listener instanceof IListAdListener) {
                                                ((IListAdListener) listener).onAdClicked(ad);
                                            } else {
                                                listener.onAdClicked();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAdShowed() {

                                    }

                                    @Override
                                    public void onAdClicked() {

                                    }
                                });
                                rectangleBanner.load();
                            } else if (myBuild.getType() == MntAdType.NATIVE.getType()) {
                                // Native branch. AdLoader reports through a plain AdLoadCallback
                                // field, which is set before load is called.
                                final AdLoader loader = new AdLoader(myBuild.mContext);
                                final IAdListener listener = myBuild.mAdListener;
                                loader.adLoadCallback = new AdLoadCallback() {
                                    @Override
                                    public void onAdLoadFinish(List<Ad> ads) {
                                        if (listener != null) {
                                            // Passes loader.ads rather than the ads argument, so
                                            // the caller gets whatever list the loader holds at
                                            // that point.
                                            listener.onAdLoadFinish(loader.ads);
                                        }
                                    }

                                    @Override
                                    public void onAdError(AdError code) {
                                        if (listener != null) {
                                            listener.onAdError(code);
                                        }
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                        if (listener != null) {
                                            if (listener instanceof IListAdListener) {
                                                ((IListAdListener) listener).onAdClicked(ad);
                                            } else {
                                                listener.onAdClicked();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAdShowed(Ad ad) {
                                        if (listener != null) {
                                            if (listener instanceof IListAdListener) {
                                                ((IListAdListener) listener).onAdShowed(ad);
                                            } else {
                                                listener.onAdShowed();
                                            }
                                        }
                                    }
                                };
                                loader.load(myBuild);
                            }
                        }

                        @Override
                        public void onError(int code) {
                            // Maps loader codes to AdError values: 2 to SERVER_ERROR, 3 to
                            // ILLEGAL_PLACEMENT_ID, 4 to REQUEST_FREQUENTLY, 5 to NO_APPKEY and 6
                            // to PLACEMENT_TYPE_ERROR. Any other code, such as 1, produces no
                            // callback.
                            if (null != myBuild.mAdListener) {
                                if (code == 2) {
                                    myBuild.mAdListener.onAdError(AdError.SERVER_ERROR);
                                } else if (code == 3) {
                                    myBuild.mAdListener.onAdError(AdError.ILLEGAL_PLACEMENT_ID);
                                } else if (code == 4) {
                                    myBuild.mAdListener.onAdError(AdError.REQUEST_FREQUENTLY);
                                } else if (code == 5) {
                                    myBuild.mAdListener.onAdError(AdError.NO_APPKEY);
                                } else if (code == 6) {
                                    myBuild.mAdListener.onAdError(AdError.PLACEMENT_TYPE_ERROR);
                                }
                            }
                        }
                    }).load();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
