/*
 * Creates and upgrades the SQLite file "test.db" at schema version 4. It holds the analytics_data
 * key-value table that the provider serves, plus an event_data table. New installs get both tables
 * in onCreate, while upgrades from versions 1 to 3 only add event_data.
 */
package com.common.sdk.base.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AnalyticsDbHelper extends SQLiteOpenHelper {

    public AnalyticsDbHelper(Context context) {
        super(context, "test.db", null, 4);
    }

    private void createAnalyticsTable(SQLiteDatabase db) {
        final String DB_TABLE_USER = "analytics_data";
        final String KEY_ID = "_id";
        final String KEY_KEY = "key";
        final String KEY_VALUE = "value";
        final String KEY_TYPE = "type";
        // value and type have no declared type, so SQLite gives them no affinity and each value
        // keeps the storage class it was inserted with; one column can therefore hold integers,
        // longs and text.
        String createTable = String.format("CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY AUTOINCREMENT,%s VARCHAR NOT NULL,%s,%s);",
                DB_TABLE_USER, KEY_ID, KEY_KEY, KEY_VALUE, KEY_TYPE);
        db.execSQL(createTable);
    }

    private void createEventTable(SQLiteDatabase db) {
        final String DB_TABLE_USER = "event_data";
        final String KEY_ID = "_id";
        final String KEY_NAME = "name";
        final String KEY_START_TIME = "start_time";
        final String KEY_TIMING = "timing";
        final String KEY_SHOULD_SEND = "send";
        final String KEY_DATA = "param";
        final String KEY_TYPE = "type";
        String createTable = String.format("CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY AUTOINCREMENT,%s VARCHAR NOT NULL,%s,%s,%s,%s,%s);",
                DB_TABLE_USER, KEY_ID, KEY_NAME, KEY_START_TIME, KEY_TIMING, KEY_SHOULD_SEND, KEY_DATA, KEY_TYPE);
        db.execSQL(createTable);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAnalyticsTable(db);
        createEventTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Cases 1 to 3 fall through to createEventTable, and IF NOT EXISTS makes creating an
        // existing table harmless.
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
                createEventTable(db);
            default:
                break;
        }
    }

}
