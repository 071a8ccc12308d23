package com.common.sdk.base.request;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base data plus the install referrer, posted for channel attribution.
 */
public class ChannelSigRequest extends BaseSigRequest {

    private String referrer;

    public ChannelSigRequest(Context context, String referrer, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, method, url, listener, errorListener);
        this.referrer = referrer;
    }

    @Override
    protected JSONObject buildData() throws JSONException {
        JSONObject data = super.buildData();
        data.put("action", "channel");
        data.put("referrer", referrer);
        return data;
    }
}
