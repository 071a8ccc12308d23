/*
 * Holds the configuration for theme list syncing. init stores the cache lifetime in the static
 * EXPIRE_TIME, keeps the context only weakly, and passes the credentials to ThemeNetwork. The
 * instance methods then forward to ThemeSyncLoader with that context, while the static helpers
 * read and write ThemeSyncStorage directly and need no initialization.
 */
package com.ixsavo.onlinethemes.api;

import android.content.Context;

import com.ixsavo.onlinethemes.callback.ThemeSyncCallback;
import com.ixsavo.onlinethemes.net.ThemeNetwork;
import com.ixsavo.onlinethemes.sync.ThemeSyncLoader;
import com.ixsavo.onlinethemes.sync.ThemeSyncStorage;
import com.ixsavo.onlinethemes.theme.OnlineTheme;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 主题同步管理
 */

public class ThemeSyncManager {
    /**
     * The default lifetime is 60*60*2*1000 = 7,200,000 ms, which is two hours. ThemeSyncLoader
     * reads this static field, so init changes it for every caller.
     */
    public static long EXPIRE_TIME = 60 * 60 * 2 * 1000l;
    private static ThemeSyncManager sInstance;

    private ThemeSyncManager(){

    }
    public static List<OnlineTheme> getDownloadedThemeList(Context context){
        return ThemeSyncStorage.getDownloadedThemeList(context);
    }

    public static ThemeSyncManager getInstance(){
        synchronized (ThemeSyncManager.class) {
            if(sInstance == null){
                sInstance = new ThemeSyncManager();
            }
        }
        return sInstance;
    }

    public static List<OnlineTheme> getSyncedThemeList(Context context, int sortId){
        return ThemeSyncStorage.getSyncedThemeList(context, sortId);
    }

    public static void markDownloadedTheme(Context context, OnlineTheme theme){
        ThemeSyncStorage.markDownloadedTheme(context, theme);
    }

    /**
     * Set only by init, so init must run before getAllThemes or getThemesByTag. Once the context
     * is collected, get() returns null and the loader returns without calling back.
     */
    private WeakReference<Context> mContext;

    /**
     * 获取所有主题列表
     */
    public void getAllThemes(ThemeSyncCallback callback){
        ThemeSyncLoader.getAllThemes(mContext.get(), callback);
    }

    /**
     * 按类型获取主题列表
     * @param sortId 主题类型
     */
    public void getThemesByTag(int sortId, ThemeSyncCallback callback){
        ThemeSyncLoader.getThemeByTag(mContext.get(), sortId, callback);
    }

    /**
     * 初始化主题框架
     * @param context 上下文
     * @param expireTime 网络主题列表缓存的有效期，
     *                   如果超过该有效期，直接从网络读取新的主题列表
     *                   如果距离上次读取的时间没超过该有效期，直接返回之前缓存的主题列表
     */
    public void init(Context context, String appId, String tid, String appKey, String appSign, long expireTime, boolean debug){
        EXPIRE_TIME = expireTime;
        mContext = new WeakReference<>(context);
        ThemeNetwork.initHttpConfig(appId, tid, appKey, appSign, debug);
    }

}
