/*
 * Manages one interstitial ad for the download flow as a process-wide singleton wrapping
 * InterstitialLoader. tryLoad starts a load only when remote config allows it, the stored entry
 * count exceeds the configured limit, and enough minutes have passed since the last show; tryShow
 * then shows the ad if it has loaded. When the ad opens, the loader reference is dropped and the
 * show time is stored, so the next tryLoad builds a new loader and the gap restarts. Music that
 * was playing is paused while the ad is open and resumed when it closes.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;

import free.tube.music.player.cloud.downloader.ads.AdUnitIds;
import free.tube.music.player.cloud.downloader.ads.InterstitialLoader;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.remote.Logger;

public class DownloadInterstitialAd extends InterstitialLoader.LoadCallback {
    /**
     * Created lazily by loadInterstitial and cleared in onAdmobOpened, so each shown ad is
     * followed by a fresh loader.
     */
    private InterstitialLoader interstitialAd;
    private final PrefStore prefs;
    private final RemoteConfig adConfig;
    /**
     * Set only when onAdmobOpened paused playback, so onAdmobClosed resumes only music that the ad
     * itself paused.
     */
    private boolean resumeMusicOnClose = false;

    private DownloadInterstitialAd() {
        prefs = PrefStore.getInstance();
        adConfig = RemoteConfig.getInstance();
    }

    /**
     * Synchronized so concurrent calls cannot build two loaders. If the existing ad is already
     * ready, no new load request is sent.
     */
    private synchronized void loadInterstitial(Context context) {
        Logger.e("DlInter", "startLoad");
        if(interstitialAd==null) {
            interstitialAd = new InterstitialLoader();
            // Stores the application context, so the long-lived singleton does not hold onto an
            // Activity.
            interstitialAd.context = context.getApplicationContext();
            AdUnitIds.setIntersAdId(interstitialAd, "INTERS_DL_VG");
            interstitialAd.useVungle = true;
            interstitialAd.vunglePlacement = "DEFAULT-0411251";
            interstitialAd.vungleExtras = new String[]{"DEFAULT-0411251"};
            interstitialAd.setCallback(this);
            interstitialAd.initAd();
        }

        if(interstitialAd.isReady2Show()) {
            Logger.e("DlInter", "startLoad End, cause isReady2Show");
            return;
        }
        Logger.e("DlInter", "startLoad-loadAd");
        interstitialAd.loadAd();
    }

    private static DownloadInterstitialAd instance;
    public static DownloadInterstitialAd getInstance() {
        synchronized (DownloadInterstitialAd.class) {
            if(instance==null) {
                instance = new DownloadInterstitialAd();
            }
        }
        return instance;
    }

    /**
     * False whenever remote config disables the feature, even if an ad is loaded.
     */
    public boolean isReady() {
        return adConfig.enableDlVg()
                && interstitialAd!=null && interstitialAd.isReady2Show();
    }

    @Override
    public void onAdmobClicked() {
        Logger.e("DlInter", "onAdLeftApplication");
    }

    @Override
    public void onAdmobClosed() {
        Logger.e("DlInter", "onAdmobClosed");
        if(resumeMusicOnClose) {
            // Checks the current state first because playOrPause toggles, and calling it on
            // already-playing music would pause it.
            if(!MusicPlayStatusUtil.isMusicPlaying()) {
                PlayerController.getInstance().playOrPause();
            }
        }
        resumeMusicOnClose = false;
    }

    @Override
    public void onAdmobLoaded() {
        Logger.e("DlInter", "onAdmobLoaded");
    }

    /**
     * Dropping the reference here means isReady and tryShow return false until a new tryLoad runs.
     */
    @Override
    public void onAdmobOpened() {
        Logger.e("DlInter", "onAdmobOpened");
        interstitialAd = null;
        prefs.setDlVungleShowTime(System.currentTimeMillis());
        if(MusicPlayStatusUtil.isMusicPlaying()) {
            resumeMusicOnClose = true;
            PlayerController.getInstance().playOrPause();
        } else {
            resumeMusicOnClose = false;
        }
    }

    /**
     * Example: with a limit of 3 and a gap of 30 minutes, an entry count of 4 passes and the gap
     * is 1,800,000 ms, so loading starts only if more than that has passed since the stored show
     * time.
     */
    public void tryLoad(Context context) {
        if(adConfig.enableDlVg()) {
            if(adConfig.isCanDownload()) {
                int enterCt = prefs.getDLEnterCount();
                int limitCt = adConfig.getDlVgLimitEnterCt();
                if(enterCt>limitCt) {
                    long t = System.currentTimeMillis() - prefs.getDlVungleShowTime();
                    long gap = adConfig.getDlVgLimitGapMin() * 60000L;//ms
                    if(t>gap) {
                        loadInterstitial(context);
                    }
                }
            }
        }
    }

    /**
     * Not gated by remote config; it depends only on whether the current loader has an ad loaded.
     */
    public boolean tryShow() {
        boolean ret = false;
        if(interstitialAd!=null && interstitialAd.isAdLoaded()) {
            Logger.e("DlInter", "tryShow SUCCESS!");
            ret = interstitialAd.showAd();
        } else {
            Logger.e("DlInter", "tryShow FAILD!");
        }
        return ret;
    }
}
