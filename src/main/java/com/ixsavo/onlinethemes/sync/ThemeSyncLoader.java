/*
 * Loads theme lists either from the stored cache or from the network, for all themes at once or
 * for one sort id. Each entry point first compares the current time with the stored sync time.
 * Within ThemeSyncManager.EXPIRE_TIME the cached list goes straight to the callback. Otherwise it
 * issues an OkHttp request, parses the JSON reply, appends locally recorded downloaded themes,
 * delivers the list, and stores it with a new timestamp through ThemeSyncStorage. Static flags
 * stop a second request for the same list while one is running, and failures reach the callback
 * through notifyFailure.
 */
package com.ixsavo.onlinethemes.sync;

import android.content.Context;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixsavo.onlinethemes.api.ThemeSyncManager;
import com.ixsavo.onlinethemes.net.ThemeNetwork;
import com.ixsavo.onlinethemes.net.UiThread;
import com.ixsavo.onlinethemes.callback.ThemeSyncCallback;
import com.ixsavo.onlinethemes.theme.OnlineTheme;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题列表加载器，缓存有效时读取本地数据，否则从网络同步
 */
public class ThemeSyncLoader {
    /**
     * Per-sort-id in-flight flags for ids 1, 2 and 3. A flag is set before that tag's request and
     * cleared when its network callback finishes.
     */
    static SparseArray<Boolean> tagLoading = new SparseArray<Boolean>(){
        {
            put(2, false);
            put(1, false);
            put(3, false);
        }
    };
    /**
     * In-flight flag for the all-themes request. While it is true, further getAllThemes calls with
     * an expired cache return without any callback.
     */
    static boolean allLoading = false;

