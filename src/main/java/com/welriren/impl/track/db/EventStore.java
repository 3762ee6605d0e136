/*
 * Keeps one EventStore per process, bound to the application context, which stamps each inserted
 * event row with the current user id and writes it through DatabaseManager. setUserId must run
 * before insert; until then userId is null and rows are written with a null user_id.
 */
package com.welriren.impl.track.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.welriren.impl.Constants;
import com.welriren.impl.core.db.DatabaseManager;

import java.util.UUID;

/**
 * Writes channel events to the events table, each with the user id.
 */
public final class EventStore {

    private static final String KEY_USER_ID = "user_id";

    /**
     * Created lazily by getInstance; the synchronized method keeps it to one instance even when
     * first calls race.
     */
    private static EventStore instance;

    private final Context context;
    private String userId;

    private EventStore(Context context) {
        this.context = context;
    }

    public static synchronized EventStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to an activity
            // that was passed in.
            instance = new EventStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null takes the stored id, or a new UUID that is then stored.
     */
    public void setUserId(String userId) {
        SharedPreferences prefs = this.context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        // An explicit id is used as given and is not stored, so a later call with null goes back
        // to the stored or generated id.
        if (userId == null) {
            userId = prefs.getString(KEY_USER_ID, null);
        }
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_USER_ID, userId).commit();
        }
        this.userId = userId;
    }

    public void insert(ContentValues values) {
        // Changes the caller's ContentValues, replacing any user_id it already held.
        values.put(EventColumns.COLUMN_USER_ID, this.userId);
        DatabaseManager.getInstance(this.context).init().insert(EventColumns.TABLE_NAME, null, values);
    }
}
