/*
 * Batches app events and uploads them from the database. onLogEvent stores each event on a new
 * thread and then posts it to BatchHandler. BatchHandler counts pending events on the thread that
 * created the dispatcher and starts a flush at ten events or thirty seconds after the latest one.
 * A flush does not send the in-memory list: it clears the list and calls reissueLogEvent, which
 * promotes stored rows and uploads them through EventUploader. The uploader's success callback
 * marks those rows sent, so the next flush deletes them.
 */
package com.common.sdk.base.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.common.sdk.base.data.AnalyticsDataManager;
import com.common.sdk.base.model.LogEvent;
import com.common.sdk.base.util.LogJsonUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/*
 * Event from App
 */

public class EventDispatcher implements EventUploader.UploadListener {

    private static EventDispatcher instance;
    private EventUploader uploader;
    private Context context;

    //pending events
    private ArrayList<LogEvent> pendingBatch;

    private EventStore eventStore;

    //timer for auto flush
    private static BatchHandler handler;
    private final long flushIntervalMillis = 30000;
    //max batch size
    private final long batchSize = 10;

    private EventDispatcher(Context context) {
        this.context = context;
        pendingBatch = new ArrayList<>();
        // new Handler() binds to the Looper of the thread running this constructor, so getManager
        // must first be called on a thread that has one; all batch counting then runs there.
        handler = new BatchHandler(this);
        eventStore = EventStore.getManager(context);
        uploader = new EventUploader(context);
        uploader.setListener(this);

        // Sends rows left unsent by an earlier run as soon as the dispatcher exists.
        reissueLogEvent(context);
    }

    /**
     * The list is emptied after it is handed to the uploader as JSON, so the caller's list is
     * empty on return.
     */
    private void sendBatch(final ArrayList<LogEvent> batch) {
        final String jsonBatch = LogJsonUtil.LogModelListToJson(batch);
        //send log
        uploader.sendLogOfHttp(jsonBatch);
        batch.clear();
    }

    private void resetPendingBatch() {
        pendingBatch.clear();
        reissueLogEvent(context);
    }

    protected static EventDispatcher getManager(Context context) {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher(context);
                }
            }
        }

        return instance;
    }

    protected void onLogEvent(final LogEvent event) {
        //add into pending list (handler), reset timer
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The row is inserted before the message is posted, so a flush triggered by this
                // event already finds it in the table that reissueLogEvent reads.
                eventStore.insertData(event);

                Message message = new Message();
                message.what = 1;
                message.obj = event;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void onSuccessRequest() {
        eventStore.updateSendSuccess();
    }

    /**
     * An empty body means nothing changes on failure: rows stay in state "2" and go out again with
     * the next reissue.
     */
    @Override
    public void onErrorRequest() {

    }

    /**
     * Runs only while key_is_send is false, meaning no upload is marked in flight. It deletes rows
     * already confirmed sent (state "1"), moves new rows from "0" to "2", and uploads every row in
     * "2", including rows left there by earlier failed uploads.
     */
    protected void reissueLogEvent(Context context) {
        boolean result = AnalyticsDataManager.getManager(context).getBoolean("key_is_send", false);
        if (!result) {
            if (eventStore == null) {
                eventStore = EventStore.getManager(context);
            }
            eventStore.deleteSendSuccessEvent();
            eventStore.updateNeedSendData();
            ArrayList<LogEvent> cursor = eventStore.queryWillSend();
            if (cursor.size() > 0) {
                sendBatch(cursor);
            }
        }
    }

    private static class BatchHandler extends Handler {
        private static final int RESET = 0;
        private static final int EVENT = 1;

        SoftReference<EventDispatcher> ownerRef;

        BatchHandler(EventDispatcher dispatcher) {
            ownerRef = new SoftReference<>(dispatcher);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the dispatcher has been collected are ignored.
            if (ownerRef.get() == null) {
                return;
            }

            switch (msg.what) {
                case RESET:
                    ownerRef.get().resetPendingBatch();
                    break;
                case EVENT:
                    // Example with batchSize 10: events one to nine each cancel the pending RESET
                    // and schedule a new one 30,000 ms later, and the tenth cancels it and flushes
                    // at once. If only three events arrive, the flush happens 30 s after the
                    // third.
                    ownerRef.get().pendingBatch.add((LogEvent) msg.obj);
                    if (ownerRef.get().pendingBatch.size() >= ownerRef.get().batchSize) {
                        // send
                        handler.removeMessages(RESET);
                        //1. reset batch for current
                        ownerRef.get().resetPendingBatch();
                    } else {
                        // wait
                        handler.removeMessages(RESET);
                        //2. postpone auto flush
                        handler.sendEmptyMessageDelayed(RESET, ownerRef.get().flushIntervalMillis);
                    }
                    break;
            }
        }
    }

}
