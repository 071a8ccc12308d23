/*
 * Persists theme lists as Gson JSON in private SharedPreferences files. There is one file per sort
 * id plus an all-themes file, each holding a json list and a date in milliseconds, and a separate
 * file for themes marked as downloaded. Readers return an empty list when nothing is stored. The
 * date defaults to -1, which ThemeSyncLoader treats as expired.
 */
package com.ixsavo.onlinethemes.sync;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixsavo.onlinethemes.theme.OnlineTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络同步的主题列表与已下载主题记录的本地存取
 */
public class ThemeSyncStorage {


    /**
     * Returns a newly built list on each call, so callers can append to it; markDownloadedTheme
     * relies on this to add an entry and rewrite the file.
     */
    public static List<OnlineTheme>getDownloadedThemeList(Context context){
        String json = context.getSharedPreferences("ThemeSyncManager-downloadedThemes", Context.MODE_PRIVATE)
                .getString("json", "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<OnlineTheme>>() {
        }.getType());
    }

    /**
     * Searches the cached lists for sort ids 2, 1 and 3 in that order and returns the first theme
     * whose url equals the argument. Themes present only in the all-themes cache are not found,
     * and null means no match.
     */
    public static OnlineTheme getSyncedTheme(Context context, String url){
        List<OnlineTheme> allThemes = getSyncedThemeList(context, 2);
        for (OnlineTheme onlineTheme : allThemes) {
            if(TextUtils.equals(url, onlineTheme.url)){
                return onlineTheme;
            }
        }
        allThemes = getSyncedThemeList(context, 1);
        for (OnlineTheme onlineTheme : allThemes) {
            if(TextUtils.equals(url, onlineTheme.url)){
                return onlineTheme;
            }
        }

        allThemes = getSyncedThemeList(context, 3);
        for (OnlineTheme onlineTheme : allThemes) {
            if(TextUtils.equals(url, onlineTheme.url)){
                return onlineTheme;
            }
        }
        return null;
    }

    public static List<OnlineTheme> getSyncedThemeList(Context context, int sortId) {
        String json = context.getSharedPreferences("ThemeSyncManager-syncedThemes" + sortId, Context.MODE_PRIVATE)
                .getString("json", "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<OnlineTheme>>() {
        }.getType());
    }

    public static List<OnlineTheme> getSyncedThemeListAll(Context context) {
        String json = context.getSharedPreferences("ThemeSyncManager-syncedThemes_all", Context.MODE_PRIVATE)
                .getString("json", "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<OnlineTheme>>() {
        }.getType());
    }

    public static long getThemeSyncTime(Context context, int sortId) {
        return context.getSharedPreferences("ThemeSyncManager-syncedThemes" + sortId, Context.MODE_PRIVATE)
                .getLong("date", -1);
    }

    public static long getThemeSyncTimeAll(Context context) {
        return context.getSharedPreferences("ThemeSyncManager-syncedThemes_all", Context.MODE_PRIVATE)
                .getLong("date", -1);
    }


    /**
     * Appends and rewrites only when the theme is not already present by OnlineTheme equality, so
     * marking the same theme twice leaves one entry.
     */
    public static void markDownloadedTheme(Context context, OnlineTheme theme){
        List<OnlineTheme> downloadedThemeList = getDownloadedThemeList(context);
        if(!downloadedThemeList.contains(theme)){
            downloadedThemeList.add(theme);
            String json = new Gson().toJson(downloadedThemeList);
            context.getSharedPreferences("ThemeSyncManager-downloadedThemes", Context.MODE_PRIVATE)
                    .edit().putString("json", json).apply();
        }
    }

    /**
     * Marks nothing unless the URL matches a theme in a per-sort cache, so a prior tag sync is
     * needed.
     */
    public static void markDownloadedTheme(Context context, String url){
        OnlineTheme syncedTheme = getSyncedTheme(context, url);
        if(syncedTheme != null){
            markDownloadedTheme(context, syncedTheme);
        }
    }

    public static void markSyncedThemes(Context context, List<OnlineTheme> themes, int sortId) {
        String json = new Gson().toJson(themes);
        // Writes the list and the current time in one apply, so the list and the timestamp read by
        // getThemeSyncTime are updated together.
        context.getSharedPreferences("ThemeSyncManager-syncedThemes" + sortId, Context.MODE_PRIVATE)
                .edit().putString("json", json).putLong("date", System.currentTimeMillis()).apply();
    }

    public static void markSyncedThemesAll(Context context, List<OnlineTheme> themes) {
        String json = new Gson().toJson(themes);
        context.getSharedPreferences("ThemeSyncManager-syncedThemes_all", Context.MODE_PRIVATE)
                .edit().putString("json", json).putLong("date", System.currentTimeMillis()).apply();
    }
}
