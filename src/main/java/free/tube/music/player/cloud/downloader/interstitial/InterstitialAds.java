/*
 * Process-wide singleton that forwards loading and showing to the AdScheduler singleton. tryShow
 * returns the container whose ad was shown, or null when no ad could be shown.
 */
package free.tube.music.player.cloud.downloader.interstitial;

import android.content.Context;

public class InterstitialAds {
    private static InterstitialAds instance;

    private InterstitialAds() {
    }

    public static InterstitialAds getInstance() {
        synchronized (InterstitialAds.class) {
            if (instance == null) {
                instance = new InterstitialAds();
            }
        }
        return instance;
    }

    public void loadAll(Context context) {
        AdScheduler.getInstance().tryLoadAll(context);
    }

    public AdContainer tryShow(InterstitialAdBase.InterstitialAdCallback callback) {
        return AdScheduler.getInstance().tryShow(callback);
    }

}
