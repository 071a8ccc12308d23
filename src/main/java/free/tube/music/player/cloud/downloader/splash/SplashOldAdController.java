/*
 * Shows a cached ad in the older splash layout and decides, from remote config and saved
 * preferences, whether it closes by itself. SplashCache.tryShowOldStyle renders into the ad root,
 * and a show callback stores the AdController. The callback then reveals the overlay, optionally
 * with a 700 ms fade, and waits the configured time before revealing the skip control. After that
 * wait, shouldAutoClose picks a circular countdown or a plain timer, both ending in onAdShowEnd
 * unless an ad was clicked, or else leaves closing to the user and enables back. destroy cancels
 * the pending runnables on the static handler and releases the ad.
 */
package free.tube.music.player.cloud.downloader.splash;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.SplashActivity;
import free.tube.music.player.cloud.downloader.ads.AdController;
import free.tube.music.player.cloud.downloader.ads.loader.AdKey;
import free.tube.music.player.cloud.downloader.helper.SplashCache;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.view.CircleProgressBar;

public class SplashOldAdController extends SplashAdController2 {
    final Activity activity;

    final View skipCountdownRoot;
    final View adView;
    View adRoot;
    final RemoteConfig adConfig;
    final PrefStore prefs;

    /**
     * Once any click callback sets this, neither the countdown nor the timer ends the splash.
     */
    boolean adClicked = false;

    private AdController currentAd = null;
    private Runnable waitShowCloseRunnable = null;

    private CircleProgressBar progressBar;

