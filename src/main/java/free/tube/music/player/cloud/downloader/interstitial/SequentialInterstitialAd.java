/*
 * Loads the placement's networks one at a time in priority order. loadAt starts the network at
 * currentIndex, and each load or failure callback moves on to the next index, so every listed
 * network is tried even after one succeeds. When the index passes the end of the list, the pass
 * ends by clearing loading and calling onAdLoadEnd. The base class then shows the first ready
 * network in list order, and open events clear the load time or ad so it is not offered twice.
 */
package free.tube.music.player.cloud.downloader.interstitial;

import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import free.tube.music.player.cloud.downloader.ads.AdPriorityProvider;
import free.tube.music.player.cloud.downloader.remote.Logger;

public class SequentialInterstitialAd extends InterstitialAdBase {

    /**
     * Reset per tryLoad. A network's second error in the same pass is ignored, so it cannot
     * advance the index twice.
     */
    private Boolean admobFailed = false;
    private Boolean fbFailed = false;
    /**
     * Index into priorities of the network being loaded. loadAt stores its argument here, so the
     * callbacks' ++currentIndex continues from it.
     */
    private int currentIndex;

    class FacebookListener implements InterstitialAdListener {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (ad == fbAd) {
                Logger.e("IntersAdv", placementId + "  fb opened(Q)");
                // A zero load time makes the fb ad count as not ready, so it is not shown again.
                fbLoadedTime = 0;
                if (callback != null) {
                    callback.onFbOpend();
                }
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Logger.d("IntersAdv", placementId + "  fb dismiss(Q)");
            if (callback != null) {
                callback.onFbClosed();
            }
            // The displayed ad is always destroyed, but fbAd is cleared only if it still points to
            // that ad.
            ad.destroy();
            if (ad == fbAd) {
                fbAd = null;
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if ( ! fbFailed) {
                Logger.e("IntersAdv", placementId + "  fb onError:" + adError.getErrorCode());
                fbFailed = true;
                loadAt(++currentIndex);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (ad == fbAd) {
                Logger.e("IntersAdv", placementId + "  fb LOADED(Q)");
                fbLoadedTime = System.currentTimeMillis();
                // A successful load still advances, so the next network in the list is loaded as
                // well.
                loadAt(++currentIndex);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.d("IntersAdv", placementId + "  fb clicked(Q)");
            if (callback != null) {
                callback.onFbClicked();
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

    }

    class AdmobListener extends AdListener {
        @Override
        public void onAdFailedToLoad(int i) {
            if ( ! admobFailed) {
                Logger.e("IntersAdv", placementId + "  admob fail(Q):" + i);
                admobFailed = true;
                loadAt(++currentIndex);
            }
        }

        @Override
        public void onAdLoaded() {
            Logger.e("IntersAdv", placementId + "  admob LOADED(Q)");
            admobLoadedTime = System.currentTimeMillis();
            loadAt(++currentIndex);
        }

        @Override
        public void onAdOpened() {
            Logger.e("IntersAdv", placementId + "  admob opened(Q)");
            // Clearing the reference makes isAdmobReady false for the shown ad.
            admobAd = null;
            if (callback != null) {
                callback.onAdmobOpened();
            }
        }

        @Override
        public void onAdClosed() {
            Logger.d("IntersAdv", placementId + "  admob dismiss(Q)");
            if (callback != null) {
                callback.onAdmobClosed();
            }
        }

        @Override
        public void onAdLeftApplication() {
            Logger.d("IntersAdv", placementId + "  admob clicked(Q)");
            if (callback != null) {
                callback.onAdmobClicked();
            }
        }

    }


    private boolean loading = false;

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean tryLoad() {
        if (! loading && ! isReady2Show()) {
            Logger.e("IntersAdv", "loadAd(Q)");
            loading = true;
            // The index and priorities are reset here, so each pass starts from the first listed
            // network.
            currentIndex = 0;
            priorities = AdPriorityProvider.initInstance().getPriorityList(context, placementId);

            admobFailed = false;
            fbFailed = false;
            resetLoadedTime();
            loadAt(currentIndex);
            return true;
        } else {
            Logger.e("IntersAdv", placementId + "  skipLoadAd(Q), cause isLoading is " + loading + ", or isVip, or isReady");
            return false;
        }
    }

    // loads the network at the given priority index, moving on to the next one when it has no id
    private void loadAt(int currentIndex) {
        this.currentIndex = currentIndex;
        try {

            // For example, with the list admob, facebook: admob loads and calls loadAt(1), which
            // starts facebook; its load calls loadAt(2), and 2 is not below the size, so the pass
            // ends below. A null list throws here and is caught, which also ends the pass.
            if (currentIndex < priorities.size()) {
                String adMode;
                try {
                    adMode = priorities.get(currentIndex);
                }catch (Exception e){
                    // A failed lookup becomes "none", which matches no network and is skipped by
                    // the final else branch.
                    adMode = "none";
                }
                Logger.e("IntersAdv", placementId + "  selectAd(Q) currentIndex = " + currentIndex + " adMode = " + adMode);
                if ("facebook".equalsIgnoreCase(adMode)) {

                    String adId = nextFbId(context);
                    if (!TextUtils.isEmpty(adId)) {
                        Logger.e("IntersAdv", placementId + "  facebook load(Q)");
                        loadFacebook(adId);
                    } else {
                        // A network with no id is skipped at once, without waiting for a callback.
                        loadAt(currentIndex + 1);
                    }

                } else if ("admob".equalsIgnoreCase(adMode)) {

                    String adId = nextAdmobId(context);
                    if (!TextUtils.isEmpty(adId)) {
                        Logger.e("IntersAdv", placementId + "  admob load(Q)");
                        loadAdmob(adId);
                    } else {
                        loadAt(currentIndex + 1);
                    }

                } else {
                    loadAt(currentIndex + 1);
                }
                // Without this return, every nested call would fall through and report the end of
                // load again.
                return;
            }
        } catch (Exception e) {
        }
        Logger.e("IntersAdv", placementId + "  Advance LoadEnd(Q)");
        loading = false;
        if (callback != null) {
            callback.onAdLoadEnd();
        }
    }

    private void loadFacebook(String placementId) {
        if (fbAd != null) {
            fbAd.destroy();
            fbAd = null;
        }
        try {
            if (context != null) {
                fbAd = new com.facebook.ads.InterstitialAd(context, placementId);
                fbAd.setAdListener(new FacebookListener());
                fbAd.loadAd();
            }
        } catch (Exception e) {
            // A setup failure moves on to the next network, so the sequence does not stall.
            loadAt(++currentIndex);
        }
    }

    private void loadAdmob(String placementId) {
        admobAd = new InterstitialAd(context);
        admobAd.setAdUnitId(placementId);
        admobAd.setAdListener(new AdmobListener());
        if (!admobAd.isLoading() && !admobAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            try {
                admobAd.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
                // As with the fb ad, a request that throws advances to the next index.
                loadAt(++currentIndex);
            }
        }
    }
}
