package free.tube.music.player.cloud.downloader.remote;

import android.content.Context;
import android.content.SharedPreferences;

import free.tube.music.player.cloud.downloader.service2.ApiClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Counts notification shows and clicks by flag; uploadNotifyCation sends the counts to the
 * statistics server and clears them once it has them.
 */
public class AnalyticsUtils {
    private static final String PREFS = "notification_statistics";

    private static synchronized void count(Context context, String flag) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(flag, prefs.getInt(flag, 0) + 1).apply();
    }

    public static void postShowNotifyCation(Context context, String flag) {
        count(context, flag);
    }

    public static void statisticsNotificationClick(String flag, Context context) {
        count(context, flag);
    }

    /** Blocking; call it off the main thread. */
    public static void uploadNotifyCation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Map<String, ?> counts;
        synchronized (AnalyticsUtils.class) {
            counts = prefs.getAll();
        }
        if (counts.isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            if (!NetworkHelper.makeBasicParam4Json(context, json, "notification_statistics", true)) {
                return;
            }
            json.put("counts", new JSONObject(counts));
            Map<String, Object> params = new HashMap<>();
            params.put("data", json.toString());
            params.put("sig", SignUtils.signMD5(json.toString()));
            ResponseBody body = ApiClient.getNotifiStatisticUrlService().getPortalApiCall(params).execute().body();
            if (body != null && new JSONObject(body.string()).getJSONObject("status").getInt("code") == 0) {
                synchronized (AnalyticsUtils.class) {
                    SharedPreferences.Editor editor = prefs.edit();
                    for (Map.Entry<String, ?> entry : counts.entrySet()) {
                        int left = prefs.getInt(entry.getKey(), 0) - (Integer) entry.getValue();
                        if (left > 0) {
                            editor.putInt(entry.getKey(), left);
                        } else {
                            editor.remove(entry.getKey());
                        }
                    }
                    editor.apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
