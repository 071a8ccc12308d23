/*
 * Starts a request for every listed network that has an id, all at once, then lets the base class
 * show the first ready one in list order. Each started request sets a pending flag. finishLoad
 * clears loading and fires onAdLoadEnd only after every started request has loaded or failed. Open
 * events clear the load time or the ad reference, so a shown ad is not reported as ready again.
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

public class PriorityInterstitialAd extends InterstitialAdBase {
    
    /**
     * Reset by tryLoad. Once a failed flag is set, later errors from the same network in that pass
     * are ignored, so finishLoad is not run again for them.
     */
    private Boolean admobFailed = false;
    private Boolean fbFailed = false;

    class FacebookListener implements InterstitialAdListener {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (ad == fbAd) {
                Logger.e("IntersAdv", placementId + "  fb opened(P)");
                // A zero load time makes isFbReady false, so this ad cannot be shown a second
                // time.
                fbLoadedTime = 0;
                if (callback != null) {
                    callback.onFbOpend();
                }
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Logger.d("IntersAdv", placementId + "  fb dismiss(P)");
            // update last dismissTime.
            InterstitialAdBase.lastDismissTime = System.currentTimeMillis();
            if (callback != null) {
                callback.onFbClosed();
            }
            // The displayed ad is destroyed in every case, but fbAd is cleared only if it still
            // points to that ad. If a later load has replaced it, the newer ad is kept.
            ad.destroy();
            if (ad == fbAd) {
                fbAd = null;
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if ( ! fbFailed) {
                Logger.e("IntersAdv", placementId + "  fb onError(P):" + adError.getErrorCode());
                fbFailed = true;
                fbPending = false;
                finishLoad();
            } 
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (ad == fbAd) {
                Logger.e("IntersAdv", placementId + "  fb LOADED(P)");
                fbPending = false;
                fbLoadedTime = System.currentTimeMillis();
                finishLoad();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.d("IntersAdv", placementId + "  fb clicked(P)");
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
                Logger.e("IntersAdv", placementId + "  admob fail(P):" + i);
                admobFailed = true;
                admobPending = false;
                finishLoad();
            }
        }

        @Override
        public void onAdLoaded() {
            Logger.e("IntersAdv", placementId + "  admob LOADED(P)");
            admobPending = false;
            admobLoadedTime = System.currentTimeMillis();
            finishLoad();
        }

        @Override
        public void onAdOpened() {
            Logger.e("IntersAdv", placementId + "  admob opened(P)");
            // Dropping the reference makes isAdmobReady false, so the opened ad is not offered
            // again and the next tryLoad is not blocked by it.
            admobAd = null;
            if (callback != null) {
                callback.onAdmobOpened();
            }
        }

        @Override
        public void onAdClosed() {
            Logger.d("IntersAdv", placementId + "  admob dismiss(P)");
            InterstitialAdBase.lastDismissTime = System.currentTimeMillis();
            if (callback != null) {
                callback.onAdmobClosed();
            }
        }

        @Override
        public void onAdLeftApplication() {
            Logger.d("IntersAdv", placementId + "  admob clicked(P)");
            if (callback != null) {
                callback.onAdmobClicked();
            }
        }

    }


    /**
     * loading spans one tryLoad pass. The pending flags mark which network requests are still
     * outstanding within that pass.
     */
    private boolean loading = false;
    boolean fbPending = false;
    boolean admobPending = false;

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
                // The flag is set only after loadAd returns. If context is null, no request starts
                // and the flag stays false, so finishLoad is not held back.
                fbPending = true;
            }
        } catch (Exception e) {
            fbPending = false;
            finishLoad();
        }
    }

    // reports the end of loading once no network request is pending
    private void finishLoad() {
        // For example, with facebook then admob both started, facebook loading first leaves
        // admobPending true, so nothing fires until admob loads or fails.
        if (! fbPending && ! admobPending) {
            Logger.e("IntersAdv", placementId + "  Advance LoadEnd(P)");
            loading = false;
            if (callback != null) {
                callback.onAdLoadEnd();
            }
        }
    }

    private void loadAdmob(String placementId) {
        admobAd = new InterstitialAd(context);
        admobAd.setAdUnitId(placementId);
        admobAd.setAdListener(new AdmobListener());
        // The flag is set before the request so that the catch below can clear it and still finish
        // the pass.
        admobPending = true;
        if (!admobAd.isLoading() && !admobAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            try {
                admobAd.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
                admobPending = false;
                finishLoad();
            }
        }
    }

    private void startLoad(){

        try {
            // Any exception in this block is swallowed, and the finishLoad call after it still
            // runs.
            Logger.e("IntersAdv", placementId + "  startLoad(P) prList = " + AdPriorityProvider.getPriorityString(priorities));
            for (String adMode : priorities) {

                if ("facebook".equalsIgnoreCase(adMode)) {

                    String adId = nextFbId(context);
                    if (!TextUtils.isEmpty(adId)) {
                        Logger.e("IntersAdv", placementId + "  facebook load(P)");
                        loadFacebook(adId);
                    }

                } else if ("admob".equalsIgnoreCase(adMode)) {

                    String adId = nextAdmobId(context);
                    if (!TextUtils.isEmpty(adId)) {
                        Logger.e("IntersAdv", placementId + "  admob load(P)");
                        loadAdmob(adId);
                    }

                }

            }

        }catch (Exception ignored){
            
        }
        // This call is needed when nothing was started, as with an empty list or no ids, since no
        // listener would then call finishLoad. While requests are pending it does nothing.
        finishLoad();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean tryLoad() {
        // A ready ad or a pass in progress skips the reload. In that case priorities, flags and
        // load times are left as they are.
        if (! loading && ! isReady2Show()) {
            Logger.e("IntersAdv", "loadAd(P)");
            loading = true;

            priorities = AdPriorityProvider.initInstance().getPriorityList(context, placementId);

            admobFailed = false;
            fbFailed = false;
            admobPending = false;
            fbPending = false;
            // This runs after the flags are reset, so startLoad and finishLoad see a clean pass.
            resetLoadedTime();
            startLoad();
            return true;
        } else {
            Logger.e("IntersAdv", placementId + "  skipLoadAd(P), cause isLoading is " + loading + ", or isVip, or isReady");
            return false;
        }
    }
}
