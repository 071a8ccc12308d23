/*
 * Sends signed form POST requests for lists of themes to a server. initHttpConfig stores the
 * language, channel, sub-channel, URL and test flag in static fields that every request reads, so
 * it should run first. Each request builds a JSON object of device and app details plus an action,
 * signs its text with MD5, and posts it as the "data" and "sig" form fields. The caller's OkHttp
 * Callback receives the response asynchronously.
 */
package com.ixsavo.onlinethemes.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeNetwork {

    /**
     * Shared static configuration, written only by initHttpConfig; until it runs these are null,
     * and org.json drops null values, so the language, ch and sub_ch keys are then absent from
     * requests.
     */
    static String language, channel, subChannel, remoteUrl;
    static boolean testMode;

    private static Call postForm(
            String url, Map<String, Object> params, Callback responseHandler) {

        // A new client is built for every call, with 30-second connect and read timeouts.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        FormBody.Builder requestBody = new FormBody.Builder();
        for (String k : params.keySet()) {
            // Each value is sent as its toString(), so a JSONObject becomes its compact JSON text;
            // a null value would throw NullPointerException here.
            requestBody.add(k, params.get(k).toString());
        }
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody.build())
                .build();
        Call call = httpClient.newCall(request);
        // enqueue returns at once, and OkHttp later calls responseHandler on one of its own worker
        // threads rather than the Android main thread, so UI work there must be posted to the main
        // thread, for instance with UiThread.
        call.enqueue(responseHandler);
        // The returned Call can be used to cancel the request.
        return call;
    }

    private static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    private static String md5(String str) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            byte[] result = md.digest(str.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte aResult : result) {
                // Masking with 0xFF maps a negative byte into 0..255, so -1 gives "ff" instead of
                // a sign-extended value; a byte of 10 gives "a", which the next step pads to "0a",
                // keeping the digest at 32 hex characters.
                String hex = Integer.toHexString(0xFF & aResult);
                if (hex.length() == 1) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }

        // Reached only if the MD5 algorithm is unavailable.
        return null;
    }

    private static JSONObject buildCommonParams(Context context) {
        JSONObject p = new JSONObject();
        try {
            p.put("language", language);
            p.put("cid", getClientId(context));
            p.put("aid", getAndroidId(context));
            p.put("timezone", getTimeZoneId());
            // ver is null when the package lookup fails, and org.json then leaves the key out.
            p.put("ver", getVersionCode(context));
            p.put("pkg_name", context.getApplicationInfo().packageName);
            p.put("os_ver", Build.VERSION.SDK_INT);
            p.put("model_code", Build.MODEL);
            p.put("ch", channel);
            p.put("sub_ch", subChannel);
            // The test key is added only in test mode; otherwise it is absent rather than 0.
            if (testMode) {
                p.put("test", 1);
            }
        } catch (JSONException e) {
        }
        return p;
    }

    private static String getAndroidId(Context context) {
        String aid = "";
        try {
            aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return aid;
    }

    private static String getVersionCode(Context context) {

        PackageManager pk = context.getPackageManager();
        String versionCode = null;
        PackageInfo pi;
        try {
            pi = pk.getPackageInfo(context.getPackageName(), 0);
            // The integer version code becomes a decimal string, e.g. 42 becomes "42".
            versionCode = pi.versionCode + "";
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private static int getClientId(Context context) {
        int cid = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // Bundle.getInt gives 0 for a missing key; a null metaData bundle throws, which is
            // caught, so 0 is the fallback in both cases.
            cid = bundle.getInt("LionMobiClientID");
        } catch (Exception e) {
        }
        return cid;
    }

    public static String getRemoteUrl() {
        return remoteUrl;
    }

    /**
     * Must run before any request, since buildCommonParams reads these fields.
     */
    public static void initHttpConfig(String language, String channel, String subChannel, String remoteUrl, boolean testMode) {
        ThemeNetwork.language = language;
        ThemeNetwork.channel = channel;
        ThemeNetwork.subChannel = subChannel;
        ThemeNetwork.remoteUrl = remoteUrl;
        ThemeNetwork.testMode = testMode;
    }

    public static void requestAllThemes(Context context, String url, Callback response) {
        JSONObject p = buildCommonParams(context);
        try {
            p.put("action", "get_show");
        } catch (JSONException e) {
        }
        Map<String, Object> params = new HashMap<>();
        // The JSONObject itself goes into the map; postForm turns it into JSON text with toString.
        params.put("data", p);
        // Request signature: MD5 of the salt followed by the JSON payload
        String sig = "SIGNATURE_SALT" + p.toString();
        // p must not change after this point, because postForm sends p.toString() again and that
        // text has to match the text that was signed.
        params.put("sig", md5(sig));
        // The request goes to the url argument, not to remoteUrl.
        postForm(url, params, response);
    }

    public static void requestThemeByTag(Context context, String url, int type, Callback response) {
        JSONObject p = buildCommonParams(context);
        try {
            p.put("action", "get_show_type");
            // type is sent as a string, so 2 becomes "2".
            p.put("type", type + "");
        } catch (JSONException e) {
        }

        Map<String, Object> params = new HashMap<>();
        params.put("data", p);
        // Signed the same way as in requestAllThemes, after every key has been put.
        String sig = "SIGNATURE_SALT" + p.toString();
        params.put("sig", md5(sig));
        postForm(url, params, response);
    }
}
