/*
 * Keeps events in the event_data table and moves them through three states stored as strings in
 * the type column. Rows are "0" when inserted, "2" once marked for sending, and "1" once the
 * server has confirmed the upload. EventDispatcher drives the cycle: delete "1" rows, promote "0"
 * to "2", read all "2" rows and upload them, and on success turn "2" into "1".
 */
package com.common.sdk.base.tracking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.sdk.base.data.AnalyticsDbHelper;
import com.common.sdk.base.model.LogEvent;

import java.util.ArrayList;

public class EventStore {

    private static EventStore instance;

    private AnalyticsDbHelper dbHelper;

    private EventStore(Context context) {
        dbHelper = new AnalyticsDbHelper(context);
    }

    /**
     * Each operation asks the helper for the writable database instead of keeping a reference of
     * its own.
     */
    private SQLiteDatabase getDatabase() {
        return dbHelper.getWritableDatabase();
    }

    protected static EventStore getManager(Context context) {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore(context);
                }
            }
        }

        return instance;
    }

    /**
     * Removes only rows whose upload was confirmed; rows in states "0" and "2" remain.
     */
    protected void deleteSendSuccessEvent() {
        SQLiteDatabase db = getDatabase();
        String deleteEvent = "DELETE FROM event_data WHERE type = '1'";
        db.execSQL(deleteEvent);
    }

    protected void insertData(LogEvent event) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("name", event.getName());
        values.put("send", event.getSendTime());
        values.put("start_time", event.getStarTime());
        values.put("timing", event.getTimingTime());
        // New rows start in state "0", so they are not sent until updateNeedSendData promotes
        // them.
        values.put("type", "0");
        values.put("param", event.getData());
        db.insert("event_data", null, values);
    }

    /**
     * Builds one LogEvent per row in state "2", copying every column including _id, and closes the
     * cursor before returning. If no rows match, the list is empty.
     */
    protected ArrayList<LogEvent> queryWillSend() {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query("event_data", null, "type=?", new String[]{"2"}, null, null, null);
        ArrayList<LogEvent> events = new ArrayList<>();

        while (cursor.moveToNext()) {
            LogEvent event = new LogEvent();
            event.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            event.setName(cursor.getString(cursor.getColumnIndex("name")));
            event.setSendTime(cursor.getLong(cursor.getColumnIndex("send")));
            event.setStarTime(cursor.getLong(cursor.getColumnIndex("start_time")));
            event.setTimingTime(cursor.getLong(cursor.getColumnIndex("timing")));
            event.setData(cursor.getString(cursor.getColumnIndex("param")));
            event.setType(cursor.getString(cursor.getColumnIndex("type")));
            events.add(event);
        }
        cursor.close();

        return events;
    }

    protected void updateNeedSendData() {
        SQLiteDatabase db = getDatabase();
        // Promotes every new row at once, so a single query afterwards picks up all pending
        // events.
        String updateToSend = "UPDATE event_data SET type = '2' WHERE type = '0'";
        db.execSQL(updateToSend);
    }

    /**
     * Called after a confirmed upload. It turns every row in state "2" into "1", and the next
     * deleteSendSuccessEvent removes them.
     */
    protected void updateSendSuccess() {
        SQLiteDatabase db = getDatabase();
        String updateSendSuccess = "UPDATE event_data SET type = '1' WHERE type = '2'";
        db.execSQL(updateSendSuccess);
    }
}
