/*
 * Holds the server-provided parameter JSON, saves it through AnalyticsDataManager and refreshes it
 * from the parameter endpoint. The constructor ties device unlock to a non-forced refresh plus an
 * event reissue, and requests at once when nothing is stored. tryRefreshData decides whether to
 * call requestParams. On status code 0, requestParams saves the new string, notifies
 * SdkBootstrap.listener and records the time. The refreshing and refreshPending flags keep one
 * request in flight and turn a forced refresh that arrives meanwhile into a retry five seconds
 * after the current request ends.
 */
package com.common.sdk.base.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.common.sdk.base.data.AnalyticsDataManager;
import com.common.sdk.base.request.ConfigRequest;
import com.common.sdk.base.util.CryptoUtil;
import com.common.sdk.base.util.LogJsonUtil;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ServerConfig {

    /**
     * Created when the class loads, so it posts to the Looper of the thread that first uses
     * ServerConfig.
     */
    private static final Handler mainHandler = new Handler();

    private static ServerConfig instance;
    
    // 4 hours
    private long refreshIntervalMs = 4 * 3600000;
    
    /**
     * True from requestParams until the response or error callback clears it.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * Set only by a forced refresh that arrives while a request is running; onRequestDone consumes
     * it.
     */
    private AtomicBoolean refreshPending = new AtomicBoolean(false);

    private String paramString;
    /**
     * Stays null until a stored or received string parses; until then every getter returns its
     * default.
     */
    private JSONObject paramJson;

    private Context context;
    private RequestQueue requestQueue;

    private ServerConfig() {
        context = SdkBootstrap.context;
        registerUserPresentReceiver();
        loadParamsOnStart();
    }

    private void registerUserPresentReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each unlock both refreshes config, subject to the interval checks, and uploads
                // stored events.
                if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    tryRefreshData();
                    EventDispatcher.getManager(context).reissueLogEvent(context);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    /**
     * Saves first, then parses. If parsing fails, the string is still saved and paramJson keeps
     * its previous value.
     */
    private void saveParamString(String paramString) {
        AnalyticsDataManager.getManager(context).put("key_server_config_string", paramString);
        this.paramString = paramString;
        try {
            this.paramJson = new JSONObject(this.paramString);
        } catch (Exception e) {

        }
    }

    private void loadParamsOnStart() {
        String paramsString = getParamString();
        // The request is non-forced, but with no saved update time the default 0 puts the last
        // update far more than four hours back, so a request is made.
        if (TextUtils.isEmpty(paramsString)) {
            tryRefreshData();//如果为空，应该立即进行请求
        }
    }

    private void requestParams() {
        // The queue is created on the first request and reused after that.
        if (requestQueue == null)
            this.requestQueue = Volley.newRequestQueue(context.getApplicationContext());

        refreshing.set(true);

        ConfigRequest request = new ConfigRequest(context, Request.Method.POST,
                "https://parameter.tracking.example/app_return.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject response = new JSONObject(s);
                    JSONObject status = response.getJSONObject("status");

                    // getLong throws if the timestamp is missing, which skips the rest of this
                    // block. The value is in seconds and ChannelTracker receives milliseconds, so
                    // 1,000 becomes 1,000,000.
                    long timestamp = status.getLong("timestamp");
                    LogJsonUtil.putLogEventOffset(timestamp);
                    if (timestamp > 0) {
                        ChannelTracker.setLastServerTime(timestamp * 1000);
                    }

                    //set contryCode
                    String country = status.getString("country_code");
                    if (!TextUtils.isEmpty(country)) {
                        ChannelTracker.setCountryCode(country);
                    }

                    int code = status.getInt("code");
                    if (code == 0) {
                        String configData = response.getString("data");
                        // Decrypts only when encrypt equals 1; a decryption failure leaves
                        // configData as received.
                        if (status.has("encrypt") && status.getInt("encrypt") == 1) {
                            //如果数据经过了加密，解密
                            try {
                                configData = CryptoUtil.decrypt(configData);
                            } catch (Exception e) {
                            }
                        }

                        saveParamString(configData);
                        if (SdkBootstrap.listener != null) {
                            SdkBootstrap.listener.onServerParamChanged();
                        }
                        // The update time is recorded only for code 0, so rejected or failed
                        // requests leave the four-hour check open.
                        AnalyticsDataManager.getManager(context).put("key_server_config_last_time", System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Clearing the flag in finally covers every parse path, so a bad response does
                    // not block later refreshes.
                    refreshing.set(false);
                    onRequestDone();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                refreshing.set(false);
                onRequestDone();
            }
        });

        refreshing.set(true);
        requestQueue.add(request);
    }

    /**
     * Example: a forced refresh arrives while a request runs and only sets refreshPending. When
     * that request ends, this posts tryRefreshData(true) 5,000 ms later on mainHandler, which
     * starts a new request if none is running by then.
     */
    private void onRequestDone() {
        if (refreshPending.get()) {
            refreshPending.set(false);
            // refresh again after 5 seconds
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryRefreshData(true);
                }
            }, 5000);
        }
    }

    public static ServerConfig getInstance() {
        if (instance == null) {
            synchronized (ServerConfig.class) {
                if (instance == null) {
                    instance = new ServerConfig();
                }
            }
        }

        return instance;
    }

    /**
     * Returns defaultVal when paramJson is null, the key is missing or the value cannot be read as
     * an int. The other typed getters follow the same pattern.
     */
    public int getInt(String key, int defaultVal) {
        int result = defaultVal;
        try {
            result = paramJson.getInt(key);
        } catch (Exception e) {
        } catch (Throwable t) {
        }
        return result;
    }

    public JSONObject getJSONObject(String key, JSONObject defaultVal) {
        JSONObject result = defaultVal;
        try {
            result = paramJson.getJSONObject(key);
        } catch (Exception e) {
        } catch (Throwable t) {
        }
        return result;
    }

    public long getLong(String key, long defaultVal) {
        long result = defaultVal;
        try {
            result = paramJson.getLong(key);
        } catch (Exception e) {
        } catch (Throwable t) {
        }
        return result;
    }

    /**
     * Loads the saved string lazily when the in-memory one is empty and parses it into paramJson.
     * If nothing is stored, the result is an empty string.
     */
    public String getParamString() {
        if (TextUtils.isEmpty(paramString)) {
            paramString = AnalyticsDataManager.getManager(context).getString("key_server_config_string", "");
            try {
                this.paramJson = new JSONObject(this.paramString);
            } catch (Exception e) {

            }
        }

        return paramString;
    }

    public String getString(String key, String defaultVal) {
        String result = defaultVal;
        try {
            result = paramJson.getString(key);
        } catch (Exception e) {
        } catch (Throwable t) {
        }
        return result;
    }

    /**
     * Applies the client's default only when no config string exists, so an already saved server
     * config is never replaced.
     */
    public void setDefaultParamString(String paramString) {
        String last = getParamString();
        if (TextUtils.isEmpty(last)) {
            saveParamString(paramString);
        }
    }

    /**
     * trigger server config update
     */
    protected void tryRefreshData() {
        tryRefreshData(false);
    }

    /*
     * trigger server config update
     * @param forced to update the config, else update when the server configuration is out of date.
    */
    protected void tryRefreshData(boolean forced) {
        boolean shouldUpdate = true;
        if (!forced) {
            //check timestamp only if not forced update
            long lastUpdateTime = AnalyticsDataManager.getManager(context).getLong("key_server_config_last_time", 0);
            // Non-forced rules: within four hours (14,400,000 ms) of the last successful update
            // nothing happens, and Math.abs makes a clock set backwards count as recent too.
            // Beyond that, with no saved params, the refresh always happens. With saved params, it
            // always happens except at minute 0 or 30, where it happens with 50% probability.
            // Example: with stale params, a check at 10:30 depends on Math.random() <= 0.5, while
            // one at 10:31 always updates.
            if (Math.abs(System.currentTimeMillis() - lastUpdateTime) < refreshIntervalMs) {//低于时间间隔不更新
                shouldUpdate = false;
            } else {
                String paramsString = getParamString();
                if (!TextUtils.isEmpty(paramsString)) {
                    //判断时间
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    if (calendar.get(Calendar.MINUTE) == 0 || calendar.get(Calendar.MINUTE) == 30) {
                        shouldUpdate = Math.random() <= 0.5;//以50%的概率更新
                    }
                }
            }
        }

        if (shouldUpdate) {
            // While a request runs, a forced refresh is deferred through refreshPending and a
            // non-forced one is dropped.
            if (refreshing.get()) {//如果正在更新，用延迟更新执行标签
                if (forced) {
                    refreshPending.set(true);
                }
            } else {
                requestParams();//直接更新参数
            }
        }
    }
}
