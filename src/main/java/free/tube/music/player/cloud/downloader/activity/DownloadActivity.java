/*
 * Shows one track passed in the intent, reflects its download state on a progress button, and lets
 * the user start, cancel or play it. On create it asks the download manager for any existing task,
 * with this activity as the listener. The success, failure, cancel and progress callbacks then
 * refresh the button. For ads, onCreate either shows the download interstitial when the intent
 * asks for it, or loads it and tries a pop ad, falling back to a banner. Pop ads are only shown
 * while the resumed flag, toggled by onResume and onPause, is true.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.flurry.android.FlurryAgent;
import com.makeramen.roundedimageview.RoundedImageView;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.ads.AdController2;
import free.tube.music.player.cloud.downloader.ads.AdUnitIds;
import free.tube.music.player.cloud.downloader.ads.InterstitialAdManager;
import free.tube.music.player.cloud.downloader.ads.PopAdManager;
import free.tube.music.player.cloud.downloader.ads.loader.AdKey;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.callback.DialogActionListener;
import free.tube.music.player.cloud.downloader.dialog.AlertDialog2;
import free.tube.music.player.cloud.downloader.event.BackPressedEvent;
import free.tube.music.player.cloud.downloader.event.PlayTypeHelper;
import free.tube.music.player.cloud.downloader.helper.DialogFactory;
import free.tube.music.player.cloud.downloader.helper.DownloadInterstitialAd;
import free.tube.music.player.cloud.downloader.helper.MusicDownloadManager;
import free.tube.music.player.cloud.downloader.helper.StatsHelper;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.view.ProgressButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadActivity extends BaseActivity implements
        View.OnClickListener, PopAdManager.PopAdListener, MusicDownloadManager.DownloadListener {

    private RoundedImageView coverImage;
    private TextView titleView;
    private TextView musicNameView;
    private AlertDialog2 stopDialog;
    private TextView describeView;
    private ProgressButton progressButton;
    private TextView progressText;
    private View adLayout;
    private MusicInfo musicInfo;
    /**
     * Null while the manager has no task for this track. A button click in that state starts a
     * fresh download instead of switching on the state.
     */
    private MusicDownloadManager.DownloadTask downloadTask;
    private AdController2 bannerAdHelper;
    /**
     * Computed once in initViews. It gates creating the banner in onCreate and refreshing it in
     * onResume.
     */
    private boolean adEnabled = false;
    private Handler handler;
    /**
     * True between onResume and onPause. Pop-ad display and reloads are skipped while it is false,
     * including when a delayed show fires after the user has left.
     */
    private boolean resumed = false;
    /**
     * Assigned only in showPopAd, and only when remote config enables pop ads. While it is null,
     * onResume and onPause register no callback and no pop ad is shown.
     */
    private PopAdManager popAdManager = null;

    private void findViews() {
        coverImage = (RoundedImageView) findViewById(R.id.cover_img);
        titleView = (TextView) findViewById(R.id.title);
        musicNameView = (TextView) findViewById(R.id.music_name);
        describeView = (TextView) findViewById(R.id.describe);
        progressButton = (ProgressButton) findViewById(R.id.progress_button);
        adLayout = findViewById(R.id.ad_layout);
        progressText = (TextView) findViewById(R.id.progress_text);
    }

    private void initViews() {
        adEnabled = isAdEnabled();
        handler = new Handler();
        // The "music_info" extra must be present: the title and artist lines below read it
        // directly.
        musicInfo = (MusicInfo) getIntent().getSerializableExtra("music_info");
        // The returned task decides the initial button label through updateButtonState, and
        // becomes the object that later clicks switch on.
        downloadTask = MusicDownloadManager.getInstance(getApplication())
                .loadProgress(musicInfo, this);
        musicNameView.setText(musicInfo.getTitle());
        titleView.setText(R.string.download_page_title);
        describeView.setText(musicInfo.getArtistName());
        if (musicInfo != null && !TextUtils.isEmpty(musicInfo.getAlbumUrl())) {
            Picasso.with(this)
                    .load(musicInfo.getAlbumUrl())
                    .placeholder(R.drawable.music_default)
                    .into(coverImage);
        } else {
            coverImage.setImageResource(R.drawable.music_default);
        }
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        progressButton.setOnClickListener(this);
    }

    /**
     * Maps the task state to the button label. For example, DOWNLOADING at 42 formats 42 into the
     * downloading string and moves the bar to 42. A null task, or any other state, leaves the
     * views unchanged.
     */
    private void updateButtonState() {
        if (downloadTask != null) {
            switch (downloadTask.getDownloadState()) {
                case STOP:
                    progressText.setText(R.string.download_download);
                    break;
                case DOWNLOADED:
                    progressText.setText(R.string.play);
                    break;
                case DOWNLOADING:
                    progressText.setText(String.format(getResources().getString(R.string.download_downloading), (downloadTask.getPercent())));
                    progressButton.setProgress(downloadTask.getPercent());
                    break;
            }
        }
    }

    private void checkMobileDataAndDownload() {
        // 移动数据网络下需先确认
        if (ApplicationEx.getInstance().getNetType() ==
                8192 && !PrefStore.getInstance().isMobileDataDownload()) {
            // Choosing continue stores the approval, so later downloads on the same network type
            // skip this prompt. Cancel and outside taps do nothing and start no download.
            DialogFactory.showMobileDataDownloadHintDialog(this, new DialogActionListener() {
                @Override
                public void cancel() {

                }

                @Override
                public void continueHandle() {
                    PrefStore.getInstance().setMobileDataDownload(true);
                    startDownload();
                }

                @Override
                public void outSideClick() {

                }
            });
        } else {
            startDownload();
        }
    }

    /**
     * Replaces any previous task with the one the manager returns, then refreshes the label so the
     * new state shows immediately.
     */
    private void startDownload() {
        downloadTask = MusicDownloadManager.getInstance(getApplication())
                .downloadMusic(musicInfo, this);
        updateButtonState();
    }

    /**
     * Ads are enabled only when both hold: the install is outside the remotely configured limit
     * window, and the remote download-ad switch is on.
     */
    private boolean isAdEnabled() {
        return !TimeUtils.isInInstallLimitedRemote(RemoteConfig.getInstance().getDlAdLimit())
                && RemoteConfig.getInstance().enableDlAd();
    }

    @Override
    protected String getStatisticStayName() {
        return "下载页";
    }

    /**
     * Every field must be set before initAd runs at the end. Each ad click or open resets the
     * helper's last refresh time through refreshAdTime.
     */
    private void initBannerAd() {
        bannerAdHelper = new AdController2();
        bannerAdHelper.context = this;
        bannerAdHelper.videoEnabled = true;
        AdUnitIds.setAdId(bannerAdHelper, "RD", this);
        bannerAdHelper.fbLayoutId = R.layout.facebook_dowanload;
        bannerAdHelper.admobLayoutId = R.layout.admob_big_pic;
        bannerAdHelper.adChoicesSize = R.layout.mp_big_pic;
        bannerAdHelper.rootView = adLayout;
        bannerAdHelper.setCallback(new AdController2.AdCallback() {
            @Override
            public void onFbClicked() {
                refreshAdTime();
            }

            @Override
            public void onAdmobOpened(AdKey adKey) {
                refreshAdTime();
            }

            @Override
            public void onAdmobBannerOpened() {
                refreshAdTime();
            }

            @Override
            public void onAdmobOtherOpened() {
                refreshAdTime();
            }
        });
        bannerAdHelper.initAd();
    }

    private void refreshAdTime() {
        bannerAdHelper.resetLastRefreshTime();
    }

    /**
     * The banner is created only when ads are enabled and no pop ad took its place, so the helper
     * may be null here.
     */
    private void destroyBannerAd() {
        if (bannerAdHelper != null) {
            bannerAdHelper.finitAd();
        }
    }

    /**
     * Returns true only when pop ads are enabled and a cached ad is valid. In that case display is
     * scheduled 1000 ms later. Otherwise it starts a load and returns false, so onCreate falls
     * back to the banner. A load that finishes later arrives through onAdLoaded.
     */
    private boolean showPopAd() {
        if (RemoteConfig.getInstance().enablePopAd()) {
            popAdManager = PopAdManager.getInstance();
            if (popAdManager.isCachedAdValid()) {
                // The delay can outlive the visible screen, so showPopAdIfReady checks the resumed
                // and finishing state again before showing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPopAdIfReady();
                    }
                }, 1000L);
                return true;
            } else {
                popAdManager.tryLoad(this.getApplicationContext());
            }
        }
        return false;
    }

    private void showPopAdIfReady() {
        if (resumed && !this.isFinishing() && popAdManager != null) {
            popAdManager.tryShow(this, "enter_dl");
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Called through the callback that onResume registers with the pop-ad manager. It shows the ad
     * only if the screen is still in the foreground.
     */
    @Override
    public void onAdLoaded() {
        showPopAdIfReady();
    }

    @Override
    public void onBackPressed() {
        // Posts BackPressedEvent so subscribers hear about the exit, then finishes directly
        // instead of calling the superclass handler.
        EventBus.getDefault().post(new BackPressedEvent());
        finish();
    }

    @Override
    public void onCancel() {
        updateButtonState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // With a task, STOP goes through the mobile-data check and DOWNLOADED starts playback
            // and closes the page. DOWNLOADING asks for confirmation; confirming cancels the
            // download and closes the page.
            case R.id.progress_button:
                if (downloadTask != null) {
                    switch (downloadTask.getDownloadState()) {
                        case STOP:
                            checkMobileDataAndDownload();
                            return;
                        case DOWNLOADED:
                            FlurryAgent.logEvent("下载页-点击play");
                            PlayerController.getInstance().play(this, musicInfo);
                            finish();
                            return;
                        case DOWNLOADING:
                            stopDialog = DialogFactory.stopDownloadDialog(this);
                            stopDialog.setOnClickListener(R.id.action_delete, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MusicDownloadManager.getInstance(getApplication()).cancelDownload(musicInfo);
                                    stopDialog.dismiss();
                                    finish();
                                }
                            });
                            stopDialog.show();
                            return;
                        default:
                            return;
                    }
                } else {
                    // Without a task, a download starts and point 2 is recorded in both ad
                    // managers. The recording happens even while the mobile-data prompt is still
                    // open.
                    checkMobileDataAndDownload();
                    PopAdManager.getInstance().recordPoint(2);
                    InterstitialAdManager.getInstance().recordPoint(2);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DateUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_download);
        findViews();
        initViews();
        setListeners();
        registerEvent();
        // Any exception from recording the entry count is swallowed so that the page still
        // finishes setting up.
        try {
            PrefStore.getInstance().recordDLEnterCount();
        } catch (Exception unused) {
        }
        // With "show_vg", the preloaded interstitial is shown and the banner is added if ads are
        // enabled. Without it, the interstitial is only loaded for later.
        if (getIntent().getBooleanExtra("show_vg", false)) {
            DownloadInterstitialAd.getInstance().tryShow();
            if (adEnabled) {
                initBannerAd();
            }
        } else {
            DownloadInterstitialAd.getInstance().tryLoad(DownloadActivity.this);
            // The banner appears only when no pop ad was scheduled, so both never compete on
            // entry.
            if (!showPopAd() && adEnabled) {
                initBannerAd();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyBannerAd();
        unregisterEvent();
    }

    /**
     * A type-2 event triggers a fresh pop-ad load, but only while this page is resumed and a
     * pop-ad manager was set up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayTypeHelper event) {
        if (event != null) {
            if (resumed && !this.isFinishing() && popAdManager != null && event.type == 2) {
                popAdManager.tryLoad(this.getApplicationContext());
            }
        }
    }

    /**
     * The bar is reset to 0 before the label refresh, so it does not keep the last percent. An
     * open stop dialog is dismissed because there is nothing left to stop.
     */
    @Override
    public void onFailed() {
        ToastUtils.showToast(this, R.string.download_download_failed);
        progressButton.setProgress(0.0F);
        updateButtonState();
        if (stopDialog != null) {
            stopDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (popAdManager != null) {
            // Detaching the callback while paused keeps loads that finish in the background from
            // calling showPopAdIfReady on a hidden page.
            popAdManager.setCallback(null, "DL");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (popAdManager != null) {
            popAdManager.setCallback(this, "DL");
        }
        // The banner is refreshed on each return to the page, but only if it was created and ads
        // are enabled.
        if (bannerAdHelper != null && adEnabled) {
            bannerAdHelper.refreshAd();
        }
        FlurryAgent.logEvent("下载页-展示", StatsHelper.getResumeParams(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatsHelper.recordFirstUsageInfo(this, 13);
    }

    /**
     * A finished download closes any open stop dialog. The label then moves to the play state.
     */
    @Override
    public void onSuccess() {
        if (stopDialog != null) {
            stopDialog.dismiss();
        }
        updateButtonState();
    }

    /**
     * Uses the percent passed by the manager rather than reading the task, so the label and bar
     * follow each callback directly.
     */
    @Override
    public void updateProgress(int percent) {
        progressText.setText(String.format(getResources().getString(R.string.download_downloading), (percent)));
        progressButton.setProgress(percent);
    }
}
