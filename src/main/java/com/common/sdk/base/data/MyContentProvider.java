/*
 * Serves the analytics_data table through a content provider, opening the database once in
 * onCreate and reusing it for every call. Every operation targets analytics_data whatever the
 * incoming uri. insert acts as an upsert on the key column and sends a change notification. query
 * attaches the caller's uri to each returned cursor so that its observers receive those
 * notifications.
 */
package com.common.sdk.base.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MyContentProvider extends ContentProvider {

    AnalyticsDbHelper dbHelper = null;

    SQLiteDatabase database = null;

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        return database.delete("analytics_data", where, whereArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Looks up rows by key first. If one matches, every row with that key is updated with the
        // new values; otherwise a new row is inserted.
        boolean isExist = false;
        Cursor cursor = null;
        try {
            cursor = database.query("analytics_data", null, "key=?", new String[]{values.getAsString("key")}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String key = cursor.getString(cursor.getColumnIndex("key"));
                    if (key.equals(values.getAsString("key"))) {
                        isExist = true;
                        break;
                    }
                }
            }
            //存在，更新
            long rowId = 0;
            // On the update path rowId holds the number of rows changed rather than a row id, so
            // the returned uri ends with that count, for example 1 for a single existing key.
            if (isExist) {
                rowId = database.update("analytics_data", values, "key=?", new String[]{values.getAsString("key")});
            } else {
                //不存在，插入数据
                rowId = database.insert("analytics_data", null, values);
            }
            // Zero, or -1 from a failed insert, returns null without a notification. The cursor is
            // closed separately on each return path because there is no finally block.
            if (rowId > 0) {
                Uri insertedId = ContentUris.withAppendedId(Uri.parse("content://com.analytics.data.80/analytics_data"), rowId);
                getContext().getContentResolver().notifyChange(insertedId, null);
                if (cursor != null) {
                    cursor.close();
                }
                return insertedId;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new AnalyticsDbHelper(getContext());
        // getReadableDatabase normally opens the database for writing as well, which insert,
        // update and delete rely on.
        database = dbHelper.getReadableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs,
                        String sortOrder) {
        Cursor cursor = database.query("analytics_data", projection, where, whereArgs, null, null, sortOrder);
        // Registers the caller's uri so that its observers see notifyChange calls; delete and
        // update below send no notification.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        return database.update("analytics_data", values, where, whereArgs);
    }

}
