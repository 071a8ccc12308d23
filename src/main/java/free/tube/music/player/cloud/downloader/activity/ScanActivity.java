/*
 * Runs a staged music-scan screen: a timed progress run up to 50, a local-music update request,
 * then a second progress run to 100 once a LocalMusicResult with state 1 arrives. A chain of flip,
 * fade and slide animations follows, ending in the song count and a native ad. Worker threads only
 * sleep and post to the main-thread handler, which makes every view change. Each animation's end
 * listener starts the next step, and stage records how far the chain got for the back-press
 * analytics. The ad appears only once it has loaded and the result has slid in, in either order.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.ads.AdController2;
import free.tube.music.player.cloud.downloader.ads.AdUnitIds;
import free.tube.music.player.cloud.downloader.ads.loader.AdKey;
import free.tube.music.player.cloud.downloader.event.LocalMusicResult;
import free.tube.music.player.cloud.downloader.helper.MusicDataDispatcher;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.view.Rotate3dAnimation;
import free.tube.music.player.cloud.downloader.view.ScanView;

import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanActivity extends BaseActivity {
    View mainLayout;
    ScanView scanView;
    View scanningMusicView;
    /**
     * Written by the first-half worker after its last progress post; onMusicUpdateEvent ignores
     * results while it is false.
     */
    boolean scanFinished = false;
    /**
     * Created on the main thread during field setup, so runnables posted to it run on the UI
     * thread; both workers route every view update through it.
     */
    Handler handler = new Handler();

    TextView progressText;
    View backView;
    TextView addViewCountText;
    /**
     * First-half progress, from 0 to 49.5. The worker writes it and the posted runnable reads the
     * field when it runs, so a runnable shows whatever value is current at that moment.
     */
    float progress = 0;
    View scanFrame;
    View okFrame;

    View resultLayout;
    View resultContent;
    TextView resultText;
    /**
     * Rebuilt in onMusicUpdateEvent for the count text and again in showResultText for the result
     * text.
     */
    String resultHtml = "";
    /**
     * Stays 0 when the result's first list is null.
     */
    int songCount = 0;
    /**
     * 0 while scanning, 1 once the scan frame has flipped away, 2 once the result content has slid
     * in; only onBackPressed reads it.
     */
    int stage = 0;
    /**
     * Guards startScan so the first half of the progress runs at most once per activity
     * instance.
     */
    boolean started = false;

    /**
     * Asks the controller to load an ad; called from onCreate and again after the user closes a
     * loaded ad.
     */
    private void refreshAd() {
        if (adManager != null) {
            adManager.refreshAd();
        }
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void findViews() {
        scanView = findViewById(R.id.scan_view);
        scanningMusicView = findViewById(R.id.scanning_music_view);
        progressText = findViewById(R.id.progress_textview);
        backView = findViewById(R.id.back_press_font_view);
        addViewCountText = findViewById(R.id.add_view_count_tv);
        scanFrame = findViewById(R.id.framelayout_scan);
        okFrame = findViewById(R.id.framelayout_ok);
        mainLayout = findViewById(R.id.scan_main_ll);
        resultLayout = findViewById(R.id.scan_main_result_ll);
        resultContent = findViewById(R.id.scan_main_result_ll_content);
        resultText = findViewById(R.id.scan_result_tv);
        // Must be assigned before initAd, which hands this view to the controller as its root.
        adLayout = findViewById(R.id.ad_layout);
    }

    /**
     * First half of the scan. A worker sleeps 5 to 9 ms per step over 100 steps and posts progress
     * i/2 (0, 0.5 … 49.5), so it takes roughly 0.5 to 0.9 s. It then sets scanFinished and asks
     * MusicDataDispatcher to update local music; the resulting LocalMusicResult drives the second
     * half.
     */
    private void startScan() {
        if (!started) {
            FlurryAgent.logEvent("扫描-开始扫描");
            started = true;
            // Registration comes before the worker starts. Because onMusicUpdateEvent is sticky, a
            // LocalMusicResult posted earlier is delivered at once, where it is ignored while
            // scanFinished is false.
            registerEvent();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Random random = new Random();
                    int c = random.nextInt(5) + 5;
                    for (int i = 0; i < 100; i++) {
                        if (i % 100 == 0)
                            c = random.nextInt(5) + 5;
                        try {
                            Thread.sleep(c);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        progress = i / 2f;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateProgressView(progress);
                            }
                        });
                    }
                    // Set before the update request so that a result produced by that request
                    // passes the scanFinished check.
                    scanFinished = true;
                    MusicDataDispatcher
                            .getInstance()
                            .updateLocalMusicByService();
                }
            }).start();
        }
    }

    /**
     * Rotates the scan frame out. Its end listener swaps the visible frame, advances stage to 1
     * and starts flipOkFrame, so the two rotations run back to back.
     */
    private void flipScanFrame() {
        // The title appears as soon as the result sequence begins.
        findViewById(R.id.title_name).setVisibility(View.VISIBLE);
        final Rotate3dAnimation animation = new Rotate3dAnimation(
                scanFrame.getLeft() + scanFrame.getRight() / 2
                , (scanFrame.getTop() + scanFrame.getBottom()) / 2
                , 0
                , 0
                , 0
                , 0
                , -90f
                , true, true, 2, 500, new LinearInterpolator());
        scanFrame.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Keeps the scan frame shown and the OK frame hidden while this rotation plays.
                scanFrame.setVisibility(View.VISIBLE);
                okFrame.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scanFrame.setVisibility(View.GONE);
                okFrame.setVisibility(View.VISIBLE);
                stage = 1;
                flipOkFrame();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Rotates the OK frame in, taking its first two arguments from scanFrame's bounds the same way
     * flipScanFrame does; when it ends, playResultAnimation starts.
     */
    private void flipOkFrame() {
        final Rotate3dAnimation animation = new Rotate3dAnimation(
                scanFrame.getLeft() + scanFrame.getRight() / 2
                , (scanFrame.getTop() + scanFrame.getBottom()) / 2
                , 0
                , 0
                , 0
                , 90f
                , 0
                , true, true, 2, 500, new LinearInterpolator());
        okFrame.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                scanFrame.setVisibility(View.GONE);
                okFrame.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playResultAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Fades the count text from alpha 0 to 0.98 in 50 steps of 10 ms (step i sets i × 0.02, so the
     * last is 49 × 0.02 = 0.98). It then plays the result animation on mainLayout, whose end calls
     * showResultText.
     */
    private void playResultAnimation() {
        final Animation resultAnim = AnimationUtils.loadAnimation(ScanActivity.this, R.anim.anim_scan_result_img);
        resultAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showResultText();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Needed here because setCurrentView(false) leaves this view's visibility unchanged; alpha
        // 0 makes the fade start from invisible.
        addViewCountText.setVisibility(View.VISIBLE);
        addViewCountText.setAlpha(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 50; i++) {

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    final int finalI = i;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            float a = finalI * 0.02f;
                            addViewCountText.setAlpha(a);
                        }
                    });
                }
                // Posted after all 50 alpha posts, and the handler runs them in order, so
                // mainLayout starts moving only after the last fade step.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("scantag", "start");
                        mainLayout.startAnimation(resultAnim);
                    }
                });
            }
        }).start();
    }

    /**
     * Replaces mainLayout with resultLayout and slides resultContent up by mainLayout's measured
     * height over one second. The height is read right after GONE is set and still holds the last
     * measured value, because no layout pass has run yet.
     */
    private void showResultText() {
        resultLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        final TranslateAnimation slideIn
                = new TranslateAnimation(0, 0
                , mainLayout.getMeasuredHeight(), 0);
        slideIn.setDuration(1000);

        // The highlight colour drops the first two hex digits of the ARGB int, for example
        // 0xFFE91E63 → "ffe91e63" → "e91e63". Apart from the second colour resource, this text
        // matches the count text built in onMusicUpdateEvent.
        resultHtml = "<font color=" + "'#" + Integer.toHexString(skin.support.content.res.SkinCompatResources.getColor(this, R.color.theme_colorMainHighlight)).substring(2) + "'>"
                + this.songCount
                + " song(s) "
                + "</font>" +
                "<font color=" + "'" + skin.support.content.res.SkinCompatResources.getColor(this, R.color.color_scan_result_text) + "'>"
                + getResources().getString(R.string.scan_music_result)
                + "</font>";
        resultText.setText(Html.fromHtml(resultHtml));
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Must be set before tryShowAd so that an ad which loaded earlier is shown now.
                resultShown = true;
                resultContent.setVisibility(View.VISIBLE);
                stage = 2;
                tryShowAd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        resultContent.startAnimation(slideIn);

    }

    private boolean resultShown = false;
    private boolean adShown = false;
    private boolean adReady = false;

    AdController2 adManager;
    View adLayout;

    /**
     * Shows the ad at most once per load. It needs a loaded ad, the result on screen and no ad
     * already shown. It is called from both onAdLoaded and the end of the result slide, so
     * whichever happens second shows the ad; adLayout becomes VISIBLE only when its one-second
     * slide ends.
     */
    private void tryShowAd() {
        if (adReady) {
            if (resultShown) {
                if (!adShown) {
                    // Set before animating so that another load callback during the slide does not
                    // start a second slide.
                    adShown = true;

                    final TranslateAnimation slideIn
                            = new TranslateAnimation(0, 0
                            , adLayout.getMeasuredHeight(), 0);
                    slideIn.setDuration(1000);
                    slideIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            adLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    adLayout.startAnimation(slideIn);
                }
            }
        }
    }

    /**
     * Gives the controller this activity, the RESULT ad ids, a layout for each ad type and
     * adLayout as its root. Every loaded-ad callback is routed to onAdLoaded, so this must run
     * after findViews.
     */
    private void initAd() {
        adManager = new AdController2();
        adManager.context = this;
        adManager.videoEnabled = true;
        AdUnitIds.setAdId(adManager, "RESULT", this);
        adManager.fbLayoutId = R.layout.facebook_result_native_ads;
        adManager.admobLayoutId = R.layout.admob_result_native_ads;
        adManager.adChoicesSize = R.layout.mp_result_native_ads;
        adManager.setPicMarginPx(0, getResources().getDimensionPixelSize(R.dimen.dp16) * 2);
        adManager.rootView = adLayout;

        adManager.setCallback(new AdController2.AdCallback() {

            @Override
            public void onAdmobBannerLoaded(AdKey key, AdView adView) {
                onAdLoaded();
            }

            // For ads loaded through this callback, a close icon, if the layout has one, drops
            // that source's priority, hides the ad and requests a new one.
            @Override
            public void onFbLoaded() {
                if (adLayout != null) {
                    View closeButton = adLayout.findViewById(R.id.font_icon_close);
                    if (closeButton != null) {
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (adManager != null) {
                                    adManager.clearFbPriority();
                                }
                                hideAd();
                                refreshAd();
                            }
                        });
                    }
                }
                onAdLoaded();
            }

            @Override
            public void onAdmobLoaded(AdKey key, UnifiedNativeAd ad) {
                onAdLoaded();
            }

            @Override
            public void onAdmobOtherLoaded() {
                onAdLoaded();
            }
        });
        adManager.initAd();
    }

    /**
     * Resets adReady and adShown together so the next onAdLoaded passes tryShowAd's checks;
     * resultShown stays true, so a reloaded ad is shown at once.
     */
    private void hideAd() {
        adReady = false;
        adShown = false;
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
        if (adManager != null) {
            adManager.resetLastRefreshTime();
        }
    }

    /**
     * All four load callbacks end here.
     */
    private void onAdLoaded() {
        adReady = true;
        tryShowAd();
    }

    private void destroyAd() {
        if (adManager != null) {
            adManager.finitAd();
        }
    }

    /**
     * Runs the base handling first, then logs which stage the user left from; nothing is logged at
     * stage 2.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (stage < 1) {
            FlurryAgent.logEvent("扫描-扫描中退出");
        } else if (stage < 2) {
            FlurryAgent.logEvent("扫描-结果展示前退出");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        DateUtils.translateStatusBar(this);
        findViews();
        setListeners();
        initAd();
        refreshAd();
        // Runs startScan on the UI thread 200 ms after creation; the started flag keeps any second
        // call from restarting it.
        mainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery so that a later LocalMusicResult no longer reaches this activity.
        unregisterEvent();
        destroyAd();
    }

    /**
     * Second half of the scan, delivered on the main thread. Only results with state 1 that arrive
     * after scanFinished are used; all others are dropped. A worker runs 500 steps from 50.1 to
     * 100, then posts the count text and starts the flip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMusicUpdateEvent(final LocalMusicResult result) {
        if (result.getState() == 1) {
            if (scanFinished) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int c = new Random().nextInt(5) + 5;
                        // Progress is 50 + i/10, so i = 1 gives 50.1, i = 250 gives 75 and i = 500
                        // gives 100. Each step sleeps 5 to 9 ms at first.
                        for (int i = 1; i <= 500; i++) {
                            // At i = 100, 200 … 500 a new delay of 3 to 5 ms is drawn, so the last
                            // 401 steps run faster than the first 99.
                            if (i % 100 == 0)
                                c = new Random().nextInt(3) + 3;
                            try {
                                Thread.sleep(c);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Each step gets its own final copy, unlike the first half's shared
                            // field, so every post shows its own value.
                            final float finalProgress = 50 + i / 10f;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateProgressView(finalProgress);
                                }
                            });

                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                flipScanFrame();
                                // flipScanFrame starts first, but showResultText reads songCount
                                // only after the animations end, by which point it is set here.
                                if (result.getListListTwoTuple().first != null)
                                    ScanActivity.this.songCount = result.getListListTwoTuple().first.size();
                                FlurryAgent.logEvent("扫描-扫描完成(" + (songCount > 0 ? ">0)" : "0)"));
                                resultHtml = "<font color=" + "'#" + Integer.toHexString(skin.support.content.res.SkinCompatResources.getColor(ScanActivity.this, R.color.theme_colorMainHighlight)).substring(2) + "'>"
                                        + songCount
                                        + " song(s) "
                                        + "</font>" +
                                        "<font color=" + "'" + skin.support.content.res.SkinCompatResources.getColor(ScanActivity.this, R.color.theme_txtContentDark) + "'>"
                                        + getResources().getString(R.string.scan_music_result)
                                        + "</font>";
                                addViewCountText.setText(Html.fromHtml(resultHtml));
                                // Hides the scanning view; the count text stays visible for the
                                // fade started later in playResultAnimation.
                                setCurrentView(false);
                            }
                        });

                    }

                }).start();
            }
        }
    }

    /**
     * true shows the scanning view and hides the count text; false hides only the scanning view
     * and leaves the count text as it is.
     */
    public void setCurrentView(boolean progressBarView) {
        if (progressBarView) {
            scanningMusicView.setVisibility(View.VISIBLE);
            addViewCountText.setVisibility(View.GONE);
        } else {
            scanningMusicView.setVisibility(View.GONE);
        }
    }

    /**
     * The text truncates the value, so 49.5 shows as 49 and 99.9 as 99; only the final step shows
     * 100.
     */
    public void updateProgressView(float percent) {
        scanView.setProgress(percent);
        progressText.setText((int) percent + "");
    }
}
