/*
 * Launch screen that plays an intro animation and then shows either the terms of service or a
 * cached splash ad, before moving on to the main screen. The terms are shown until the user has
 * agreed to them. The ad controller variant is chosen once in onCreate by a random roll against a
 * remote percentage. The end of the animation drives the next step: the terms, a ready ad, or a
 * 700 ms wait for the ad cache before giving up. Most exits go through goNextPage, which opens the
 * main screen unless the intent says the splash was passed through, and then finishes.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.common.sdk.base.tracking.ChannelTracker;
import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.event.AppExitEvent;
import free.tube.music.player.cloud.downloader.helper.SplashCache;
import free.tube.music.player.cloud.downloader.helper.StatsHelper;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.splash.SplashAdController;
import free.tube.music.player.cloud.downloader.splash.SplashAdController2;
import free.tube.music.player.cloud.downloader.splash.SplashAnimController;
import free.tube.music.player.cloud.downloader.splash.SplashFirstAdController;
import free.tube.music.player.cloud.downloader.splash.SplashOldAdController;
import free.tube.music.player.cloud.downloader.splash.TermsOfServiceController;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity implements SplashAnimController.OnAnimEndListener,
        SplashAdController2.SplashAdListener, TermsOfServiceController.OnInitialEndListener {

    private PrefStore appPreferences;
    private TermsOfServiceController termsHelper = null;
    private SplashAdController2 adController;
    /**
     * Chosen in onCreate; picks the old or the current controller type each time an ad controller
     * is created.
     */
    private boolean oldAdSelected = false;
    private Handler handler = new Handler();
    /**
     * Set by the controllers through setBackable; back presses are ignored while both this and the
     * terms check are false.
     */
    boolean backable = false;
    private SplashAnimController splashAnimator;
    /**
     * Set by an ad click; the next onResume treats it as the return from the ad and moves on.
     */
    boolean adClicked = false;

    private void initSplash() {
        splashAnimator = new SplashAnimController(this, handler, this);

        // Once the terms are agreed, a valid cached ad is shown right away. In that case the
        // animation is marked started, so onResume does not run it. Otherwise the cache is asked
        // to load for onAnimEnd to use.
        if (appPreferences.isTermsServiceAgree()) {
            //check and show
            if (SplashCache.getInstance().isCachedAdValid()) {
                //has ad cache
                adController = oldAdSelected ? new SplashOldAdController(this, this) : new SplashAdController(this, this);
                if (adController.showCachedAd(false)) {
                    splashAnimator.started = true;
                } else {
                    SplashCache.getInstance().tryLoad(this);
                }
            } else {
                SplashCache.getInstance().tryLoad(this);
            }
        } else {
            //show terms of service
            termsHelper = new TermsOfServiceController(this, this);
            splashAnimator.showAllFirst();
        }
    }

    private void goNextPage() {
        // The isFinishing guard keeps several callbacks (ad end, skip, timer, back) from launching
        // the main screen twice.
        if (!isFinishing()) {
            Logger.d("TAG_TEST_SPLASH", "goNextPage");
            if (!isThroughSplash()) {
                ActivityNavigator.toMain(this, true);
            }
            finish();
        }
    }

    private boolean isThroughSplash() {
        boolean isThroughSplash = false;
        try {
            // Defaults to false when the extra is absent or reading it throws.
            isThroughSplash = getIntent().getBooleanExtra("is_through_splash", false);
        } catch (Exception e) {
        }
        return isThroughSplash;
    }

    private void showSplashAd() {
        // Reuses the controller from initSplash when one was made there.
        if (adController == null) {
            adController = oldAdSelected ? new SplashOldAdController(this, this) : new SplashAdController(this, this);
        }
        //showing
        if (!adController.showCachedAd(true)) {
            goNextPage();
        }
    }

    private void showFirstSplashAd() {
        if (adController == null) {
            // In terms mode initSplash never builds an ad controller, so one for the first launch
            // is created here.
            adController = new SplashFirstAdController(this, this);
        }
        //showing
        if (!adController.showCachedAd(true)) {
            goNextPage();
        }
    }


    @Override
    public void onAnimEnd() {
        if (termsHelper != null) {
            //anim end, show terms
            termsHelper.showTerms();
        } else {
            //anim has end, show ad
            if (SplashCache.getInstance().isCachedAdValid()) {
                showSplashAd();
            } else {
                // Gives the ad cache one more chance after 700 ms; if it is still not valid, the
                // screen moves on without an ad.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (SplashCache.getInstance().isCachedAdValid()) {
                            showSplashAd();
                        } else {
                            goNextPage();
                        }
                    }
                }, 700);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing unless this activity or the terms controller allows it. It then moves
        // on if there are no terms or their progress has started, and otherwise falls back to the
        // default back handling.
        if (!backable && (termsHelper == null || !termsHelper.isBackable())) {
            return;
        }
        if (termsHelper == null || termsHelper.isProgressStarted()) {
            goNextPage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setBackable(boolean backable) {
        this.backable = backable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reported before the base class onCreate runs.
        ChannelTracker.onAppLaunch();
        super.onCreate(savedInstanceState);
        registerEvent();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        appPreferences = PrefStore.getInstance();
        appPreferences.setShowSplashTime(System.currentTimeMillis());
        // 判断广告类型
        oldAdSelected = new Random().nextInt(100) < RemoteConfig.getInstance().getSplashOldAdPercent();
        initSplash();

    }

    @Override
    protected void onDestroy() {
        Logger.d("TAG_TEST_SPLASH", "onDestroy");
        super.onDestroy();
        if (termsHelper != null) termsHelper.destroy();
        if (adController != null) {
            adController.destroy();
            adController = null;
        }
        unregisterEvent();
        // Posted after unregistering, so this instance does not receive its own exit event.
        EventBus.getDefault().post(new AppExitEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppExitEvent event) {
        // Finishes when another screen posts the exit event, unless it is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected boolean isPassSplash() {
        return false;
    }

    @Override
    public void onAdShowEnd() {
        goNextPage();
    }

    @Override
    public void onAdsClick() {
        adClicked = true;
    }

    @Override
    public void onInitialEnd() {
        showFirstSplashAd();

    }

    @Override
    public void onSkipClick() {
        goNextPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animation start is posted so it runs after resume completes; it is skipped if an ad
        // already marked it started.
        if (!splashAnimator.started) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    splashAnimator.startAnim();
                }
            });
        }

        // Returning after an ad click moves straight on. The flag is reset on every resume.
        if (adClicked) {
            goNextPage();
        } else {
            FlurryAgent.logEvent("启动页-展示", StatsHelper.getResumeParams(this));
            if (termsHelper != null) {
                FlurryAgent.logEvent("启动页-展示Terms");
            }
        }
        adClicked = false;
    }
}