    public SplashOldAdController(SplashActivity activity, SplashAdListener listener) {
        this.activity = activity;
        this.listener = listener;

        adConfig = RemoteConfig.getInstance();
        prefs = PrefStore.getInstance();

        adView = (((ViewStub) activity.findViewById(R.id.vstub_splash_old_ads)).inflate());
        adView.setVisibility(View.INVISIBLE);

        adRoot = adView.findViewById(R.id.ll_ad_root);

        // The ring starts at the top (-90 degrees), runs counterclockwise and has an animated
        // value of 0, which startCountdownAnim later runs to 100.
        progressBar = adView.findViewById(R.id.splash_cancel_progress);
        progressBar.setAnimStyle(false);
        progressBar.setClockwise(false);
        progressBar.setStartAngle(-90);
        progressBar.setProgress(100);
        progressBar.setProgressAnim(0);

        skipCountdownRoot = adView.findViewById(R.id.layout_skip_countdown_root);
        skipCountdownRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SplashOldAdController.this.listener != null) {
                    SplashOldAdController.this.listener.onSkipClick();
                }
            }
        });
    }

    private void onAdClicked() {
        if (listener != null) {
            listener.onAdsClick();
        }
        adClicked = true;
    }

    private void showAdWithCountdown(boolean fbAd) {
        if (adView == null) {
            return;
        }

        adView.setVisibility(View.VISIBLE);
        // Facebook ads get the skip control right away; other ads get it only when the wait below
        // expires.
        if (fbAd) {
            skipCountdownRoot.setVisibility(View.VISIBLE);
        }

        // Runs on the shared static handler; destroy() removes it.
        waitShowCloseRunnable = new Runnable() {
            @Override
            public void run() {
                skipCountdownRoot.setVisibility(View.VISIBLE);

                if (shouldAutoClose()) {

                    // Facebook ads use the plain timer unless remote config enables their
                    // countdown; other ads always get the animated ring.
                    if (fbAd && !adConfig.enableSplashFbCountdown()) {
                        scheduleAutoClose();
                    } else {
                        startCountdownAnim();
                    }
                } else if (listener != null) {
                    listener.setBackable(true);
                }

            }
        };
        handler.postDelayed(waitShowCloseRunnable, adConfig.getSplashWaitShowCloseTime());
    }

    private void showAd(boolean animate, boolean fbAd) {
        FlurryAgent.logEvent("启动页-showAN");
        if (listener != null) {
            // During the wait, back permission comes from remote config; manual mode may enable it
            // later.
            listener.setBackable(!RemoteConfig.getInstance().disableSplashAdBack());
        }
        // With animate set, the wait starts only when the 700 ms fade ends, so the skip control
        // appears after 700 ms plus the configured wait.
        if (animate) {
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(700);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showAdWithCountdown(fbAd);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            adView.startAnimation(animation);
        } else {
            showAdWithCountdown(fbAd);
        }
    }

    private void startCountdownAnim() {

        // The ring fills over the configured auto-close time, and its end finishes the splash as
        // the timer would.
        progressBar.setAnimationDuration(adConfig.getSplashAutoCloseTime());
        progressBar.setProgressAnim(100);
        progressBar.startCustomAnimation(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!adClicked && listener != null) {
                    listener.onAdShowEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * Kept as one field so destroy can remove exactly this runnable from the shared handler.
     */
    private Runnable autoCloseRunnable = new Runnable() {
        @Override
        public void run() {
            if (!adClicked && listener != null) {
                listener.onAdShowEnd();
            }
        }
    };

    private void scheduleAutoClose() {
        handler.postDelayed(autoCloseRunnable, adConfig.getSplashAutoCloseTime());
    }

    /**
     * Returns false (manual close) only when the daily manual count is below the configured
     * maximum and TimeUtils.isInInstallLimitedRemote returns false. A maximum of 0 or less means
     * always auto close. Example with maximum 3: a stored count of 0 for today gives false and
     * stores 1, then 2, then 3. At count 3 every later call that day returns true.
     */
    private boolean shouldAutoClose() {
        boolean result = false;

        int manualCloseCount = adConfig.getSplashManualCloseCount();
        if (manualCloseCount > 0) {
            long lastManualCloseTime = prefs.getLong("splash_last_manual_close_time", 0);
            int clickCount = prefs.getInt("splash_last_manual_close_count", 0);
            // A count saved on an earlier day is treated as 0, so the limit applies per day as
            // TimeUtils.isSameToady judges it.
            if (!TimeUtils.isSameToady(lastManualCloseTime)) {
                clickCount = 0;
            }
            Logger.d("RedTube", "manualCloseCount:" + clickCount + ", manualMaxtime:" + manualCloseCount);
            if (clickCount >= manualCloseCount) {   // 手动关闭次数达到规定上限，则每次都直接执行倒计时关闭
                Logger.d("RedTube", "isAdAutoClose: true, cause over maxCount");
                return true;
            } else if (!TimeUtils.isInInstallLimitedRemote(adConfig.getSplashManualCloseLimitHour())) {
                // The count grows whenever manual mode is chosen, whether or not the user then
                // closes the ad.
                prefs.setLong("splash_last_manual_close_time", System.currentTimeMillis());
                prefs.setInt("splash_last_manual_close_count", ++clickCount);
                Logger.e("RedTube", "isAdAutoClose: false!");
                return result;
            } else {
                Logger.d("RedTube", "isAdAutoClose: true, cause not arrive install preday.");
            }
        } else {
            Logger.d("RedTube", "isAdAutoClose: true, cause maxtime is 0(Disabled).");
        }

        Logger.d("RedTube", "isAdAutoClose: true, cause DEFAULT!");
        return true;
    }

    @Override
    public void destroy() {
        // Removing a runnable that was never posted has no effect, so this is done
        // unconditionally.
        handler.removeCallbacks(autoCloseRunnable);
        if (waitShowCloseRunnable != null) {
            handler.removeCallbacks(waitShowCloseRunnable);
            waitShowCloseRunnable = null;
        }
        if (currentAd != null) {
            currentAd.finitAd();
            currentAd = null;
        }
    }

    /**
     * Static, so it is shared by all instances and bound to the looper of the thread that first
     * initialises this class; runnables posted to it outlive the controller unless destroy removes
     * them.
     */
    private static Handler handler = new Handler();

    @Override
    public boolean showCachedAd(final boolean animate) {
        boolean result = SplashCache.getInstance().tryShowOldStyle(activity, adRoot, new AdController.AdCallback() {
            @Override
            public void onAdmobOpened(AdKey key) {
                onAdClicked();
            }

            @Override
            public void onAdmobOtherOpened() {
                onAdClicked();
            }

            @Override
            public void onAdmobShow(AdKey key, UnifiedNativeAd unifiedNativeAd, AdController adCtroller) {
                currentAd = adCtroller;
                adCtroller.showAdmobLayout();
                showAd(animate, false);
            }

            @Override
            public void onAdmobOtherShow(AdController adCtroller) {
                currentAd = adCtroller;
                adCtroller.showAdmobLayout();
                showAd(animate, false);
            }

            @Override
            public void onFbShow(AdController adCtroller) {
                currentAd = adCtroller;
                adCtroller.showFbLayout();
                showAd(animate, true);
            }

            @Override
            public void onFbClicked() {
                onAdClicked();
            }
        });
        return result;
    }
}
