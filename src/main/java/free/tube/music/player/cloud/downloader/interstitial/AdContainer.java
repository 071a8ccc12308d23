/*
 * Holds the interstitial loader for one placement id, starts a fresh loader when asked and shows
 * its ad on request. tryLoadAds rate-limits loads with lastLoadTime and keeps an ad that is still
 * loading or ready. setCallback and show do nothing until a first load has created an ad.
 */
package free.tube.music.player.cloud.downloader.interstitial;

import android.content.Context;

import free.tube.music.player.cloud.downloader.ads.AdUnitIds;
import free.tube.music.player.cloud.downloader.remote.Logger;

public class AdContainer {
    private InterstitialAdBase loadedAd;
    private long lastLoadTime = 0;
    final String placementId;
    public AdContainer(String pl){
        this.placementId = pl;
    }
    public void setCallback(InterstitialAdBase.InterstitialAdCallback callback){
        if(loadedAd != null){
            loadedAd.setCallback(callback);
        }
    }
    public boolean show(){
        return loadedAd != null && loadedAd.showAd();
    }
    public void tryLoadAds(Context context, long timeout, boolean usePriority){
        // check interval
        long now = System.currentTimeMillis();
        // For example, with timeout 30000, the last load at 100000 and now 120000, the gap is
        // 20000 < 30000, so the call returns. lastLoadTime only moves when a load really starts,
        // so a skipped call does not push the window back.
        if(now - lastLoadTime < timeout){
            Logger.e("IntersAdv", placementId + " ContainerLoad skip cause less "+ (timeout/1000) + "s");
            return;
        }
        if(loadedAd != null){
            // skip while an ad is ready or still loading
            if(loadedAd.isReady2Show() || loadedAd.isLoading()){
                Logger.e("IntersAdv", placementId + " ContainerLoad isReady.");
                return;
            }
        }
        loadedAd = usePriority? new PriorityInterstitialAd() : new SequentialInterstitialAd();
        loadedAd.context = context.getApplicationContext();
        AdUnitIds.setIntersAdId(loadedAd, placementId);
        loadedAd.tryLoad();
        lastLoadTime = System.currentTimeMillis();
    }
}
