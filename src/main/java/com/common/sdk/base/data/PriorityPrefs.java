/*
 * Static wrapper around the private shared preferences file "ADPRIORITY". setContext must run
 * before any getter or setter, because every call goes through appContext. Writes use commit, so
 * each setter writes to disk before returning, and its success result is ignored.
 */
package com.common.sdk.base.data;

import android.content.Context;
import android.content.SharedPreferences;

public class  PriorityPrefs {


    private static Context appContext;

    public static boolean getBoolean(String key, boolean defValue) {
        return getSharedPreference().getBoolean(key, defValue);
    }

    public static long getLong(String key, long defValue){
        return getSharedPreference().getLong(key, defValue);
    }

    /**
     * 获取SharedPreferences对象
     *
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPreference() {
        // Mode 0 is Context.MODE_PRIVATE; if setContext was never called, appContext is null and
        // this throws NullPointerException.
        return appContext.getSharedPreferences("ADPRIORITY", 0);
    }

    public static String getString(String key, String defValue) {
        return getSharedPreference().getString(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        getSharedPreference().edit().putBoolean(key, value).commit();
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static void setLong(String key, Long value){
        getSharedPreference().edit().putLong(key, value).commit();
    }

    public static void setString(String key, String value) {
        getSharedPreference().edit().putString(key, value).commit();
    }

}
