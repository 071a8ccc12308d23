package com.common.sdk.base.request;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base data plus the event list (LogJsonUtil.LogModelListToJson).
 */
public class EventLogRequest extends BaseSigRequest {

    private String eventJson;

    public EventLogRequest(Context context, String eventJson, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, method, url, listener, errorListener);
        this.eventJson = eventJson;
    }

    @Override
    protected JSONObject buildData() throws JSONException {
        JSONObject data = super.buildData();
        data.put("action", "event");
        data.put("events", new JSONArray(eventJson));
        return data;
    }
}
