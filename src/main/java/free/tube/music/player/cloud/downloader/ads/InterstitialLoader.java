package free.tube.music.player.cloud.downloader.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One AdMob interstitial for a placement (AdUnitIds.setIntersAdId fills the id). A loaded ad
 * counts as ready for one hour.
 */
public class InterstitialLoader extends AdPlacementExt {

    public static class LoadCallback {
        public void onAdmobLoaded() {
        }

        public void onAdmobOpened() {
        }

        public void onAdmobClosed() {
        }

        public void onAdmobClicked() {
        }
    }

    public Context context;
    // Vungle settings; no Vungle SDK or mediation adapter is in the build, so they are only kept.
    public boolean useVungle;
    public String vunglePlacement;
    public String[] vungleExtras;

    private LoadCallback callback;
    private InterstitialAd admobAd;
    private long loadedTime = 0;

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Creates the AdMob interstitial with the next AdMob id; an empty id leaves it unset, so
     * nothing loads.
     */
    public void initAd() {
        String adUnitId = nextAdmobId(context);
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        admobAd = new InterstitialAd(context);
        admobAd.setAdUnitId(adUnitId);
        admobAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loadedTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onAdmobLoaded();
                }
            }

            @Override
            public void onAdOpened() {
                loadedTime = 0;
                if (callback != null) {
                    callback.onAdmobOpened();
                }
            }

            @Override
            public void onAdClosed() {
                if (callback != null) {
                    callback.onAdmobClosed();
                }
            }

            @Override
            public void onAdLeftApplication() {
                if (callback != null) {
                    callback.onAdmobClicked();
                }
            }
        });
    }

    public void loadAd() {
        if (admobAd != null && !admobAd.isLoading() && !admobAd.isLoaded()) {
            admobAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public boolean isAdLoaded() {
        return admobAd != null && admobAd.isLoaded();
    }

    public boolean isReady2Show() {
        return isAdLoaded() && System.currentTimeMillis() - loadedTime < 3600000L;
    }

    public boolean showAd() {
        if (isAdLoaded()) {
            admobAd.show();
            return true;
        }
        return false;
    }
}
