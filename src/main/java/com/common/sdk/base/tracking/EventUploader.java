/*
 * Posts a JSON batch of events to the tracking endpoint through a Volley queue shared by all
 * instances, and reports the result to one UploadListener. The persisted key_is_send flag is set
 * before each request and cleared when the request ends, whether it succeeds, fails or returns
 * unparsable JSON. EventDispatcher.reissueLogEvent sends nothing while the flag is set.
 */
package com.common.sdk.base.tracking;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.common.sdk.base.data.AnalyticsDataManager;
import com.common.sdk.base.request.EventLogRequest;
import com.common.sdk.base.util.LogJsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EventUploader {

    // share with other instances
    private static RequestQueue requestQueue;
    private UploadListener listener;
    private Context context;

    EventUploader(Context context) {
        getRequestQueue(context);
        this.context = context;
    }

    /**
     * Creates the queue with the application context on first use and returns the same queue after
     * that.
     */
    private RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            synchronized (RequestQueue.class) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context.getApplicationContext());
                }
            }
        }
        return requestQueue;
    }

    public void sendLogOfHttp(String eventJson) {
        // Set before the request is queued, so a reissue triggered in the meantime does not send
        // the same rows again.
        AnalyticsDataManager.getManager(context).put("key_is_send", true);
        EventLogRequest request = new EventLogRequest(context, eventJson, Request.Method.POST, "https://event.tracking.example/app_entry.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //更新为已上传
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject status = json.getJSONObject("status");
                    // Only status code 0 counts as success. The server timestamp is stored through
                    // LogJsonUtil.putLogEventOffset before the listener marks rows sent. Any other
                    // code, or a missing field that throws JSONException, leaves the rows in state
                    // "2" for the next reissue.
                    if (status.getInt("code") == 0) {
                        long ts = status.getLong("timestamp");
                        LogJsonUtil.putLogEventOffset(ts);
                        if (listener != null) {
                            listener.onSuccessRequest();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a success, a non-zero code or a parse error alike, so later reissues
                // can proceed.
                AnalyticsDataManager.getManager(context).put("key_is_send", false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorRequest();
                }
                AnalyticsDataManager.getManager(context).put("key_is_send", false);
            }
        });

        getRequestQueue(context).add(request);
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public interface UploadListener {
        void onSuccessRequest();

        void onErrorRequest();
    }
}
