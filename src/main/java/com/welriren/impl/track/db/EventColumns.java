/*
 * Names of the events table and its columns, used by EventStore to write rows and by queries that
 * read them back.
 */
package com.welriren.impl.track.db;

/**
 * The events table and its columns.
 */
public final class EventColumns {

    public static final String TABLE_NAME = "events";
    public static final String COLUMN_CHANNEL = "channel";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_USER_ID = "user_id";
}
