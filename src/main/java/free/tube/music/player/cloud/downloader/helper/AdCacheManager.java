/*
 * Keeps at most one preloaded native ad ready for a result screen, held by a lazily created
 * process-wide singleton. tryLoad starts a new load only when no valid ad is cached and none is
 * still loading. tryShow displays the cached ad and then drops the reference, so each loaded ad is
 * shown once and a later tryLoad must fetch a fresh one. isCachedAdValid is the shared gate for
 * both, and it also discards a loaded ad whose time validity has run out.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.app.Activity;
import android.view.View;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.ads.AdController;
import free.tube.music.player.cloud.downloader.remote.Logger;

public class AdCacheManager {
    /**
     * Read and created only inside the class-level lock in getInstance.
     */
    static AdCacheManager instance;
    private AdController cachedAd;

    public static AdCacheManager getInstance() {
        AdCacheManager adCacheManager;
        // Locking on the class makes concurrent first calls agree on a single instance.
        synchronized (AdCacheManager.class) {
            if (instance == null) {
                instance = new AdCacheManager();
            }
            adCacheManager = instance;
        }
        return adCacheManager;
    }

    /**
     * True only for an ad that is both loaded and still time-valid; a loaded but expired ad is
     * cleared here, which lets the next tryLoad replace it.
     */
    public boolean isCachedAdValid() {
        if (this.cachedAd == null || !this.cachedAd.isAdLoaded()) {
            return false;
        }
        if (this.cachedAd.isTimeValid()) {
            return true;
        }
        Logger.e("ShowCache", "clear adManger = null");
        this.cachedAd = null;
        return false;
    }

    public void tryLoad(Activity context) {
        if (isCachedAdValid()) {
            Logger.d("ShowCache", "tryLoad, cacheAd is valid");
        } else if (this.cachedAd == null || !this.cachedAd.isLoading()) {
            Logger.e("ShowCache", "tryLoad, do load");
            this.cachedAd = new AdController();
            // initAd is called before loadAd on the same new controller.
            this.cachedAd.initAd(context, "PLSW_RLT");
            this.cachedAd.loadAd(context, null);
        } else {
            Logger.d("ShowCache", "tryLoad, cacheAd is loading");
        }
    }

    public boolean tryShow(Activity context, View parentView, AdController.AdCallback callback) {
        Logger.d("ShowCache", "tryShow");
        if (!isCachedAdValid()) {
            return false;
        }
        Logger.e("ShowCache", "do show");
        // The second margin is twice the dp16 dimension in pixels, so on a density-2 screen it is
        // 16 * 2 * 2 = 64 px.
        this.cachedAd.setPicMarginPx(0, context.getResources().getDimensionPixelSize(R.dimen.dp16) * 2);
        this.cachedAd.showAd(context, parentView, R.layout.facebook_result_native_ads, R.layout.admob_show_result_native_ads, 0, callback, true);
        Logger.e("ShowCache", "clear adManger = null");
        // Clearing after showing stops the same ad being shown twice.
        this.cachedAd = null;
        return true;
    }
}
