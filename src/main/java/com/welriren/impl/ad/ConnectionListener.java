/*
 * Handles connection events of the channel type for the listener attached in AdManager.init. An
 * event with a payload may store a tracking row and start a ConfigRefreshTask, whose
 * RefreshTaskCallback either dispatches the channel or marks the offer. An event that has only a
 * fallback payload starts a ConfigFetchTask, whose callback may post the event on EventBus. Both
 * paths first load the cached offer response in the background and stop when its resultType is 1.
 * Every event of the channel type records the current time as the last event time, even when both
 * payloads are empty.
 */
package com.welriren.impl.ad;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.welriren.impl.Constants;
import com.welriren.impl.core.CommonUtils;
import com.welriren.impl.core.PrefsHelper;
import com.welriren.impl.core.store.ConfigStore;
import com.welriren.impl.connection.ConnectionEvent;
import com.welriren.impl.connection.ConnectionEventListener;
import com.welriren.impl.model.CacheEntry;
import com.welriren.impl.model.OfferResponse;
import com.welriren.impl.model.task.TaskCallback;
import com.welriren.impl.request.EventDispatcher;
import com.welriren.impl.request.EventMessage;
import com.welriren.impl.request.OfferFetcher;
import com.welriren.impl.track.db.EventColumns;
import com.welriren.impl.track.db.EventStore;
import com.welriren.impl.network.NetworkMonitor;
import com.welriren.impl.network.NetworkStatus;
import com.welriren.impl.dispatch.EventBus;

final class ConnectionListener implements ConnectionEventListener {

    /**
     * Read by both tasks and by the refresh callback to reach loadCached, EventDispatcher and
     * OfferFetcher.
     */
    final Context context;

    ConnectionListener(Context context) {
        this.context = context;
    }

    @Override
    public void onEvent(ConnectionEvent event) {
        if (null == event) {
            return;
        }
        if (!CommonUtils.TYPE_CHANNEL.equals(event.type)) {
            return;
        }
        if (!TextUtils.isEmpty(event.payload)) {
            String channel = event.payload;
            NetworkMonitor monitor = NetworkMonitor.getInstance(this.context);
            NetworkStatus status = monitor.getStatus();
            ConfigStore configStore = ConfigStore.getInstance(this.context);
            CacheEntry forbiddenEntry = configStore.get(channel);
            // A refresh is considered when the channel has no config entry or its entry has
            // expired, and it runs when the channel status is also disabled. A network status that
            // reports needsRefresh starts one regardless. Example: an unexpired entry with
            // needsRefresh false means nothing runs.
            boolean shouldRefresh = (null == forbiddenEntry) || forbiddenEntry.isExpired(this.context);
            if ((shouldRefresh && !PrefsHelper.getChannelStatus(this.context, channel).enabled)
                    || status.needsRefresh()) {
                // The tracking row is written before the refresh task starts, so it is stored even
                // if the callback later dispatches nothing.
                ContentValues trackValues = new ContentValues();
                trackValues.put(EventColumns.COLUMN_CHANNEL, channel);
                trackValues.put(EventColumns.COLUMN_TIMESTAMP, System.currentTimeMillis());
                EventStore.getInstance(this.context).insert(trackValues);
                ConfigRefreshTask refreshTask = new ConfigRefreshTask(this, new RefreshTaskCallback(this,
                        channel, status));
                refreshTask.execute();
            }
        } else if (!TextUtils.isEmpty(event.fallbackPayload)) {
            final ConnectionEvent sourceEvent = event;
            // The status is captured here, so the callback decides using the network state at the
            // time the event arrived, not when loading finished.
            final NetworkStatus status = NetworkMonitor.getInstance(this.context).getStatus();
            ConfigFetchTask fetchTask = new ConfigFetchTask(this, new TaskCallback() {

                @Override
                public void onResult(Object result) {
                    OfferResponse response = (OfferResponse) result;
                    if ((response == null || response.resultType != 1) && status.enabled && status.isAvailable()) {
                        EventBus.post(new EventMessage(ConnectionListener.this.context, sourceEvent));
                    }
                }
            });
            fetchTask.execute();
        }
        PrefsHelper.setLastEventTime(this.context, System.currentTimeMillis());
    }

    /**
     * Holds the channel and the status captured in onEvent until the cached response has loaded.
     */
    private static final class RefreshTaskCallback implements TaskCallback {
        private NetworkStatus networkStatus;
        private String channel;
        private ConnectionListener owner;

        RefreshTaskCallback(ConnectionListener owner, String channel, NetworkStatus status) {
            this.owner = owner;
            this.networkStatus = status;
            this.channel = channel;
        }

        @Override
        public void onResult(Object result) {
            OfferResponse response = (OfferResponse) result;
            // Stops when the cached response has resultType 1. A null response continues to the
            // network checks.
            if (response != null && response.resultType == 1) {
                return;
            }
            // An enabled and available network dispatches the channel. Otherwise, an enabled
            // status in the default mode only marks the offer, and any other status does nothing.
            if (this.networkStatus.enabled && this.networkStatus.isAvailable()) {
                EventDispatcher.dispatch(this.owner.context, this.channel, 1);
            } else {
                if (this.networkStatus != null && this.networkStatus.enabled
                        && Constants.MODE_DEFAULT.equals(this.networkStatus.mode)) {
                    OfferFetcher.markOffer(this.owner.context, this.channel, 1);
                }
            }
        }
    }
}
