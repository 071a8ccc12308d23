/*
 * Shows a cached native splash ad in an overlay inflated from a stub and decides when the splash
 * may be left. showCachedAd passes the ad root to SplashCache. When a show callback fires, the
 * controller stores the ad, sets back navigation from remote config, can fade the overlay in, and
 * after a configured wait either schedules an auto-close or enables back. Any ad click marks the
 * ad as clicked, which stops the auto-close notice. destroy removes this instance's pending
 * runnables and releases the shown ad.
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
import free.tube.music.player.cloud.downloader.ads.AdController;
import free.tube.music.player.cloud.downloader.ads.loader.AdKey;
import free.tube.music.player.cloud.downloader.activity.SplashActivity;
import free.tube.music.player.cloud.downloader.helper.SplashCache;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.view.CircleProgressBar;

public class SplashAdController extends SplashAdController2 {

    /**
     * A static Handler shared by all instances; this instance's posted runnables are removed in destroy.
     */
    private static Handler handler = new Handler();
    final Activity activity;

    final RemoteConfig splashConfig;
    final PrefStore preferences;

    private CircleProgressBar progressBar;
    final View adView;
    View adRootView;
    /**
     * Set by onAdClicked; autoCloseRunnable reads it so that a clicked ad does not trigger
     * onAdShowEnd.
     */
    boolean adClicked = false;
    /**
     * The ad controller shown most recently; destroy releases it and clears it.
     */
    private AdController currentAd = null;
    /**
     * Pending post-show check, kept so that destroy can remove it from the shared handler.
     */
    private Runnable waitShowCloseRunnable = null;

    public SplashAdController(SplashActivity activity, SplashAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.splashConfig = RemoteConfig.getInstance();
        this.preferences = PrefStore.getInstance();

        ViewStub adStub = activity.findViewById(R.id.vstub_splash_ads);
        adView = adStub.inflate();
        // The overlay stays INVISIBLE until showAdAfterDelay shows it after an ad is displayed.
        adView.setVisibility(View.INVISIBLE);
        adRootView = adView.findViewById(R.id.ll_ad_root);

        // The skip ring is set to start at the top (-90), run counterclockwise, and begin at
        // progress 100.
        progressBar = adView.findViewById(R.id.splash_cancel_progress);
        progressBar.setAnimStyle(false);
        progressBar.setClockwise(false);
        progressBar.setStartAngle(-90);
        progressBar.setProgress(100);
        progressBar.setProgressAnim(0);

        /**取消按钮*/
        adView.findViewById(R.id.layout_skip_countdown_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip button only notifies the listener; with no listener it does nothing.
                if (SplashAdController.this.listener != null) {
                    SplashAdController.this.listener.onSkipClick();
                }
            }
        });
    }

    @Override
    public boolean showCachedAd(final boolean animate) {
        return SplashCache.getInstance().tryShow(activity, adRootView, new AdController.AdCallback() {
            @Override
            public void onAdmobOpened(AdKey parentKey) {
                onAdClicked();
            }

            @Override
            public void onAdmobOtherOpened() {
                onAdClicked();
            }

            @Override
            public void onAdmobOtherShow(AdController adController) {
                currentAd = adController;
                adController.showAdmobLayout();
                showAd(animate, false);
            }

            @Override
            public void onAdmobShow(AdKey adKey, UnifiedNativeAd unifiedNativeAd, AdController adController) {
                currentAd = adController;
                adController.showAdmobLayout();
                showAd(animate, false);
            }

            @Override
            public void onFbClicked() {
                onAdClicked();
            }

            @Override
            public void onFbShow(AdController adController) {
                currentAd = adController;
                adController.showFbLayout();
                showAd(animate, true);
            }
        });
    }

    /**
     * The listener is told about the click before adClicked is set.
     */
    private void onAdClicked() {
        if (listener != null) {
            listener.onAdsClick();
        }
        adClicked = true;
    }

    /**
     * Posted by scheduleAutoClose; it ends the splash through onAdShowEnd only if the ad has not
     * been clicked and a listener exists.
     */
    private Runnable autoCloseRunnable = new Runnable() {
        @Override
        public void run() {
            if (adClicked == false && listener != null) {
                listener.onAdShowEnd();
            }
        }
    };

    /**
     * Makes the overlay visible, then after getSplashWaitShowCloseTime milliseconds chooses
     * between auto-close and enabling back.
     */
    private void showAdAfterDelay(final boolean isFacebookAd) {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);

            waitShowCloseRunnable = new Runnable() {
                @Override
                public void run() {
                    // On auto-close a second delay follows, so the splash ends after wait time
                    // plus auto-close time; for example, 2000 + 3000 = 5000 ms after the overlay
                    // appears. Otherwise back is enabled so the user can leave manually.
                    if (shouldAutoClose()) {
                        scheduleAutoClose();
                    } else if (listener != null) {
                        listener.setBackable(true);
                    }
                }
            };
            handler.postDelayed(waitShowCloseRunnable, splashConfig.getSplashWaitShowCloseTime());
        }
    }

    private void showAd(boolean animate, final boolean isFacebookAd) {
        FlurryAgent.logEvent("启动页-showAN");
        if (listener != null) {
            // Back is allowed unless remote config turns it off for splash ads; the wait runnable
            // may enable it later.
            listener.setBackable(RemoteConfig.getInstance().disableSplashAdBack() ? false : true);
        }

        // With animate set, the 700 ms fade-in runs first and the delay timers start only when it
        // ends.
        if (animate) {
            AlphaAnimation anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(700);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showAdAfterDelay(isFacebookAd);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            adView.startAnimation(anim);
        } else {
            showAdAfterDelay(isFacebookAd);
        }
    }

    private void scheduleAutoClose() {
        handler.postDelayed(autoCloseRunnable, splashConfig.getSplashAutoCloseTime());
    }

    // Returns false (and counts one manual close for today) only while today's manual closes stay under the remote limit
    private boolean shouldAutoClose() {
        boolean result = true;
        int maxTime = splashConfig.getSplashManualCloseCount();
        // A limit of zero or less turns manual closing off, so the ad always auto-closes.
        if (maxTime > 0) {
            long manualCloseTime = preferences.getLong("splash_last_manual_close_time", 0);
            int manualCloseCount = preferences.getInt("splash_last_manual_close_count", 0);
            // The count resets when the last manual close was not today. For example, with limit
            // 2, a stored count of 2 from yesterday becomes 0, so a manual close is allowed again.
            if (TimeUtils.isSameToady(manualCloseTime) == false) {
                manualCloseCount = 0;
            }
            Logger.d("RedTube", "manualCloseCount:" + manualCloseCount + ", manualMaxtime:" + maxTime);
            if (manualCloseCount >= maxTime) {
                Logger.d("RedTube", "isAdAutoClose: true, cause over maxCount");
                return result;
            } else if (TimeUtils.isInInstallLimitedRemote(splashConfig.getSplashManualCloseLimitHour()) == false) {
                result = false;

                // The time and the raised count are saved before returning, so each false result
                // uses one of today's manual closes; for example, with limit 3, a stored count of
                // 1 becomes 2.
                preferences.setLong("splash_last_manual_close_time", System.currentTimeMillis());

                manualCloseCount += 1;
                preferences.setInt("splash_last_manual_close_count", manualCloseCount);
                Logger.e("RedTube", "isAdAutoClose: false!");
                return result;
            } else {
                Logger.d("RedTube", "isAdAutoClose: true, cause not arrive install preday.");
            }
        } else {
            Logger.d("RedTube", "isAdAutoClose: true, cause maxtime is 0(Disabled).");
        }
        Logger.d("RedTube", "isAdAutoClose: true, cause DEFAULT!");
        return result;
    }

    @Override
    public void destroy() {
        // Removes only this instance's runnables from the shared handler, so after destroy neither
        // onAdShowEnd nor setBackable comes from a pending post. The shown ad is then released
        // with finitAd and cleared.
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
}
