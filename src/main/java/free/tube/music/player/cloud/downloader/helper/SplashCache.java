/*
 * Keeps at most one splash-screen AdController in a process-wide instance, so an ad can be loaded
 * early and shown later. tryLoad and tryLoadFirst start a load only when no valid ad is cached and
 * none is loading. Each tryShow variant shows the cached ad with its own layouts and then drops
 * it. isCachedAdValid discards a loaded ad whose time has run out, so the next load makes a fresh
 * controller.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.app.Activity;
import android.view.View;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.ads.AdController;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

public class SplashCache {
    private static final String TAG = "SplashCache";
    /**
     * Created lazily by getInstance.
     */
    static SplashCache instance;
    /**
     * Null when nothing is cached, and set back to null after a show or after expiry.
     */
    private AdController splashAd;

    private void loadSplashAd(Activity activity, String type, AdController.AdCallback callback, boolean writeLimit) {
        // writeLimit is true only on the first-splash path, which skips the remote install-time
        // limit. Otherwise nothing loads while isInInstallLimitedRemote reports true for
        // getSplashNoanLimit.
        if (writeLimit || !TimeUtils.isInInstallLimitedRemote(RemoteConfig.getInstance().getSplashNoanLimit())) {
            if (isCachedAdValid()) {
                Logger.d(TAG, "tryLoad, cache is valid");
            } else if (this.splashAd == null || !this.splashAd.isLoading()) {
                Logger.e(TAG, "tryLoad, do load");
                this.splashAd = new AdController();
                this.splashAd.initAd(activity, type);
                // The callback is null on the tryLoad path.
                this.splashAd.loadAd(activity, callback);
            } else {
                Logger.d(TAG, "tryLoad, cache is loading");
            }
        } else {
            Logger.d(TAG, "tryLoad, in noanLimit");
        }
    }

    public static SplashCache getInstance() {
        if (instance == null) {
            instance = new SplashCache();
        }
        return instance;
    }

    public boolean isCachedAdValid() {
        boolean res = this.splashAd != null && this.splashAd.isAdLoaded();
        if (!res) {
            return res;
        }
        if (this.splashAd.isTimeValid()) {
            return res;
        }
        // the loaded ad has expired, drop it
        Logger.e(TAG, "clear adManger = null");
        // Dropping the expired controller lets the next loadSplashAd create a new one.
        this.splashAd = null;
        return false;
    }

    public void tryLoad(Activity activity) {
        loadSplashAd(activity, "SPLASH", null, false);
    }

    public void tryLoadFirst(Activity activity, AdController.AdCallback callback) {
        loadSplashAd(activity, "SPLASH_F", callback, true);
    }

    /**
     * Returns false without showing anything when no valid ad is cached, so the caller can go on
     * without one.
     */
    public boolean tryShow(Activity activity, View view, AdController.AdCallback callback) {
        Logger.d(TAG, "tryShow");
        if (!isCachedAdValid()) {
            return false;
        }
        Logger.e(TAG, "do show");
        this.splashAd.showAd(activity, view, R.layout.facebook_splash_native_ads, R.layout.admob_splash_native_ads, R.layout.mp_splash_native_ads, callback, true);
        Logger.e(TAG, "clear manger = null");
        // Cleared after showing so the same ad is never shown twice and the next tryLoad loads a
        // new one.
        this.splashAd = null;
        return true;
    }

    /**
     * Works like tryShow, using the first-splash layouts.
     */
    public boolean tryShowFirst(Activity activity, View view, AdController.AdCallback callback) {
        Logger.d(TAG, "tryShow_1st");
        if (!isCachedAdValid()) {
            return false;
        }
        Logger.e(TAG, "do show");
        this.splashAd.showAd(activity, view, R.layout.facebook_splash_f_native_ads, R.layout.admob_sft_native_ads, R.layout.mp_splash_native_ads, callback, true);
        Logger.e(TAG, "clear manger = null");
        this.splashAd = null;
        return true;
    }

    /**
     * Works like tryShow, using the old-style Facebook and AdMob layouts.
     */
    public boolean tryShowOldStyle(Activity activity, View view, AdController.AdCallback callback) {
        Logger.d(TAG, "tryShow");
        if (!isCachedAdValid()) {
            return false;
        }
        Logger.e(TAG, "do show");
        this.splashAd.showAd(activity, view, R.layout.facebook_splash_native_old_ads, R.layout.admob_splash_native_old_ads, R.layout.mp_splash_native_ads, callback, true);
        Logger.e(TAG, "clear manger = null");
        this.splashAd = null;
        return true;
    }
}
