/*
 * Shows one play-show theme, passed in the intent as "play_show_bean" along with its list
 * position, and lets the user download it or set it as the current play show. initViews picks the
 * display from the theme: the built-in default theme uses bundled images and no video, a theme in
 * state 101 or 104 plays its local file, and any other state offers a download. NameCount and
 * FileEntry events, matched by theme URL, update the button, the text and the theme state (105
 * during progress, 101 on completion). Setting a theme stores its file path and position in
 * PrefStore and posts PlayShowChangedEvent. An AdController2 banner fills the ad layout and is
 * refreshed on each resume.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixsavo.onlinethemes.api.ThemeDownloadApi;
import com.ixsavo.onlinethemes.api.ThemeFileApi;
import com.ixsavo.onlinethemes.theme.OnlineTheme;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.ads.AdController2;
import free.tube.music.player.cloud.downloader.ads.AdUnitIds;
import free.tube.music.player.cloud.downloader.ads.loader.AdKey;
import free.tube.music.player.cloud.downloader.dialog.SavingDialog;
import free.tube.music.player.cloud.downloader.event.FileEntry;
import free.tube.music.player.cloud.downloader.event.NameCount;
import free.tube.music.player.cloud.downloader.event.PlayShowChangedEvent;
import free.tube.music.player.cloud.downloader.helper.OnlineThemeLoader;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.ImageLoader;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.view.PlayShowPlayer;
import free.tube.music.player.cloud.downloader.view.ProgressButton;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <br> ClassName:   PlayShowDetailActivity
 * <br> Description: 播放秀详情
 * <br>
 */

