/*
 * Lazily creates one store over a private SharedPreferences file of the application and reads or
 * writes int values by key; MagicAdManager keeps each ad id's use count here. setInt uses apply,
 * so the value is visible at once while the disk write happens later.
 */
package free.tube.music.player.cloud.downloader.ads.loader;

import android.content.Context;
import android.content.SharedPreferences;

import free.tube.music.player.cloud.downloader.ApplicationEx;

public class PrefsStore {

    private final SharedPreferences prefs;

    private static PrefsStore instance;

    private PrefsStore() {
        prefs = ApplicationEx.getInstance().getSharedPreferences("com.amtest.key", Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance() {
        synchronized (PrefsStore.class) {
            if (instance == null) {
                instance = new PrefsStore();
            }
            return instance;
        }
    }


    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }


    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

}
