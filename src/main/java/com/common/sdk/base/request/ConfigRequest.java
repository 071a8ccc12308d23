package com.common.sdk.base.request;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the server params (ServerConfig).
 */
public class ConfigRequest extends BaseSigRequest {

    public ConfigRequest(Context context, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, method, url, listener, errorListener);
    }

    @Override
    protected JSONObject buildData() throws JSONException {
        JSONObject data = super.buildData();
        data.put("action", "config");
        return data;
    }
}