public class PlayShowDetailActivity extends BaseActivity implements View.OnClickListener {
    private OnlineTheme theme;
    private PlayShowPlayer player;
    private ImageView backgroundImage;
    private ImageView bigImage;
    private ProgressButton progressButton;
    private TextView progressText;
    private int position;
    private String videoPath;
    // Holds the background image target until it fires, since Picasso keeps targets only weakly.
    private Target backgroundTarget;
    /**
     * Looks up the views. This must run before initViews, which uses all of them.
     */
    private void findViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_bg);
        player = (PlayShowPlayer) findViewById(R.id.play_show_player);
        progressButton = (ProgressButton) findViewById(R.id.progress_button);
        progressText = (TextView) findViewById(R.id.progress_text);
        bigImage = (ImageView) findViewById(R.id.big_img);

    }

    /**
     * Carries the list position into every Flurry event on this screen; it is built in initViews,
     * so the logging in onClick and onResume depends on onCreate having run first.
     */
    private Map<String, String> statsParams;

    private void initViews() {
        // The theme extra must be present, because theme.id is dereferenced a few lines below
        // without a null check.
        theme = (OnlineTheme) getIntent().getSerializableExtra("play_show_bean");
        position = getIntent().getIntExtra("play_show_position", 0);
        statsParams = new HashMap<>();
        statsParams.put("playShowPosition", position + "");
        // The button starts full (100) in the normal style; a download resets it to 0, and
        // NameCount events then move it up.
        progressButton.setProgress(100);
        progressButton.setStyle(ProgressButton.Style.NORMAL);

        // The built-in default theme is drawn from bundled drawables, with the player hidden and
        // the button labelled to use it.
        if ("default_play_show_id".equals(theme.id)) {
            backgroundImage.setImageResource(R.drawable.play_show_default);
            bigImage.setImageResource(R.drawable.play_show_default_bg);
            player.setVisibility(View.GONE);
            progressText.setText(R.string.theme_use);
        } else {
            // On success, the bitmap fills the background view and a copy from
            // ImageLoader.getGlassBmpNoCache fills the big image; on failure, both views are left
            // unchanged.
            Picasso.with(PlayShowDetailActivity.this).load(theme.img_v)
                    .into(backgroundTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            backgroundImage.setImageBitmap(bitmap);
                            bigImage.setImageBitmap(ImageLoader.getGlassBmpNoCache(bitmap));
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });

            // In state 101 or 104, the video path is resolved from theme.url through
            // ThemeFileApi.getFileByUrl and the player is shown; any other state hides the player
            // and labels the button for download.
            if (theme.getOnlineThemeState(this) == 101 || theme.getOnlineThemeState(this) == 104) {
                videoPath = ThemeFileApi.getFileByUrl(this, theme.url).getAbsolutePath();
                player.setVideoPath(videoPath);
                player.setVisibility(View.VISIBLE);
                progressText.setText(R.string.theme_use);
            } else {
                player.setVisibility(View.GONE);
                progressText.setText(R.string.download);
            }
        }
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        progressButton.setOnClickListener(this);
    }

    private void downloadTheme() {
        ThemeDownloadApi.downloadFile(ApplicationEx.getInstance(), theme.url, OnlineThemeLoader.getInstance(getApplication()));
    }

    private void onBannerAdClicked() {
    }

    private void onBannerAdLoaded() {
    }

    private AdController2 adBanner;

    /**
     * The banner uses the "PLSW" ad slot and draws into R.id.ad_layout; every field must be set
     * before the initAd call at the end.
     */
    private void initAd() {
        adBanner = new AdController2();
        adBanner.context = this;
        adBanner.videoEnabled = true;
        AdUnitIds.setAdId(adBanner, "PLSW", this);

        adBanner.admobLayoutId = R.layout.admob_banner_home_ads;
        adBanner.adChoicesSize = R.layout.mp_banner_play_show_ads;
        adBanner.rootView = findViewById(R.id.ad_layout);

        Resources resources = getResources();
        adBanner.setTargetWidth(resources.getDimensionPixelSize(R.dimen.show_detail_ad_img_width));
        // The usable ad height is the slot height minus a dp4 margin on each side; for example, an
        // 80px slot with dp4 at 8px gives 80 - 16 = 64px.
        adBanner.maxAdHeight = resources.getDimensionPixelSize(R.dimen.show_detail_ad_height) - resources.getDimensionPixelSize(R.dimen.dp4) * 2;
        int width = resources.getDisplayMetrics().widthPixels;
        // The AdMob size is the screen width in dp minus 3, by 64; a width that px2Dp turns into
        // 360 gives 357 by 64.
        int ds = DateUtils.px2Dp(width);
        adBanner.setAdmobAdSize(ds - 3, 64);

        // Every load callback routes to onBannerAdLoaded, and every open or click callback routes
        // to onBannerAdClicked; both handlers have empty bodies in this class.
        adBanner.setCallback(new AdController2.AdCallback() {
            @Override
            public void onFbLoaded() {
                onBannerAdLoaded();
            }

            @Override
            public void onAdmobLoaded(AdKey key, UnifiedNativeAd unifiedNativeAd) {
                onBannerAdLoaded();
            }

            @Override
            public void onAdmobBannerLoaded(AdKey key, AdView adView) {
                onBannerAdLoaded();
            }

            @Override
            public void onAdmobOtherLoaded() {
                onBannerAdLoaded();
            }

            @Override
            public void onAdmobOpened(AdKey key) {
                onBannerAdClicked();
            }

            @Override
            public void onAdmobBannerOpened() {
                onBannerAdClicked();
            }

            @Override
            public void onAdmobOtherOpened() {
                onBannerAdClicked();
            }

            @Override
            public void onFbClicked() {
                onBannerAdClicked();
            }
        });
        adBanner.initAd();
    }

    @Override
    protected String getStatisticStayName(){
        return "\u64ad\u653e\u79c0\u9884\u89c8";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.progress_button:
                // Four cases: the default theme stores an empty path with this position; state 101
                // or 104 stores videoPath, pauses the preview and stores the position; state 105
                // does nothing; any other state starts a download. The two "set" cases both post
                // PlayShowChangedEvent and show a SavingDialog.
                if ("default_play_show_id".equals(theme.id)) {
                    PrefStore.getInstance().setPlayShowCurrentFilePath("");
                    PrefStore.getInstance().setPlayShowCurrentPosition(position);
                    EventBus.getDefault().post(new PlayShowChangedEvent());
                    SavingDialog savingDialog = new SavingDialog(this);
                    savingDialog.show();

                    FlurryAgent.logEvent("\u64ad\u653e\u79c0\u9884\u89c8\u9875-\u70b9\u51fb\u8bbe\u7f6e", statsParams);
                } else if (theme.getOnlineThemeState(this) == 101 || theme.getOnlineThemeState(this) == 104) {
                    PrefStore.getInstance().setPlayShowCurrentFilePath(videoPath);
                    PrefStore.getInstance().setPlayShowCurrentPosition(position);
                    // The preview is paused before the saving dialog appears over it.
                    player.pause();
                    EventBus.getDefault().post(new PlayShowChangedEvent());
                    SavingDialog savingDialog = new SavingDialog(this);
                    savingDialog.show();
                    FlurryAgent.logEvent("\u64ad\u653e\u79c0\u9884\u89c8\u9875-\u70b9\u51fb\u8bbe\u7f6e", statsParams);

                } else if (theme.getOnlineThemeState(this) == 105) {
                    // download already in progress
                } else {
                    // The text is formatted with 0 and the button is emptied before the download
                    // starts; the theme state stays unchanged until the first NameCount event sets
                    // it to 105.
                    progressText.setText(String.format(getResources().getString(R.string.download_downloading), 0));
                    progressButton.setProgress(0);
                    downloadTheme();

                    FlurryAgent.logEvent("\u64ad\u653e\u79c0\u9884\u89c8\u9875-\u70b9\u51fb\u4e0b\u8f7d", statsParams);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NameCount nameCount) {
        // Events for other URLs are ignored. For this theme, count drives both the text and the
        // button, and state 105 makes further taps on the button do nothing.
        if (theme.url.equals(nameCount.name)) {
            progressText.setText(String.format(getResources().getString(R.string.download_downloading), nameCount.count));
            progressButton.setProgress(nameCount.count);
            theme.setOnlineThemeState(105);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileEntry fileEntry) {
        // The player is loaded only when the activity is not finishing, but the text and state are
        // always updated; state 101 makes the next tap set this theme.
        if (theme.url.equals(fileEntry.name)) {
            if (!isFinishing()) {
                videoPath = fileEntry.file.getAbsolutePath();
                player.setVideoPath(videoPath);
                player.setVisibility(View.VISIBLE);
            }
            progressText.setText(R.string.theme_use);
            theme.setOnlineThemeState(101);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later, the status bar is made transparent and content is laid out behind
        // it. setContentView has not run yet at this point, so the content container may have no
        // child, which is why v is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            View v = contentView.getChildAt(0);
            if (v != null) {
                v.setFitsSystemWindows(true);
            }
        }
        setContentView(R.layout.activity_play_show_detail);
        // Below Lollipop, the mask view is hidden.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.mask_view).setVisibility(View.GONE);
        }
        // Order matters: findViews fills the fields that initViews reads, initAd needs the
        // inflated layout, and registerEvent runs last so that the event handlers, which read
        // theme.url, see a loaded theme.
        findViews();
        initViews();
        setListeners();
        initAd();
        registerEvent();
    }

    @Override
    protected void onDestroy() {
        // adBanner is released first, then the player is stopped and released, and the EventBus
        // registration is removed before super.onDestroy.
        if (adBanner != null) {
            adBanner.finitAd();
        }
        player.stop();
        player.release();
        unregisterEvent();
        super.onDestroy();
    }

    /**
     * Makes the display event fire once per activity instance; later resumes only refresh the ad.
     */
    private boolean statsLogged = false;

    @Override
    protected void onResume() {
        if (!statsLogged) {
            statsLogged = true;
            FlurryAgent.logEvent("\u64ad\u653e\u79c0\u9884\u89c8\u9875-\u5c55\u793a", statsParams);
        }
        if (adBanner != null) {
            adBanner.refreshAd();
        }
        super.onResume();
    }
}
