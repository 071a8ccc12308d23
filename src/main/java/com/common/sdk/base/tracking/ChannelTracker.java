/*
 * Tracks the install channel, launch counts and server time. Each value sits in a static field
 * that lazily loads from AnalyticsDataManager, and setters persist and cache it together. An
 * install-referrer broadcast goes through postChannelData: it is parsed locally into a channel and
 * sub-channel, then posted to the server. The server's reply may overwrite both and notify other
 * SDKs through SdkBootstrap.updateOtherSDK. A separate daily base post starts from onUserActive
 * behind a persisted in-progress flag, and onServiceRestart clears a flag left by a killed
 * process.
 */
package com.common.sdk.base.tracking;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.common.sdk.base.data.AnalyticsDataManager;
import com.common.sdk.base.data.ChannelInfo;
import com.common.sdk.base.request.BaseSigRequest;
import com.common.sdk.base.request.ChannelSigRequest;
import com.common.sdk.base.util.DateUtil;
import com.common.sdk.base.util.DeviceUtils;
import com.common.sdk.base.util.LogJsonUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelTracker {
    /**
     * Shared Volley queue, created on first use by getRequestQueue; init forces that creation
     * early.
     */
    private static RequestQueue requestQueue;
    /**
     * Bound to the Looper of the thread that loads this class; channel retries are delayed through
     * it.
     */
    private static final Handler handler = new Handler();

    /**
     * Channel and time fields cache stored values; 0, empty or "empty" counts as not loaded, so
     * the matching getter reads storage again on each call until a real value is cached.
     */
    private static String channel = "";
    private static String subChannel = "";
    private static long firstLaunchTime = 0;
    private static long firstServerTime = 0;
    private static long lastServerTime = 0;
    private static int firstInstallVersion = 0;
    private static long launchNumber = 0;
    private static long offset = 0;
    private static String countryCode = "";
    /**
     * In-memory mirror of is_base_posting_data for this process: null until a base post starts,
     * true while one runs, false after it ends.
     */
    private static Boolean basePosting = null;

    protected static void init() {
        getRequestQueue();
    }

    private static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Double-checked locking on the RequestQueue class object; the queue is built from the
            // application context.
            synchronized (RequestQueue.class) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(SdkBootstrap.context.getApplicationContext());
                }
            }
        }
        return requestQueue;
    }

    public static void onAppLaunch() {
        // First-launch time and first install version are written only while their stored value is
        // 0; the launch counter grows by one per call, so 0 becomes 1 on the first launch.
        if (getFirstLaunchTime() == 0)
            setFirstLaunchTime(System.currentTimeMillis());
        if (getFirstInstallVersion() == 0)
            setFirstInstallVersion(DeviceUtils.pkgVersion(SdkBootstrap.context));
        long launchNumber = getLaunchNumber() + 1;
        setLaunchNumber(launchNumber);
    }

    public static void onUserActive() {
        if (getFirstLaunchTime() == 0) {
            setFirstLaunchTime(System.currentTimeMillis());
        }
        if (getFirstInstallVersion() == 0) {
            setFirstInstallVersion(DeviceUtils.pkgVersion(SdkBootstrap.context));
        }
        // Posts only when the stored day differs from today's day of year; postBaseData itself
        // returns early if a post is marked in progress.
        if (AnalyticsDataManager.getManager(SdkBootstrap.context).getInt("used_day_base", 0) != DateUtil.getTodayDayInYear())
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startBasePost();
                }
            }).start();
    }

    /**
     * 在Service被系统killed，重启后调用。
     */
    public static void onServiceRestart() {
        // Acts only when a base post was started (key present), has not succeeded, and this
        // process is not posting. The stored in-progress flag may still be true from the killed
        // process, so it is cleared first to keep postBaseData from returning early.
        if (AnalyticsDataManager.getManager(SdkBootstrap.context).contains("base_post_success") && !AnalyticsDataManager.getManager(SdkBootstrap.context).getBoolean("base_post_success", false) && (basePosting == null || !basePosting)) {
            AnalyticsDataManager.getManager(SdkBootstrap.context).put("is_base_posting_data", false);
            basePosting = false;
            onUserActive();
        }
    }

    static void startBasePost() {
        postBaseData();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        // Splits on & then =, keeping only exact key=value pairs: "flag", "a=b=c" and "ch=" (split
        // drops the trailing empty part) are skipped, a repeated key keeps its last value, and
        // values are not decoded again.
        String[] paramsPair = query.split("&");
        for (String item : paramsPair) {
            String[] pair = item.split("=");
            if (pair.length == 2) {
                params.put(pair[0], pair[1]);
            }
        }
        return params;
    }

    public static void postChannelData(Intent intent) {
        try {
            // Only the install-referrer action with a referrer extra is handled; other intents and
            // any exception, including from a null intent, are ignored.
            if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) && intent.hasExtra("referrer")) {
                String referrer = intent.getStringExtra("referrer");
                // Decoded once here, so an encoded & inside a value becomes a real separator for
                // parseQuery.
                referrer = URLDecoder.decode(referrer, "UTF-8");
                AnalyticsDataManager.getManager(SdkBootstrap.context).put("key_referrer", referrer);
                // The local result is applied before the server post, so getCh has a channel even
                // if the post fails.
                packageLocalData(referrer);
                final String localReferrer = referrer;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // retryCount 0 marks a first attempt, which respects the posting flag.
                        postChannel(localReferrer, 0);
                    }
                }).start();
            }
        } catch (Exception e) {

        }
    }

    protected static void packageLocalData(String referrer) {
        // Used when no rule below matches.
        String ch = "other_ads";
        String sub = "";
        Map<String, String> referrerMap = parseQuery(referrer);
        //先判断是否为自定义数据，再判断Lion。
        if (referrerMap.containsKey("channel")) {
            ch = referrerMap.get("channel");
            if (referrerMap.containsKey("sub_ch")) {
                sub = referrerMap.get("sub_ch");
            }
        } else if (referrerMap.containsKey("campaignid") || referrerMap.containsKey("loc_physical_ms") || referrerMap.containsKey("network") || referrerMap.containsKey("conv") || referrerMap.containsKey("pcampaignid")) {
            // Any one of these campaign keys selects this channel; the sub-channel is campaignid,
            // else pcampaignid, else "unknown".
            ch = "lion_adw";
            if (referrerMap.containsKey("campaignid"))
                sub = referrerMap.get("campaignid");
            else if (referrerMap.containsKey("pcampaignid"))
                sub = referrerMap.get("pcampaignid");
            else
                sub = "unknown";
        } else if (referrerMap.containsKey("utm_source") && referrerMap.containsKey("utm_medium")) {
            //识别Google-play的逻辑
            if (referrerMap.get("utm_source").equalsIgnoreCase("google-play") && referrerMap.get("utm_medium").equalsIgnoreCase("organic")) {
                // Both utm values are compared ignoring case, so
                // utm_source=Google-Play&utm_medium=organic gives gp_new with an empty sub; any
                // other utm pair uses utm_medium as the sub.
                ch = "gp_new";
                sub = "";
            } else {
                ch = "facebook";
                sub = referrerMap.get("utm_medium");
            }

        }
        // Spaces become underscores: channel=promo&sub_ch=spring sale gives sub spring_sale. An
        // empty sub is ignored by setSubCh, which keeps the stored sub-channel.
        sub = sub.replaceAll(" ", "_");
        setCh(ch);
        setSubCh(sub);
        // Runs even when setCh or setSubCh ignored its value.
        SdkBootstrap.updateOtherSDK();
    }


    private static void postChannel(final String referrer, final int retryCount) {
        // A persisted flag blocks new first attempts while a post is outstanding; retries
        // (retryCount above 0) pass because they continue the same post.
        boolean isPosting = AnalyticsDataManager.getManager(SdkBootstrap.context).getBoolean("key_is_posting_channel", false);
        if (retryCount > 0 || !isPosting) {
            AnalyticsDataManager.getManager(SdkBootstrap.context).put("key_is_posting_channel", true);
            ChannelSigRequest request = new ChannelSigRequest(SdkBootstrap.context, referrer, Request.Method.POST, "https://analysis.sdk-backend.example/app_api.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getLong throws when timestamp is missing, and the catch skips everything
                        // below. Seconds become milliseconds; first server time is set once, and
                        // last server time only moves forward.
                        long timestamp = (long) jsonObject.getLong("timestamp");
                        LogJsonUtil.putLogEventOffset(timestamp);
                        if (timestamp > 0) {
                            if (getFirstServerTime() == 0) {
                                setFirstServerTime(timestamp * 1000);
                            }
                            setLastServerTime(timestamp * 1000);
                        }
                        int resultCode = jsonObject.getInt("code");
                        if (resultCode == 0) {
                            ChannelInfo ci = parseChannelInfo(jsonObject);
                            String ch = getCh();
                            String sub = getSubCh();
                            // Server values replace local ones only when non-null and different;
                            // setCh and setSubCh still ignore empty or "empty", while
                            // updateOtherSDK runs whenever a difference was found.
                            if ((ci.getChannel() != null && !ci.getChannel().equals(ch)) || (ci.getSubCh() != null && !ci.getSubCh().equals(sub))) {
                                setCh(ci.getChannel());
                                setSubCh(ci.getSubCh());
                                //通知外部SDK。
                                SdkBootstrap.updateOtherSDK();
                            }
                            // Cleared here only for a code-0 reply; the error listener clears it
                            // after the last retry.
                            AnalyticsDataManager.getManager(SdkBootstrap.context).put("key_is_posting_channel", false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors at retryCount 0, 1 and 2 schedule another try 5 s later, so a post
                    // makes at most four attempts; after the fourth fails the flag is released.
                    if (retryCount < 3) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postChannel(referrer, retryCount + 1);
                            }
                        }, 5 * 1000);//5秒
                    } else {
                        AnalyticsDataManager.getManager(SdkBootstrap.context).put("key_is_posting_channel", false);
                    }
                }
            });
            getRequestQueue().add(request);
        }
    }

    /**
     * Expects a msg object with string fields ch and sub_ch; a missing one throws JSONException,
     * caught by the response listener.
     */
    private static ChannelInfo parseChannelInfo(JSONObject jsonObject) throws JSONException {
        JSONObject contentObject = jsonObject.getJSONObject("msg");
        String channel = contentObject.getString("ch");
        String sub = contentObject.getString("sub_ch");
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setChannel(channel);
        channelInfo.setSubCh(sub);
        return channelInfo;
    }

    private static void postBaseData() {
        final AnalyticsDataManager manager = AnalyticsDataManager.getManager(SdkBootstrap.context);
        // The persisted flag stops overlapping base posts, even across a process restart, until
        // onServiceRestart clears it.
        if (manager.getBoolean("is_base_posting_data", false)) {
            return;
        }
        manager.put("is_base_posting_data", true);
        basePosting = true;
        // Marked unsuccessful before sending, so a process killed mid-request leaves
        // base_post_success present and false, the state onServiceRestart looks for.
        AnalyticsDataManager.getManager(SdkBootstrap.context).put("base_post_success", false);
        BaseSigRequest request = new BaseSigRequest(SdkBootstrap.context, Request.Method.POST, "https://analysis.sdk-backend.example/app_api.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    long timestamp = (long) jsonObject.getLong("timestamp");
                    LogJsonUtil.putLogEventOffset(timestamp);
                    if (timestamp > 0) {
                        if (getFirstServerTime() == 0) {
                            setFirstServerTime(timestamp * 1000);
                        }
                        setLastServerTime(timestamp * 1000);
                    }
                    int resultCode = jsonObject.getInt("code");
                    if (resultCode == 0) {
                        // Recording today's day of year stops onUserActive from posting again that
                        // day.
                        AnalyticsDataManager.getManager(SdkBootstrap.context).put("used_day_base", DateUtil.getTodayDayInYear());
                        AnalyticsDataManager.getManager(SdkBootstrap.context).put("base_post_success", true);
                    }
                    // Both in-progress markers are reset on every outcome: success, non-zero code,
                    // bad JSON and network error.
                    manager.put("is_base_posting_data", false);
                    basePosting = false;
                } catch (Exception e) {
                    manager.put("is_base_posting_data", false);
                    basePosting = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                manager.put("is_base_posting_data", false);
                basePosting = false;
            }
        });
        getRequestQueue().add(request);
    }

    /**
     * Fixed value, also used in AdPriorityManager's placement key and request body.
     */
    public static int getClientID() {
        return 80;
    }

    public static int getFirstInstallVersion() {
        if (firstInstallVersion == 0)
            firstInstallVersion = AnalyticsDataManager.getManager(SdkBootstrap.context).getInt("key_first_install_version", 0);
        return firstInstallVersion;
    }

    public static String getCh() {
        // When the cache is empty or "empty", falls back to DeviceUtils.getChannel, not to the
        // stored key_channel.
        if (TextUtils.isEmpty(channel) || "empty".equals(channel))
            channel = DeviceUtils.getChannel(SdkBootstrap.context);
        return channel;
    }

    public static String getSubCh() {
        if (TextUtils.isEmpty(subChannel) || "empty".equals(subChannel)) {
            // May return the literal "empty" when nothing is stored, and then reloads on every
            // call.
            subChannel = AnalyticsDataManager.getManager(SdkBootstrap.context).getString("key_sub_channel", "empty");
        }
        return subChannel;
    }

    public static long getFirstLaunchTime() {
        if (firstLaunchTime == 0)
            firstLaunchTime = AnalyticsDataManager.getManager(SdkBootstrap.context).getLong("key_firstLaunch_time", 0);
        return firstLaunchTime;
    }

    public static long getFirstServerTime() {
        if (firstServerTime == 0) {
            firstServerTime = AnalyticsDataManager.getManager(SdkBootstrap.context).getLong("key_first_server_time", 0);
        }
        return firstServerTime;
    }

    public static long getLastServerTime() {
        if (lastServerTime == 0) {
            lastServerTime = AnalyticsDataManager.getManager(SdkBootstrap.context).getLong("key_last_server_time", 0);
        }
        return lastServerTime;
    }

    public static long getLaunchNumber() {
        if (launchNumber == 0)
            launchNumber = AnalyticsDataManager.getManager(SdkBootstrap.context).getLong("key_launch_number", 0);
        return launchNumber;
    }


    public static long getOffset() {
        if (offset == 0) {
            offset = AnalyticsDataManager.getManager(SdkBootstrap.context).getLong("key_offset", 0);
        }
        return offset;
    }

    protected static void setCh(String ch) {
        // Empty values and "empty" in any case are ignored, so this cannot clear a stored channel.
        if (!TextUtils.isEmpty(ch) && !"empty".equalsIgnoreCase(ch)) {
            AnalyticsDataManager.getManager(SdkBootstrap.context).put("key_channel", ch);
            channel = ch;
        }
    }

    protected static void setCountryCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            AnalyticsDataManager.getManager(SdkBootstrap.context).put("key_country_code", code);
            countryCode = code;
        }
    }

    protected static void setFirstInstallVersion(int version) {
        if (version > 0) {
            AnalyticsDataManager.getManager(SdkBootstrap.context).put("key_first_install_version", version);
            firstInstallVersion = version;
        }
    }

    protected static void setFirstLaunchTime(long time) {
        // Non-positive times are ignored.
        if (time > 0) {
            AnalyticsDataManager.getManager(SdkBootstrap.context).put("key_firstLaunch_time", time);
            firstLaunchTime = time;
        }
    }

    protected static void setFirstServerTime(long time) {
        if (time > 0) {
            AnalyticsDataManager.getManager(SdkBootstrap.context).put("key_first_server_time", time);
            firstServerTime = time;
        }
    }

    protected static void setLastServerTime(long time) {
        // Keeps only a later time than the cached or stored one; stored 5000 and new 4000 leaves
        // 5000.
        if (time > getLastServerTime()) {
            AnalyticsDataManager.getManager(SdkBootstrap.context).put("key_last_server_time", time);
            lastServerTime = time;
        }
    }

    protected static void setLaunchNumber(long number) {
        if (number > 0) {
            AnalyticsDataManager.getManager(SdkBootstrap.context).put("key_launch_number", number);
            launchNumber = number;
        }
    }

    public static void setOffset(long offset) {
        // Stores any value including 0, which getOffset treats as not loaded.
        AnalyticsDataManager.getManager(SdkBootstrap.context).put("key_offset", offset);
        ChannelTracker.offset = offset;
    }

    protected static void setSubCh(String sub) {
        if (!TextUtils.isEmpty(sub) && !"empty".equalsIgnoreCase(sub)) {
            AnalyticsDataManager.getManager(SdkBootstrap.context).put("key_sub_channel", sub);
            subChannel = sub;
        }
    }
}
