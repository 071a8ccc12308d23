/*
 * Drives a lock-screen music player screen that shows the current track, its progress and a live
 * clock, can loop a background video, and periodically flips the album cover over to reveal an ad.
 * onCreateView binds the views, builds the date formats, attaches to the shared music service,
 * sets up the ad controller and subscribes to service events. After that, the service pushes
 * track, state and position changes into the listener callbacks, which update the views. One
 * main-thread Handler runs the clock, the deferred resume work and the ad timers. The ad flip runs
 * only when four flags line up at once: ad loaded, ad not yet shown, wait period over, and
 * fragment resumed.
 */
package free.tube.music.player.cloud.downloader.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.ads.AdController2;
import free.tube.music.player.cloud.downloader.ads.AdUnitIds;
import free.tube.music.player.cloud.downloader.ads.loader.AdKey;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.beans.PlaybackState;
import free.tube.music.player.cloud.downloader.callback.DurationListener;
import free.tube.music.player.cloud.downloader.callback.MusicPlayListener;
import free.tube.music.player.cloud.downloader.event.MusicServiceEvent;
import free.tube.music.player.cloud.downloader.music.PlayerManager;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.ImageLoader;
import free.tube.music.player.cloud.downloader.remote.LanguageManager;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.PaletteUtils;
import free.tube.music.player.cloud.downloader.remote.PicUrlUtils;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.service.MusicPlayService;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.splash.CardFlipper;
import free.tube.music.player.cloud.downloader.view.CustomTextView;
import free.tube.music.player.cloud.downloader.view.FontIconView;
import free.tube.music.player.cloud.downloader.view.LoadingButton;
import free.tube.music.player.cloud.downloader.view.MusicProgressBar;
import free.tube.music.player.cloud.downloader.view.PlayShowPlayer;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Serves as its own click, duration and play-state listener, so onDestroy must detach this same
 * instance from the service.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class PlayLockFragment extends StayTimeFragment implements View.OnClickListener, DurationListener, MusicPlayListener {

    private View moreButton;
    private View toPlayShowView;
    private ImageView bgImage;
    private LoadingButton loadingButton;
    private PlayerManager musicPlayerManager;
    @SuppressWarnings("FieldCanBeLocal")
    private MusicPlayService musicPlayService;
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat dateFormat;
    private float coverAlpha = 0.0f;
    /**
     * Clock, resume and ad runnables all share this handler, and removeCallbacks for one runnable
     * leaves the others queued.
     */
    private Handler handler = new Handler();
    /**
     * Set in onResume and cleared in onPause; it gates the deferred resume work, the wait restart
     * on a new song and the ad flip.
     */
    boolean isResumed = false;
    /**
     * Posted from onResume rather than run inline, and it rechecks isResumed because a pause can
     * land before it runs. It asks for a fresh ad, tries the flip (which still waits for
     * isAdWaitOver) and starts the wait timer.
     */
    Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (isResumed) {
                Logger.e("RedTube", "PlayLock real onResume");
                refreshAds(false);
                tryRunAdsAnim();
                handler.postDelayed(adsWaitRunnable, adWaitTime);
            }
        }
    };
    /**
     * Built on the first tap of the more button and reused after that.
     */
    PopupWindow popupWindow = null;
    /**
     * Reposts itself every 60 seconds once scheduleClockUpdate has aligned the first run to a
     * minute boundary; only onDestroy removes it.
     */
    Runnable clockRunnable = new Runnable() {
        @Override
        public void run() {
            updateClock();
            handler.postDelayed(this, 60 * 1000);
        }
    };
    /**
     * Kept in a field because Picasso holds only a weak reference to a Target, and a local one
     * could be collected before the image arrives.
     */
    private Target albumTarget;
    View rootView;
    FontIconView preButton;
    FontIconView nextButton;
    FontIconView playButton;
    ImageView albumImage;
    TextView titleText;
    TextView currentTimeText;
    TextView remainTimeText;
    MusicProgressBar progressBar;
    CustomTextView timeText;
    CustomTextView dateText;
    /**
     * Pixel offsets for the settings popup, computed once when it is first built.
     */
    int popupXOffset;
    int popupYOffset;
    /**
     * Filled by loadCurrentMusic; the bitmap callback adds the blurred background only while it is
     * non-null.
     */
    MusicInfo currentMusicInfo;
    private PlayShowPlayer playShowPlayer;
    AdController2 adBanner;
    boolean isAdLoaded = false;
    /**
     * Starts true so the first refreshAds call passes its guard. refreshAds sets it false and a
     * successful flip sets it true again, so a new ad is requested only after the last one has
     * been flipped into view.
     */
    boolean isAdShown = true;
    /**
     * Default milliseconds, replaced by remote config values in initAdAnim.
     */
    private long adWaitTime = 3000;
    private long adShowTime = 7000;
    /**
     * Cleared by resetAdsAnim in onStop and set by adsWaitRunnable, so after every stop the full
     * wait must pass again before a flip.
     */
    private boolean isAdWaitOver = false;
    /**
     * Example with a 3000 ms wait: resume at t=0 and the ad loads at t=1000, so onAdReady's
     * attempt fails and the flip happens here at t=3000. If the ad only loads at t=5000, onAdReady
     * flips it then.
     */
    private Runnable adsWaitRunnable = new Runnable() {
        @Override
        public void run() {
            isAdWaitOver = true;
            Logger.e("RedTube", "PlayLock adsWaitRunnable ATTACH");
            tryRunAdsAnim();
        }
    };
    /**
     * Fires adShowTime after a flip and turns the card back to the album side.
     */
    private Runnable coverAnimRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.e("RedTube", "PlayLock coverAnimRunnable ATTACH");
            flipBackIfShowing();
        }
    };
    /**
     * Created in initAdAnim with the album image as the front and the ad root as the back; it
     * stays null until initAds runs, so the ad helpers check it first.
     */
    CardFlipper cardFlipper;

    /**
     * The play and resume paths all start the background video through here; the null check covers
     * a layout without the player view.
     */
    private void startPlayShow() {
        if (playShowPlayer != null) {
            playShowPlayer.setVisibility(View.VISIBLE);
            playShowPlayer.start();
        }
    }

    /**
     * Keeps the app locale only for English or Japanese; any other language falls back to US
     * formatting, so a French locale gives Locale.US. The date pattern comes from a string
     * resource.
     */
    private void initDateFormat(Context context) {
        Locale locale = LanguageManager.getLocale(context);
        String language = locale.getLanguage();
        if (!"en".equals(language) && !"ja".equals(language)) {
            locale = Locale.US;
        }
        timeFormat = new SimpleDateFormat("HH:mm", locale);
        dateFormat = new SimpleDateFormat(context.getString(R.string.lock_date_short), locale);
    }

    /**
     * The popup is focusable, touchable outside and has a transparent background, and together
     * these let a tap outside dismiss it. It sits 4dp right of and 16dp up from the anchor.
     */
    private void showSettingPopup(View anchorView) {
        if (popupWindow == null) {
            Context context = getContext();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View window = layoutInflater.inflate(R.layout.layout_lock_setting_window, null);
            View disableButton = window.findViewById(R.id.tv_disable);
            disableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("PlayLock-点击设置");
                    // Opens settings in a new task, then finishes the host activity, which closes
                    // the lock screen.
                    Intent intent = ActivityNavigator.getToSettingActivityIntent(getActivity());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });
            // The final true makes the popup focusable, so it takes key and touch focus while
            // open.
            popupWindow = new PopupWindow(window, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            // A non-null background drawable is what lets PopupWindow handle outside touches and
            // dismiss itself.
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
            popupWindow.setOutsideTouchable(true);
            popupXOffset = DateUtils.dp2Px(4);
            popupYOffset = -DateUtils.dp2Px(16);
        }

        // Stops a second tap from showing the same popup twice.
        if (!popupWindow.isShowing()) {

            popupWindow.showAsDropDown(anchorView, popupXOffset, popupYOffset);
        }
    }

    /**
     * Progress is read from the shared PlayerManager state, not from musicInfo. The max is set
     * only for a positive duration, so a zero duration keeps the old max. The play button shows
     * the pause icon for status 0, the spinner for 3 and the play icon for anything else.
     */
    private void updateMusicInfo(MusicInfo musicInfo) {
        if (musicInfo != null) {
            // The float progress is truncated to int milliseconds, the unit the bar and the time
            // formatter are given here.
            int currentPlayProgress = (int) (PlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayProgress());
            progressBar.setCurrentProgress(currentPlayProgress);
            int duration = (int) musicInfo.getDuration();
            if (duration > 0) {
                progressBar.setMaxProgress(duration);
            }
            titleText.setText(musicInfo.getTitle());

            currentTimeText.setText(TimeUtils.parseMusicTimeToString(currentPlayProgress));
            remainTimeText.setText(TimeUtils.parseMusicTimeToString(duration));
            if (!TextUtils.isEmpty(musicInfo.getAlbumUrl())) {
                // Loads into albumTarget, whose callbacks set both the cover and the blurred
                // background.
                Picasso.with(getActivity()).load(PicUrlUtils.getLargePicUrl(musicInfo.getAlbumUrl())).placeholder(R.mipmap.ic_launcher).into(albumTarget);
            }
        }
        if (musicInfo != null && !TextUtils.isEmpty(musicInfo.getAlbumUrl())) {
            ImageLoader.loadImage(getActivity(), musicInfo, R.mipmap.ic_launcher, albumTarget);
        }
        if (MusicPlayStatusUtil.getMusicPlayStatus() == 0) {
            playButton.setText(getString(R.string.icon_pause_large));
        } else if (MusicPlayStatusUtil.getMusicPlayStatus() == 3) {
            showLoading();
        } else {
            playButton.setText(R.string.icon_play_large);
        }
    }

    /**
     * Runs only when the previous ad counted as shown, and resets both flags so the new ad must
     * load and then flip. With forced set, the controller's last refresh time is cleared first.
     */
    private void refreshAds(boolean forced) {
        if (adBanner != null && isAdShown) {
            isAdShown = false;
            isAdLoaded = false;
            if (forced) {
                adBanner.resetLastRefreshTime();
            }
            adBanner.refreshAd();
            Logger.e("RedTube", "PlayLock refreshAds");
        }
    }

    private void pausePlayShow() {
        if (playShowPlayer != null) {
            playShowPlayer.pause();
        }
    }

    /**
     * Must run after findViews and initPlayer, because it reads ll_ad_root from rootView and
     * initAdAnim pairs it with albumImage. Every loaded callback goes to onAdReady, and every
     * clicked or opened callback finishes the activity.
     */
    private void initAds(Context context) {
        adBanner = new AdController2();
        adBanner.context = context;
        adBanner.videoEnabled = true;
        AdUnitIds.setAdId(adBanner, "PLK", context);
        adBanner.bannerAspectRatio = 4;
        adBanner.fbLayoutId = R.layout.facebook_big_pic;
        adBanner.admobLayoutId = R.layout.admob_big_pic;
        adBanner.adChoicesSize = R.layout.mp_big_pic;
        adBanner.rootView = rootView.findViewById(R.id.ll_ad_root);
        adBanner.setCallback(new AdController2.AdCallback() {
            @Override
            public void onFbLoaded() {
                onAdReady();
            }

            @Override
            public void onFbClicked() {
                finishActivity();
            }

            @Override
            public void onAdmobLoaded(AdKey key, UnifiedNativeAd unifiedNativeAd) {
                onAdReady();
            }

            @Override
            public void onAdmobOpened(AdKey key) {
                finishActivity();
            }

            @Override
            public void onAdmobBannerLoaded(AdKey key, AdView adView) {
                onAdReady();
            }

            @Override
            public void onAdmobBannerOpened() {
                finishActivity();
            }

            @Override
            public void onAdmobOtherLoaded() {
                onAdReady();
            }

            @Override
            public void onAdmobOtherOpened() {
                finishActivity();
            }
        });
        adBanner.initAd();
        initAdAnim(context);
    }

    /**
     * Must run first in onCreateView, since every later init step dereferences these fields.
     */
    private void findViews() {
        preButton = (FontIconView) rootView.findViewById(R.id.lockplay_pre);
        nextButton = (FontIconView) rootView.findViewById(R.id.lockplay_next);
        playButton = (FontIconView) rootView.findViewById(R.id.lockplay_play);
        playShowPlayer = (PlayShowPlayer) rootView.findViewById(R.id.play_show_player);
        albumImage = (ImageView) rootView.findViewById(R.id.lock_play_round_image_view);
        titleText = (TextView) rootView.findViewById(R.id.lockplay_title);
        moreButton = rootView.findViewById(R.id.lockplay_more);
        toPlayShowView = rootView.findViewById(R.id.to_play_show);
        timeText = (CustomTextView) rootView.findViewById(R.id.lock_time_tv);
        dateText = (CustomTextView) rootView.findViewById(R.id.lock_date_tv);
        currentTimeText = (TextView) rootView.findViewById(R.id.lockplay_current_time_tv);
        remainTimeText = (TextView) rootView.findViewById(R.id.lockplay_remain_time_tv);
        progressBar = (MusicProgressBar) rootView.findViewById(R.id.lockplay_seek);
        // Seeking is off, so the bar only displays progress.
        progressBar.setSeekAble(false);
        bgImage = (ImageView) rootView.findViewById(R.id.play_lock_img_bg);
        loadingButton = (LoadingButton) rootView.findViewById(R.id.loading_button);
    }

    /**
     * The remote config values replace the 3000/7000 ms defaults before any timer is posted,
     * because initAds runs before the first resume.
     */
    private void initAdAnim(Context context) {
        cardFlipper = new CardFlipper(context, albumImage, adBanner.rootView);
        adWaitTime = RemoteConfig.getInstance().getPlkAdWaitTime();
        adShowTime = RemoteConfig.getInstance().getPlkAdShowTime();
    }

    /**
     * The service can be null if it is not bound yet; onEvent registers the listeners again once a
     * MusicServiceEvent arrives. albumTarget must exist before loadCurrentMusic, and the date
     * formats must already be set before updateClock.
     */
    private void initPlayer() {
        musicPlayerManager = PlayerManager.getInstance();
        musicPlayService = PlayerManager.getInstance().getMusicPlayerServer();
        if (musicPlayService != null) {
            musicPlayService.setOnPlayerServerListener(this, this);
            musicPlayService.setPlayerDurationListener(this, this);
        }
        initAlbumTarget();
        loadCurrentMusic();
        updateClock();
        scheduleClockUpdate();
        initPlayShowPlayer();
    }

    /**
     * Failures while loading the native player are swallowed. The video view gets a listener and
     * path only when a saved file path exists; otherwise it stays idle.
     */
    private void initPlayShowPlayer() {
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Exception e) {
        }
        String path = PrefStore.getInstance().getPlayShowCurrentFilePath();
        if (!TextUtils.isEmpty(path)) {
            playShowPlayer = (PlayShowPlayer) rootView.findViewById(R.id.play_show_player);
            playShowPlayer.setListener(new PlayShowPlayer.PlayShowPlayerListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // Starts the video on prepare only while music plays, so the video follows the
                    // music state.
                    if (MusicPlayStatusUtil.isMusicPlaying()) {
                        playShowPlayer.start();
                    }
                }

                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {

                }

                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    return false;
                }

                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                    return false;
                }

                @Override
                public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {

                }

                @Override
                public void onSeekComplete(IMediaPlayer iMediaPlayer) {

                }

                @Override
                public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {

                }
            });
            playShowPlayer.setVideoPath(path);
        }
    }

    // first tick at the start of the next minute, then every minute
    private void scheduleClockUpdate() {
        long timeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // At second 45 the delay is (60-45)*1000 = 15000 ms; at second 0 it is a full 60000 ms.
        int delay = (60 - calendar.get(Calendar.SECOND)) * 1000;
        if (delay <= 0) {
            delay = 0;
        }
        handler.postDelayed(clockRunnable, delay);
    }

    /**
     * Needs initDateFormat to have run, or the formats are still null.
     */
    private void updateClock() {
        Date date = new Date(System.currentTimeMillis());
        dateText.setText(dateFormat.format(date));
        timeText.setText(timeFormat.format(date));
    }

    private void setClickListeners() {
        playButton.setOnClickListener(this);
        albumImage.setOnClickListener(this);
        titleText.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        toPlayShowView.setOnClickListener(this);
        currentTimeText.setOnClickListener(this);
        remainTimeText.setOnClickListener(this);
        setSkipClickListeners();
    }

    /**
     * throttleFirst drops any tap that comes within 300 ms of the last one let through, so a
     * double tap sends one command. Previous sends command 6 and next sends 7, both with the same
     * source tag.
     */
    private void setSkipClickListeners() {
        com.jakewharton.rxbinding2.view.RxView.clicks(preButton).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                FlurryAgent.logEvent("PlayLock-点击上一首/下一首");
                MusicPlayService.startCommand(getActivity(), 6, "switch_song_type_screen_lock");
            }
        });
        com.jakewharton.rxbinding2.view.RxView.clicks(nextButton).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                FlurryAgent.logEvent("PlayLock-点击上一首/下一首");
                MusicPlayService.startCommand(getActivity(), 7, "switch_song_type_screen_lock");
            }
        });
    }

    /**
     * Swaps the two views by alpha only; the transparent view keeps its layout space and can still
     * receive clicks.
     */
    private void showLoading() {
        loadingButton.startLoading();
        loadingButton.setAlpha(1f);
        playButton.setAlpha(0f);
    }

    private void hideLoading() {
        loadingButton.endLoading();
        loadingButton.setAlpha(0f);
        playButton.setAlpha(1f);
    }

    /**
     * onPrepareLoad resets to the default background first. On success it sets the cover, tints
     * the background with the palette's most populous swatch and, when a track is known, lays a
     * blurred copy on top. Exceptions in that step are ignored.
     */
    private void initAlbumTarget() {
        albumTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    Logger.d("picassolog", "loaded");
                    albumImage.setImageBitmap(bitmap);
                    android.support.v7.graphics.Palette palette = android.support.v7.graphics.Palette.from(bitmap).generate();
                    android.support.v7.graphics.Palette.Swatch most = PaletteUtils.getMostPopulousSwatch(palette);
                    if (most != null) {
                        bgImage.setBackgroundColor(most.getRgb());
                    }
                    if (currentMusicInfo != null) {
                        bgImage.setImageBitmap(ImageLoader.getGlassBmpNoCache(bitmap));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Logger.d("picassolog", " pre loaded");
                showDefaultBackground();
            }
        };
    }

    /**
     * Re-reading the shared state also refreshes the play button icon through updateMusicInfo.
     */
    private void loadCurrentMusic() {
        PlaybackState playMessage = musicPlayerManager.getMusicPlayMessage();
        if (playMessage != null) {
            currentMusicInfo = playMessage.getCurrentPlayMusicInfo();
            updateMusicInfo(currentMusicInfo);
        }
    }

    /**
     * Clears the image bitmap so the skin-aware default drawable set as background shows through.
     */
    private void showDefaultBackground() {
        try {
            getResources().getColor(R.color.playing_default_background);
            bgImage.setBackgroundResource(R.color.transparent);
            bgImage.setBackground(skin.support.content.res.SkinCompatResources.getDrawable(getActivity(), R.drawable.play_lock_default_bg));
            bgImage.setImageBitmap(null);
            albumImage.setImageResource(R.drawable.lock_music_bg);
        } catch (Exception e) {
        }
    }

    /**
     * Guards against a detached fragment and against finishing twice when several ad callbacks
     * fire.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    private void onAdReady() {
        isAdLoaded = true;
        Logger.e("RedTube", "PlayLock onAdLoaded");
        tryRunAdsAnim();
    }

    /**
     * Leaves clockRunnable and resumeRunnable queued.
     */
    private void cancelAdsAnimCallbacks() {
        handler.removeCallbacks(adsWaitRunnable);
        handler.removeCallbacks(coverAnimRunnable);
    }

    /**
     * Called from onStop; clearing the wait flag and the pending timers means the next resume must
     * wait the full adWaitTime again.
     */
    private void resetAdsAnim() {
        Logger.e("RedTube", "PlayLock resetAdsAnim");
        isAdWaitOver = false;
        cancelAdsAnimCallbacks();
        if (cardFlipper != null) {
            cardFlipper.reset();
        }
    }

    /**
     * Unlike resetAdsAnim it keeps isAdWaitOver and the flipper state apart from turning it back.
     * It shows the album side for the new song and restarts the wait timer, but only while
     * resumed.
     */
    private void resetAdsAnimOnSongInit() {
        Logger.e("RedTube", "PlayLock resetAdsAnimBySongsInit");
        cancelAdsAnimCallbacks();
        if (isResumed) {
            flipBackIfShowing();
            handler.postDelayed(adsWaitRunnable, adWaitTime);
        }
    }

    private void tryRunAdsAnim() {
        if (cardFlipper != null) {
            Logger.d("RedTube", "PlayLock tryRunAdsAnim, isAdLoaded:" + isAdLoaded + ", isAdShown:" + isAdShown + ", isWaitOver:" + isAdWaitOver + ", onResume:" + isResumed);
            // All four must hold. Ad load, wait end and resume each call this, so the last of them
            // to happen triggers the flip.
            if (isAdLoaded && !isAdShown && isAdWaitOver && isResumed) {
                Logger.e("RedTube", "PlayLock tryRunAdsAnim");
                // Set before the side check, so if the card already shows its back, the ad counts
                // as shown but no return timer is posted.
                isAdShown = true;
                if (!cardFlipper.isShowBack()) {
                    cardFlipper.flipCard();
                    handler.postDelayed(coverAnimRunnable, adShowTime);
                }
            }
        }
    }

    /**
     * Manual flip on a cover tap. It ignores isAdLoaded and uses the controller's visibility
     * instead, leaves isAdShown alone, and replaces any pending timers with a fresh return timer.
     */
    private void tryRunAdsAnimByClick() {
        Logger.d("RedTube", "PlayLock tryRunAdsAnimByClick");
        if (cardFlipper != null) {
            if (!isAdWaitOver) {
                Logger.e("RedTube", "PlayLock tryRunAdsAnimByClick FAIL, CAUSE isWait NOT Over");
            } else if (cardFlipper.isFlipping()) {
                Logger.e("RedTube", "PlayLock tryRunAdsAnimByClick FAIL, CAUSE isFlipping");
            } else if (cardFlipper.isShowBack()) {
                Logger.e("RedTube", "PlayLock tryRunAdsAnimByClick FAIL, CAUSE isShowBack");
            } else if (!adBanner.isAdsVisible()) {
                Logger.e("RedTube", "PlayLock tryRunAdsAnimByClick FAIL, CAUSE AdsGone");
            } else {
                Logger.e("RedTube", "PlayLock RunAdsAnimByClick");
                cardFlipper.flipCard();
                cancelAdsAnimCallbacks();
                handler.postDelayed(coverAnimRunnable, adShowTime);
            }
        }
    }

    private void flipBackIfShowing() {
        if (cardFlipper != null && cardFlipper.isShowBack()) {
            cardFlipper.flipCard();
        }
    }

    @Override
    public void onClick(View v) {
        // Only these four ids act; other views sharing this listener fall through to default.
        switch (v.getId()) {
            case R.id.lockplay_more:
                showSettingPopup(moreButton);
                break;
            case R.id.lockplay_play:
                FlurryAgent.logEvent("PlayLock-点击播放/暂停");
                // Command 1 goes to the service with no source tag, unlike the skip commands.
                MusicPlayService.startCommand(getActivity(), 1);
                break;
            case R.id.to_play_show:
                boolean isVideo = true;
                Intent intent = ActivityNavigator.getToPlayShowActivityIntent(getActivity(), isVideo);
                FlurryAgent.logEvent("PlayLock-点击播放秀");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Launches the video screen in a new task and closes the lock screen.
                getActivity().startActivity(intent);
                getActivity().finish();
                break;
            case R.id.lock_play_round_image_view:
                tryRunAdsAnimByClick();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: views, then formats, then player (which uses both), then listeners, then ads
     * (which need albumImage), and only then the first ad request and event registration.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_play_lock, null);

        findViews();
        initDateFormat(getActivity());
        initPlayer();
        setClickListeners();
        initAds(getActivity());
        refreshAds(false);
        registerEvent();
        return rootView;
    }

    /**
     * The value is used as the current playback position and truncated to int for the bar and
     * label.
     */
    @Override
    public void onCurrentDuration(long duration) {
        Logger.d("TAG_STATE_SOP", "duration:" + duration);
        progressBar.setCurrentProgress((int) duration);
        currentTimeText.setText(TimeUtils.parseMusicTimeToString((int) duration));
    }

    /**
     * Detaching from the service stops it from calling back into views of a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(clockRunnable);
        unregisterEvent();
        MusicPlayService musicPlayerServer = PlayerManager.getInstance().getMusicPlayerServer();
        if (musicPlayerServer != null) {
            musicPlayerServer.removeOnPlayerServerListener(this);
            musicPlayerServer.removePlayerDurationListener(this);
        }
    }

    /**
     * Non-positive durations are ignored, so the bar keeps its previous max.
     */
    @Override
    public void onDuration(long duration) {
        if (duration > 0) {
            progressBar.setMaxProgress((int) duration);
            remainTimeText.setText(TimeUtils.parseMusicTimeToString(duration));
        }
    }

    /**
     * Delivered on the main thread; it registers the listeners again on the current service
     * instance, for example one that was not yet bound in initPlayer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicServiceEvent event) {
        MusicPlayService musicPlayerServer = PlayerManager.getInstance().getMusicPlayerServer();
        if (musicPlayerServer != null) {
            musicPlayerServer.setOnPlayerServerListener(this, this);
            musicPlayerServer.setPlayerDurationListener(this, this);
        }
    }

    /**
     * Progress is zeroed after updateMusicInfo, overriding the position it read from the shared
     * state, because the new track starts at the beginning.
     */
    @Override
    public void onMusicInit(MusicInfo musicInfo) {
        Logger.d("lock_music", "init");
        updateMusicInfo(musicInfo);
        progressBar.setCurrentProgress(0);
        resetAdsAnimOnSongInit();
        startPlayShow();
    }

    /**
     * Status 0 ends with the spinner hidden and the pause icon shown. Status 1 reloads the current
     * track, which also resets the icon. Status 2 zeroes progress and shows the play icon. Status
     * 3 shows the spinner and starts the video.
     */
    @Override
    public void onMusicPlayStateChange(int status) {
        switch (status) {
            case 0:
                playButton.setText(R.string.icon_pause_large);
                startPlayShow();
                showLoading();
                hideLoading();
                break;
            case 1:
                loadCurrentMusic();
                hideLoading();
                pausePlayShow();
                break;
            case 2:
                Logger.d("TAG_STATE_SOP", "stop");
                progressBar.setCurrentProgress(0);
                currentTimeText.setText(TimeUtils.parseMusicTimeToString(0L));
                hideLoading();
                pausePlayShow();
                playButton.setText(R.string.icon_play_large);
                break;
            case 3:
                showLoading();
                startPlayShow();
                break;
            default:
                break;
        }
    }

    /**
     * Clearing the flag makes a pending resumeRunnable exit and blocks tryRunAdsAnim until the
     * next resume.
     */
    @Override
    public void onPause() {
        pausePlayShow();
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(MusicPlayStatusUtil.isMusicPlaying()){
            startPlayShow();
        }
        isResumed = true;
        // Removing before posting keeps only one pending run when resumes come in quick
        // succession.
        handler.removeCallbacks(resumeRunnable);
        handler.post(resumeRunnable);
    }

    /**
     * Resets the ad animation to its start. If an ad was loaded and shown, it also clears the
     * controller's last refresh time, the same reset a forced refreshAds would do.
     */
    @Override
    public void onStop() {
        super.onStop();
        resetAdsAnim();
        if (adBanner != null && isAdLoaded && isAdShown) {
            adBanner.resetLastRefreshTime();
        }
    }
}
