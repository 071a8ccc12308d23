package com.common.sdk.base.util;

import android.text.TextUtils;

import com.common.sdk.base.model.LogEvent;
import com.common.sdk.base.tracking.ChannelTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class LogJsonUtil {

    /**
     * Stores how far the local clock (seconds) runs ahead of the server's timestamp (seconds), so
     * EventLogger's "local - offset" gives server time. A timestamp of 0 or less (absent) is
     * ignored.
     */
    public static void putLogEventOffset(long serverTime) {
        if (serverTime > 0) {
            ChannelTracker.setOffset(System.currentTimeMillis() / 1000L - serverTime);
        }
    }

    /**
     * JSON object text of an event's extra map, "" for none.
     */
    public static String LogModeDataToJson(Map<String, String> data) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        return new JSONObject(data).toString();
    }

    /**
     * JSON array text of the events, each with its name, times and param object.
     */
    public static String LogModelListToJson(List<LogEvent> events) {
        JSONArray array = new JSONArray();
        for (LogEvent event : events) {
            JSONObject item = new JSONObject();
            try {
                item.put("id", event.getId());
                item.put("name", event.getName());
                item.put("start_time", event.getStarTime());
                item.put("send_time", event.getSendTime());
                item.put("timing_time", event.getTimingTime());
                if (!TextUtils.isEmpty(event.getData())) {
                    item.put("param", new JSONObject(event.getData()));
                }
            } catch (JSONException e) {
            }
            array.put(item);
        }
        return array.toString();
    }
}
