/*
 * dispatch queues the report on EventBus, so it returns at once and reports run one at a time. Any
 * non-null server answer counts as recorded, and only then are the report time saved and the mark
 * removed, so a failed report keeps its mark for the next EventMessage.
 */
package com.welriren.impl.request;

import android.content.Context;

import com.welriren.impl.Constants;
import com.welriren.impl.core.store.ConfigStore;
import com.welriren.impl.dispatch.EventBus;
import com.welriren.impl.model.CacheEntry;

/**
 * Reports a channel event to the server. Once it is recorded, the channel is kept in ConfigStore
 * and its mark is removed.
 */
public final class EventDispatcher {

    public static void dispatch(final Context context, final String channel, final int type) {
        EventBus.post(new Runnable() {
            @Override
            public void run() {
                // The type int is sent as its decimal string; the body of the answer is not read,
                // only whether it is null.
                if (ServerRequest.get(context, "event", "channel", channel, "type", String.valueOf(type)) != null) {
                    ConfigStore.getInstance(context).put(channel, new CacheEntry(System.currentTimeMillis()));
                    context.getSharedPreferences(Constants.PREFS_MARKS, Context.MODE_PRIVATE).edit().remove(channel)
                            .commit();
                }
            }
        });
    }
}
