/*
 * A Runnable that walks the marks file and hands each channel and its type to EventDispatcher.
 */
package com.welriren.impl.request;

import android.content.Context;

import com.welriren.impl.Constants;
import com.welriren.impl.connection.ConnectionEvent;

import java.util.Map;

/**
 * Reports every marked channel with its type, after an event that named no package.
 */
public final class EventMessage implements Runnable {

    private final Context context;
    private final ConnectionEvent event;

    public EventMessage(Context context, ConnectionEvent event) {
        this.context = context;
        this.event = event;
    }

    @Override
    public void run() {
        // The removals a dispatch makes happen later on EventBus, not inside this loop, so this
        // iteration is not disturbed by them.
        Map<String, ?> marks = this.context.getSharedPreferences(Constants.PREFS_MARKS, Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> mark : marks.entrySet()) {
            // Each value must be an Integer, as markOffer writes it with putInt; any other type
            // fails this cast.
            EventDispatcher.dispatch(this.context, mark.getKey(), (Integer) mark.getValue());
        }
    }
}
