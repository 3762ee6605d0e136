/*
 * A singleton over an SQLiteOpenHelper for the database file at version 1. The helper opens
 * lazily: init's getWritableDatabase creates the file and, the first time, runs onCreate to make
 * the events table with an autoincrement id and the channel, timestamp and user id columns named
 * by EventColumns.
 */
package com.welriren.impl.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welriren.impl.track.db.EventColumns;

/**
 * Holds the SDK's database, which keeps the events table.
 */
public final class DatabaseManager {

    private static final String DATABASE_NAME = "welriren.db";

    private static DatabaseManager instance;

    private final SQLiteOpenHelper helper;

    private DatabaseManager(Context context) {
        // Version 1 with an empty onUpgrade, so raising the version without filling in onUpgrade
        // leaves existing databases on the old schema.
        this.helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The column names come from EventColumns, so renaming one there changes only
                // databases created afterwards.
                db.execSQL("CREATE TABLE " + EventColumns.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + EventColumns.COLUMN_CHANNEL + " TEXT, " + EventColumns.COLUMN_TIMESTAMP + " INTEGER, "
                        + EventColumns.COLUMN_USER_ID + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Opens the database, creating the events table on first open, and returns it.
     */
    public SQLiteDatabase init() {
        // May touch the disk and run onCreate, so it can block the calling thread; the helper
        // returns the same open database on later calls.
        return this.helper.getWritableDatabase();
    }
}
