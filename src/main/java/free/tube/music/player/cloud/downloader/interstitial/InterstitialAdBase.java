/*
 * Base for an interstitial that can hold one ad from each of two networks and show whichever is
 * ready first in its priority list. Subclasses fill priorities, the ad fields and their load times
 * in tryLoad, and report progress through isLoading. Setting a load time to 0 makes that network
 * count as not ready, because the age check then fails.
 */
package free.tube.music.player.cloud.downloader.interstitial;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

import free.tube.music.player.cloud.downloader.ads.AdPlacementExt;

import java.util.List;

public abstract class InterstitialAdBase extends AdPlacementExt {
    /**
     * Every method is an empty default, so callers override only the events they need.
     */
    public static class InterstitialAdCallback {
        public void onFbOpend() {
        }

        public void onFbClosed() {
        }

        public void onFbClicked() {
        }

        public void onAdmobOpened() {
        }

        public void onAdmobClicked() {
        }

        public void onAdmobClosed() {
        }

        public void onAdLoadEnd() {
        }
    }

    /**
     * This field is static, so it is shared by every ad instance in the process.
     */
    public static long lastDismissTime = 0;
    protected com.facebook.ads.InterstitialAd fbAd;
    protected InterstitialAd admobAd;
    protected InterstitialAdCallback callback;
    protected long fbLoadedTime = 0;
    protected long admobLoadedTime = 0;
    public Context context;

    protected List<String> priorities;

    public void setCallback(InterstitialAdCallback callback) {
        this.callback = callback;
    }

    // a loaded ad is only shown within one hour of loading
    private boolean isFbReady() {
        return fbAd != null && fbAd.isAdLoaded() && System.currentTimeMillis() - fbLoadedTime < 3600000L;
    }

    private boolean isAdmobReady() {
        return admobAd != null && admobAd.isLoaded() && System.currentTimeMillis() - admobLoadedTime < 3600000L;
    }

    public boolean isReady2Show() {
        return isFbReady() || isAdmobReady();
    }

    public boolean showAd() {
        // Network names match case-insensitively and unknown names are skipped. A null list, or no
        // ready network, gives false.
        if (priorities != null) {
            for (String prId : priorities) {
                if ("facebook".equalsIgnoreCase(prId)) {
                    if (isFbReady()) {
                        fbAd.show();
                        return true;
                    }
                } else if ("admob".equalsIgnoreCase(prId)) {
                    if (isAdmobReady()) {
                        admobAd.show();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected void resetLoadedTime() {
        admobLoadedTime = 0L;
        fbLoadedTime = 0L;
    }

    public abstract boolean tryLoad();

    public abstract boolean isLoading();
}