    public static void getAllThemes(final Context context, final ThemeSyncCallback callback){
        if(context == null){
            return;
        }
        // 如果上次联网同步的主题数据仍在有效期内
        if(System.currentTimeMillis() - ThemeSyncStorage.getThemeSyncTimeAll(context) <= ThemeSyncManager.EXPIRE_TIME){
            // 数据缓存有效，直接读取
            callback.onLoadThemes(ThemeSyncStorage.getSyncedThemeListAll(context));
        }
        else{
            // Reached only when the cache has expired or was never written. The stored time
            // defaults to -1, so a first call always lands here.
            if(allLoading){
                return;
            }
            // Set before the request and cleared on both the failure and response paths, so a
            // failed sync can be retried by the next call.
            allLoading = true;
            // 数据缓存需要更新了，重新进行加载新数据
            ThemeNetwork.requestAllThemes(context, ThemeNetwork.getRemoteUrl(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Connection errors land here; the flag is cleared after the failure has been
                    // posted.
                    notifyFailure(callback);
                    allLoading = false;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Non-200 replies, JSON errors and a nonzero status code all end in
                    // notifyFailure without storing anything. The stored time stays old, so the
                    // next call tries the network again.
                    if(HttpURLConnection.HTTP_OK == response.code()) {
                        String result = response.body().string();
                        try {
                            JSONObject object = new JSONObject(result);
                            JSONObject status = object.getJSONObject("status");
                            // A response without a status object throws JSONException here,
                            // which is reported as a failure.
                            int code = status.optInt("code");
                            if(code == 0) {
                                JSONArray array = object.optJSONArray("data");
                                final List<OnlineTheme> list = new ArrayList<>();
                                // The data array holds groups, each with a list field of themes as
                                // JSON text. All groups are flattened into one list; for example,
                                // groups of 3 and 2 themes give 5 entries.
                                if(array != null && array.length() > 0) {
                                    Gson gson = new Gson();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        // The sort name is read but unused.
                                        jsonObject.optString("sort_name");
                                        String listJs = jsonObject.optString("list");
                                        List<OnlineTheme> themes = gson.fromJson(listJs, new TypeToken<List<OnlineTheme>>() {
                                        }.getType());
                                        if(themes != null && themes.size() > 0){
                                            list.addAll(themes);
                                        }
                                    }
                                }
                                // 对构造的数据进行处理
                                UiThread.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // An empty result, including a missing data array, is
                                        // reported as a failure and is not cached.
                                        if (list != null && list.size() > 0) {
                                            // 添加上之前下载过的主题
                                            List<OnlineTheme> downloadedThemes = ThemeSyncStorage.getDownloadedThemeList(context);
                                            // Downloaded themes missing from the server reply are
                                            // appended, matched by OnlineTheme equality, so themes
                                            // already on the device stay listed.
                                            for (OnlineTheme theme : downloadedThemes) {
                                                if (!list.contains(theme)) {
                                                    list.add(theme);
                                                }
                                            }
                                            // 缓存所有主题数据
                                            List<OnlineTheme> copy = new ArrayList<>();
                                            // The copy is taken before the callback, so adding or
                                            // removing entries in list inside the callback does
                                            // not alter what is stored.
                                            copy.addAll(list);
                                            if(callback != null){
                                                callback.onLoadThemes(list);
                                            }
                                            ThemeSyncStorage.markSyncedThemesAll(context, copy);

                                        }else{
                                            // 没有更新到数据
                                            if(callback != null) {
                                                callback.onLoadThemesFail();
                                            }
                                        }
                                    }
                                });
                            }else{
                                notifyFailure(callback);
                            }
                        } catch (JSONException e) {
                            notifyFailure(callback);
                        }
                    }else {
                        notifyFailure(callback);
                    }
                    allLoading = false;
                }
            });
        }
    }

    /**
     * Same cache-then-network flow as getAllThemes, but keyed by sort id: the cached list, its
     * timestamp and the in-flight flag are all per tag.
     */
    public static void getThemeByTag(final Context context, int tag, final ThemeSyncCallback callback){
        if(context == null){
            return;
        }
        // 如果上次联网同步的主题数据仍在有效期内
        if(System.currentTimeMillis() - ThemeSyncStorage.getThemeSyncTime(context, tag) <= ThemeSyncManager.EXPIRE_TIME){
            // 数据缓存有效，直接读取
            callback.onLoadThemes(ThemeSyncStorage.getSyncedThemeList(context, tag));
        }
        else{
            // Reached only once this tag's cache is expired or missing. A request already running
            // for this tag makes the call return silently.
            if(tagLoading.get(tag)){
                return;
            }
            tagLoading.put(tag, true);
            // 数据缓存需要更新了，重新进行加载新数据
            ThemeNetwork.requestThemeByTag(context, ThemeNetwork.getRemoteUrl(), tag, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    notifyFailure(callback);
                    tagLoading.put(tag, false);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(HttpURLConnection.HTTP_OK == response.code()) {
                        String result = response.body().string();
                        try {
                            JSONObject object = new JSONObject(result);
                            JSONObject status = object.getJSONObject("status");
                            int code = status.optInt("code");
                            // A nonzero code, missing data or a JSON error here is reported to the
                            // caller as a failure.
                            if(code == 0 && !object.isNull("data")) {
                                // toString turns the parsed JSON value back into text, so Gson can
                                // map it to OnlineTheme objects inside the posted runnable.
                                final String data = object.opt("data").toString();
                                // 对构造的数据进行处理
                                UiThread.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // A null or missing data field is reported as a failure
                                        // before reaching here.
                                        final List<OnlineTheme> themes = new Gson().fromJson(data, new TypeToken<List<OnlineTheme>>() {
                                        }.getType());
                                        // 添加上之前下载过的主题
                                        List<OnlineTheme> downloadedThemes = ThemeSyncStorage.getDownloadedThemeList(context);
                                        for (OnlineTheme theme : downloadedThemes) {
                                            // Themes recorded as downloaded but absent from the
                                            // reply are appended before delivery and are stored
                                            // together with the list.
                                            if (!themes.contains(theme)) {
                                                themes.add(theme);
                                            }
                                        }
                                        if(callback != null) {
                                            callback.onLoadThemes(themes);
                                        }
                                        // 缓存新主题数据
                                        ThemeSyncStorage.markSyncedThemes(context, themes, tag);
                                    }
                                });
                            }else{
                                notifyFailure(callback);
                            }
                        } catch (JSONException e) {
                            notifyFailure(callback);
                        }
                    }else {
                        notifyFailure(callback);
                    }
                    tagLoading.put(tag, false);
                }
            });
        }
    }

    /**
     * Posts the failure through UiThread.runOnUiThread, the same route successful lists take; a
     * null callback is ignored.
     */
    private static void notifyFailure(final ThemeSyncCallback callback) {
        UiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.onLoadThemesFail();
                }
            }
        });
    }
}
