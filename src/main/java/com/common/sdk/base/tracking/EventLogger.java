/*
 * Static entry point that builds LogEvent objects from an event name and an optional string map.
 * init must run first, because it creates the map and fetches the EventDispatcher. Ordinary events
 * go straight to the dispatcher, while timing events are only kept in pendingEvents under their
 * name.
 */
package com.common.sdk.base.tracking;

import android.content.Context;

import com.common.sdk.base.model.LogEvent;
import com.common.sdk.base.util.LogJsonUtil;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {

    private static EventDispatcher dispatcher;
    private static HashMap<String, LogEvent> pendingEvents;

    public static void init(Context context) {
        pendingEvents = new HashMap<>();
        dispatcher = EventDispatcher.getManager(context.getApplicationContext());
    }

    public static void logEvent(String eventName) {
        // log normal event as DEFAULT
        logEvent(eventName, false);
    }

    public static void logEvent(String eventName, Map<String, String> extra) {
        // log normal event as DEFAULT
        logEvent(eventName, extra, false);
    }

    public static void logEvent(String eventName, Map<String, String> extra, boolean opTrue) {
        long eventOffset = ChannelTracker.getOffset();

        LogEvent event = new LogEvent();
        event.setName(eventName);
        // Times are in seconds, shifted back by ChannelTracker.getOffset(). For example, 5,000,500
        // ms with an offset of 20 gives 5,000 - 20 = 4,980.
        event.setStarTime(System.currentTimeMillis() / 1000L - eventOffset);
        event.setTiming(opTrue);
        event.setData(LogJsonUtil.LogModeDataToJson(extra));

        // A later timing event with the same name replaces the earlier one in the map, and nothing
        // is dispatched for it here.
        if (opTrue) {
            // timing event
            pendingEvents.put(eventName, event);
        } else {
            // default event
            event.setSendTime(System.currentTimeMillis() / 1000L - eventOffset);
            dispatcher.onLogEvent(event);
        }
    }

    public static void logEvent(String eventName, boolean opTrue) {
        logEvent(eventName, null, opTrue);
    }
}
