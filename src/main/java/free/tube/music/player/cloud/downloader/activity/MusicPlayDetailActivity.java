/*
 * Shows the now-playing screen: blurred cover, title, progress, play controls, a swipeable pager
 * over the play queue, download and favourite buttons, an optional looping video, and pop-up and
 * banner ads. Song and state changes come from MusicPlayService through the MusicPlayListener and
 * DurationListener callbacks, and from EventBus events. These feed updateMusicInfo,
 * updatePlayButton and the pager, which share currentMusic, queueList and the seek and skip flags.
 * User actions go the other way, through PlayerController and PlayerManager. onCreate must run
 * findViews, initViews and bindListeners in that order. The sensor listener, video player and ads
 * are started in onStart and onResume and released in onPause and onDestroy.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.MusicPlayPagerAdapter;
import free.tube.music.player.cloud.downloader.ads.AdController;
import free.tube.music.player.cloud.downloader.ads.InterstitialAdManager;
import free.tube.music.player.cloud.downloader.ads.PopAdManager;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database.DownloadMusicRepository;
import free.tube.music.player.cloud.downloader.database2.PlaylistManager;
import free.tube.music.player.cloud.downloader.dialog.AdDialog;
import free.tube.music.player.cloud.downloader.dialog.DownloadHintDialog;
import free.tube.music.player.cloud.downloader.dialog.ShareUsDialog;
import free.tube.music.player.cloud.downloader.callback.DurationListener;
import free.tube.music.player.cloud.downloader.callback.MusicPlayListener;
import free.tube.music.player.cloud.downloader.fragment.playlist.PlayingListFragment;
import free.tube.music.player.cloud.downloader.greendao.entity.DownloadMusicInfo;
import free.tube.music.player.cloud.downloader.helper.AdLoopController;
import free.tube.music.player.cloud.downloader.helper.DialogFactory;
import free.tube.music.player.cloud.downloader.helper.DownloadInterstitialAd;
import free.tube.music.player.cloud.downloader.helper.EventTracker;
import free.tube.music.player.cloud.downloader.helper.LifecycleTracker;
import free.tube.music.player.cloud.downloader.helper.MusicDataDispatcher;
import free.tube.music.player.cloud.downloader.helper.StatsHelper;
import free.tube.music.player.cloud.downloader.event.DownloadDataEvent;
import free.tube.music.player.cloud.downloader.event.FavouriteData;
import free.tube.music.player.cloud.downloader.event.GpRateEvent;
import free.tube.music.player.cloud.downloader.event.MusicServiceEvent;
import free.tube.music.player.cloud.downloader.event.PlayShowChangedEvent;
import free.tube.music.player.cloud.downloader.event.PlayTypeHelper;
import free.tube.music.player.cloud.downloader.event.QueueChangedEvent;
import free.tube.music.player.cloud.downloader.event.ShuffleState;
import free.tube.music.player.cloud.downloader.event.MusicPlayModuleResetEvent;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.music.PlayerManager;
import free.tube.music.player.cloud.downloader.music.PlayQueueController;
import free.tube.music.player.cloud.downloader.music.utils.MusicMenuUtil;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayModelUtil;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.remote.BlurUtils;
import free.tube.music.player.cloud.downloader.remote.DownloadPaths;
import free.tube.music.player.cloud.downloader.remote.ImageLoader;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.service.MusicPlayService;
import free.tube.music.player.cloud.downloader.view.DurationScroller;
import free.tube.music.player.cloud.downloader.view.InfiniteSlideViewPager;
import free.tube.music.player.cloud.downloader.view.LoadingButton;
import free.tube.music.player.cloud.downloader.view.MusicProgressBar;
import free.tube.music.player.cloud.downloader.view.PlayShowPlayer;
import free.tube.music.player.cloud.downloader.view.WaveView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MusicPlayDetailActivity extends BaseActivity implements View.OnClickListener, PopAdManager.PopAdListener, DurationListener, MusicPlayListener, AdLoopController.OnCacheAdShowListener {
    /**
     * Static, so every instance of this activity shares it and it outlives recreation. It holds
     * when a shake last skipped a song. It starts at 0, so the first shake is measured against the
     * lowest threshold.
     */
    private static long lastShakeTime;
    /**
     * 判断是否可以下载
     */
    private boolean canDownload = false;
    /**
     * Time of the last strong reading that did not skip. A second strong reading within 200 ms of
     * it is what triggers a skip.
     */
    private long lastShakeMillis;
    /**
     * Direction of the last prev or next press: true after next, false after prev. Both pager
     * moves pass it to setCurrentItem when the pager follows the player.
     */
    private boolean seekForward = false;
    /**
     * Set by the prev and next buttons. The next settled page scroll, which the player causes by
     * moving the pager, then does not start playback a second time. onPageScrolled clears it on
     * every settled scroll.
     */
    private boolean skipping = false;
    /**
     * Picasso targets for cover loads. Keeping them in this list holds strong references, because
     * Picasso itself keeps a Target only weakly.
     */
    List<Target> coverTargets = new ArrayList<>();
    /**
     * False while the user drags the seek bar, so onCurrentDuration stops moving the thumb.
     * onCurrentDuration turns it back on after the seek lands.
     */
    private boolean progressUpdateEnabled = true;
    /**
     * Progress value chosen when the last drag ended. onCurrentDuration compares reported
     * positions with it.
     */
    private long seekPosition = 0;
    /**
     * True once a drag has ended and its seek was sent. Together with seekPosition, it decides
     * when progress updates resume.
     */
    private boolean seekTouched;
    private ImageView coverImage;
    /**
     * Runs BlurUtils on the bitmap and wraps the result for the ImageView. loadBlurredCover calls
     * it on the computation scheduler, so the blur never runs on the main thread.
     */
    private Drawable blurCover(Bitmap bitmap) {
        Bitmap scaledBitmap = BlurUtils.doBlur(bitmap);
        return new BitmapDrawable(getResources(), scaledBitmap);
    }
    private Handler handler;
    private InfiniteSlideViewPager changeSongPager;
    private PlayerManager musicController;
    private TextView shuffleView;
    private boolean shuffleOn;
    private TextView playModeView;
    private TextView addToPlaylistView;
    private TextView favoriteView;
    private MusicProgressBar progressBar;
    private TextView playedTimeView;
    private TextView durationView;
    private TextView titleView;
    private TextView artistView;
    private TextView backView;
    private TextView playingListView;
    private PlayShowPlayer playShowPlayer;
    private TextView downloadButton;
    private View downloadButtonState;
    private View downloadLayout;
    private View animationButton;
    private MusicPlayPagerAdapter playlistAdapter;
    private TextView prevView;
    private TextView playView;
    private TextView nextView;
    private View soundCloudFlag;
    private LoadingButton loadingButton;
    /**
     * The same list instance is given to every MusicPlayPagerAdapter, and the QueueChangedEvent
     * handler refills it in place. Its size is the modulus that maps the infinite pager's
     * positions to queue indexes.
     */
    private List<MusicInfo> queueList;
    private WaveView waveView;
    private SensorManager sensorManager;
    private ShakeListener shakeListener;
    private Vibrator vibrator;
    /**
     * True until a positive duration is known, and it blocks progress updates in onCurrentDuration
     * until then. onDuration clears it, and so does the first load when the intent carries no
     * song.
     */
    private boolean waitingDuration = true;
    /**
     * activity是否在前台
     */
    private boolean resumed = false;
    /**
     * 现在正在展示的音乐
     */
    private MusicInfo currentMusic;
    /**
     * Set only in tryLoadPopAd, and only when the remote switch allows pop ads. While it is null,
     * every pop-ad path in this activity is skipped.
     */
    private PopAdManager popAd = null;
    /**
     * 是否满足弹出广告条件，传给主页广告逻辑
     */
    private boolean popAdShown = false;
    /**
     * 进入时尝试展示弹出广告，此时不跳过闪屏
     */
    private boolean adWaitingPlay = false;
    /**
     * 广告加载完成时用于区分来源是进入播放页还是切歌
     */
    private boolean popAdLoadPending = false;
    private View adRootView;
    /**
     * Non-null only when the remote config enables the detail-page banner. It is bound in onStart,
     * played in onResume, paused in onPause and unbound in onDestroy.
     */
    private AdLoopController bannerAdController;
    /**
     * The one ad delivered through onCacheAdShow. A newer ad releases the older one first, and
     * onDestroy releases the last.
     */
    AdController cachedAd = null;
    /**
     * Dialog returned by the last pop-ad show attempt. onResume checks it so the wave animation
     * does not start while the dialog is visible.
     */
    private AdDialog adDialog;
    @Override
    protected String getStatisticStayName() {
        return "\u6b63\u5728\u64ad\u653e\u9875";
    }

    @Override
    protected boolean isPassSplash() {
        // Reports false once tryLoadPopAd has set adWaitingPlay, that is, once an entry pop ad is
        // being shown or loaded on this page.
        return !adWaitingPlay;
    }

    @Override
    public void onAdLoaded() {
        // Called when a pop ad finishes loading. popAdLoadPending tells which path asked for it:
        // true means the entry request from tryLoadPopAd, false means a song-switch request from
        // the PlayTypeHelper event.
        tryShowPopAd(popAdLoadPending ? "enter-play" : "play-switch");
    }

    /**
     * Refreshes every view tied to the song. The check compares references, so with async false
     * the same MusicInfo object is not redrawn, while a different object for the same song is.
     * async true always redraws. A null song resets the page through resetUi.
     */
    private void updateMusicInfo(MusicInfo music, boolean async) {
        if (async || currentMusic != music) {
            currentMusic = music;
            if (music != null) {
                // Position is read from the player, not from the song, so reopening the page in
                // the middle of a song shows its real progress.
                final long currentPosition = PlayerManager.getInstance().getMusicPlayMessage()
                        .getCurrentPlayProgress();
                final long duration = music.getDuration();
                // A non-positive duration keeps the previous max, though the duration text still
                // shows the value. onDuration sets the max later, once the player reports a
                // length.
                if (duration > 0) {
                    progressBar.setMaxProgress((int) duration);
                }
                progressBar.setCurrentProgress((int) currentPosition);
                playedTimeView.setText(TimeUtils.parseMusicTimeToString((int) currentPosition));
                durationView.setText(TimeUtils.parseMusicTimeToString((int) duration));

                titleView.setText(music.getTitle());
                artistView.setText(music.getArtistName());

                // Favourite state is looked up by the song's data value, which is the same key
                // onMusicFavouriteEvent matches on.
                if (PlaylistManager.theMusicIsFavourite(this, music.getData())) {
                    favoriteView.setTextColor(getResources().getColor(R.color.check_red));
                    favoriteView.setText(R.string.icon_playlist_heart);
                } else {
                    favoriteView.setTextColor(getResources().getColor(R.color.white));
                    favoriteView.setText(R.string.icon_playlist_heart_empty);
                }

                if (music.getType() == 2) {
                    soundCloudFlag.setVisibility(View.VISIBLE);
                } else {
                    soundCloudFlag.setVisibility(View.GONE);
                }

                // With an album URL, loadLocalCoverAsync tries the local image first and falls
                // back to the URL. Without one, the themed default background is shown and no load
                // starts.
                if (!TextUtils.isEmpty(music.getAlbumUrl())) {
                    loadLocalCoverAsync();
                } else {
                    coverImage.setImageDrawable(skin.support.content.res.SkinCompatResources.getDrawable(this, R.drawable.play_detail_bg));
                }
                // Download widgets depend on the song's type and its download record, so they are
                // refreshed with it.
                updateDownloadState();
            } else {
                resetUi();
            }
        }

    }

    private void tryShowPopAd(String from) {
        // Nothing is shown while the page is paused or finishing. Otherwise the from label goes to
        // PopAdManager, and the returned dialog is kept for onResume's wave check. popAdShown is
        // cleared after the attempt, so later main-page ad calls that pass it send false.
        if (resumed && !isFinishing() && popAd != null) {
            adDialog = popAd.tryShow(this, from);
            popAdShown = false;
        }
    }

    /**
     * 设置乱序播放状态并更新按钮颜色
     * @param shuffle 是否乱序
     * @param direct 是否弹出toast提示
     */
    private void setShuffle(boolean shuffle, boolean direct) {
        if (shuffle) {
            if (direct) {
                ToastUtils.showToast(this, getString(R.string.toast_shuffle_open));
            }
            shuffleView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.theme_colorMainHighlight));
        } else {
            if (direct) {
                ToastUtils.showToast(this, getString(R.string.toast_shuffle_close));
            }
            shuffleView.setTextColor(getResources().getColor(R.color.white));
        }
        // The choice is persisted, so initViews restores the same colour next time. Only the
        // button and the preference change here; onClick separately asks PlayQueueController to
        // reorder.
        PrefStore.getInstance().setIsShufflePlaylist(shuffle);
    }

    @SuppressLint("CheckResult")
    private void loadBlurredCover(Bitmap bitmap) {
        // A null bitmap leaves the current cover as it is.
        if (bitmap == null) {
            return;
        }

        // Blurring runs on the computation scheduler, and the result is applied on the main
        // thread, where coverImage may be touched.
        io.reactivex.Observable.just(bitmap).map(new io.reactivex.functions.Function<Bitmap, Drawable>() {
            @Override
            public Drawable apply(Bitmap bitmap) {
                return blurCover(bitmap);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Drawable>() {
            @Override
            public void accept(Drawable drawable) {
                // Cross-fades over 500 ms from whatever is showing to the blurred cover, or sets
                // the cover directly when nothing is showing. Each fade nests the previous
                // TransitionDrawable as its first layer.
                if (coverImage.getDrawable() != null) {
                    TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                            coverImage.getDrawable(),
                            drawable
                    });
                    coverImage.setImageDrawable(td);
                    td.setCrossFadeEnabled(true);
                    td.startTransition(500);
                } else {
                    coverImage.setImageDrawable(drawable);
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any error while blurring falls back to the themed default background.
                coverImage.setImageDrawable(skin.support.content.res.SkinCompatResources.getDrawable(MusicPlayDetailActivity.this, R.drawable.play_detail_bg));
            }
        });
    }

    /**
     * Chooses the song to show: a MusicInfo extra in the intent wins, otherwise the player's
     * current song. clean is true only from loadInitialMusic. async is passed to updateMusicInfo
     * to force a redraw.
     */
    private void loadMusicFromIntent(boolean clean, boolean async) {
        MusicInfo music = (MusicInfo) getIntent().getSerializableExtra("data_music_info");
        if (music == null) {
            //  音乐在播放器里的信息
            if (clean) {
                // First load only: progress updates may start at once, without waiting for
                // onDuration.
                waitingDuration = false;
            }
            // The player's song can lag behind one just chosen, whose start is delayed, so it
            // refreshes the page only when async forces it.
            currentMusic = PlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo();
            music = currentMusic;
        } else {
            // The extra is consumed, so later onResume and onNewIntent calls fall back to the
            // player's song instead of reapplying an old pick.
            getIntent().removeExtra("data_music_info");
        }
        updateMusicInfo(music, async);
        // The play/pause icon is synced on every load, even when updateMusicInfo skipped the
        // redraw.
        updatePlayButton();
    }

    /**
     * Logs an analytics event only when isEnterToolsbar holds. onCreate and onNewIntent both call
     * it, so each new entry is counted.
     */
    private void logToolbarEntry() {
        if (isEnterToolsbar()) {
            FlurryAgent.logEvent("\u5de5\u5177\u680f-\u70b9\u51fb\u8fdb\u5165\u64ad\u653e\u9875");
        }
    }

    /**
     * Must run after setContentView and before initViews and bindListeners, which use these fields
     * without null checks.
     */
    private void findViews() {
        downloadButtonState = findViewById(R.id.download_button_state);
        downloadButton = findViewById(R.id.download_button);
        downloadLayout = findViewById(R.id.download_layout);
        animationButton = findViewById(R.id.animation_button);

        coverImage = findViewById(R.id.img_bg);

        prevView = findViewById(R.id.playing_pre);
        playView = findViewById(R.id.playing_play);
        nextView = findViewById(R.id.playing_next);

        progressBar = findViewById(R.id.play_seek);

        titleView = findViewById(R.id.title);
        artistView = findViewById(R.id.artist_name);

        backView = findViewById(R.id.back);

        playedTimeView = findViewById(R.id.tv_music_duration_played);
        durationView = findViewById(R.id.tv_music_duration);

        playingListView = findViewById(R.id.playing_list);
        shuffleView = findViewById(R.id.shuffle_playing_list);
        playModeView = findViewById(R.id.play_model);

        addToPlaylistView = findViewById(R.id.add_to_playlist);
        favoriteView = findViewById(R.id.add_to_favorite);
        soundCloudFlag = findViewById(R.id.sound_cloud_flag);
        loadingButton = findViewById(R.id.loading_button);
        changeSongPager = findViewById(R.id.change_song_view_pager);

        waveView = (WaveView) findViewById(R.id.play_show_wave_view);
        adRootView = findViewById(R.id.ll_banner_ads_root);
    }

    private void initViews() {
        musicController = PlayerManager.getInstance();
        MusicPlayService service = musicController.getMusicPlayerServer();
        if (null != service) {
            // Registers this activity for song and progress callbacks. If the service is not up
            // yet, onEvent(MusicServiceEvent) registers them later.
            service.setOnPlayerServerListener(this, this);
            service.setPlayerDurationListener(this, this);
        }

        // Prepares the ijkplayer native libraries used by PlayShowPlayer. Failures are ignored,
        // and onDestroy ends the profile the same way.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Exception ignored) {
        }

        // Created on the main thread, so runnables posted to it may touch views. tryLoadPopAd and
        // onMusicInit need it to exist, which is why initViews runs before them.
        handler = new Handler();
        // 通过反射替换ViewPager的Scroller以调整切换时长
        try {
            // mScroller is a private field of the support ViewPager, so this depends on that
            // field's name. On any failure the default scroller stays and only the animation speed
            // differs.
            Field mScroll = Class.forName("android.support.v4.view.ViewPager").getDeclaredField("mScroller");
            DurationScroller scroller = new DurationScroller(this, new android.support.v4.view.animation.LinearOutSlowInInterpolator());
            // Page changes animate over 800 ms with a LinearOutSlowIn curve.
            scroller.setmDuration(800);
            mScroll.setAccessible(true);
            mScroll.set(changeSongPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        queueList = new ArrayList<>();
        playlistAdapter = new MusicPlayPagerAdapter(getSupportFragmentManager(), this, queueList);
        changeSongPager.setAdapter(playlistAdapter);

        // Read once here; updateDownloadState uses this cached value for the rest of the page's
        // life.
        canDownload = RemoteConfig.getInstance().isCanDownload();
        shuffleOn = PrefStore.getInstance().isShufflePlaylist();
        // false so that restoring the saved state shows no toast.
        setShuffle(shuffleOn, false);

        int playMode = MusicPlayModelUtil.getMusicPlayModel();
        // Modes 0 and 2 both use the list-loop icon, white for 0 and highlighted for 2. Mode 3
        // uses the single-song icon, highlighted. Any other value leaves the layout's default
        // look.
        switch (playMode) {
            case 0:
                    playModeView.setText(R.string.icon_list_loop);
                    playModeView.setTextColor(getResources().getColor(R.color.white));
                    break;

            case 2:
                playModeView.setText(R.string.icon_list_loop);
                playModeView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.theme_colorMainHighlight));
                break;

            case 3:
                playModeView.setText(R.string.icon_one_music);
                playModeView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.theme_colorMainHighlight));
                break;
        }


        // Fills the queue and the pager before loadInitialMusic, so the pager already has pages
        // when the song is shown.
        onEvent(new QueueChangedEvent());
        loadInitialMusic();
        // Any URI in the intent starts playing only after the page is built.
        playIntentUri();
        initPlayShowPlayer();
    }

    private void initPlayShowPlayer() {
        final String file = PrefStore.getInstance().getPlayShowCurrentFilePath();
        // The video player is created only when a play-show file path is stored.
        // onEvent(PlayShowChangedEvent) calls this again when a path appears later.
        if (!TextUtils.isEmpty(file)) {
            playShowPlayer = (PlayShowPlayer) findViewById(R.id.play_show_player);
            playShowPlayer.setVisibility(View.VISIBLE);
            playShowPlayer.setListener(new PlayShowPlayer.PlayShowPlayerListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {

                }

                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {}

                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    return false;
                }

                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                    return false;
                }

                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // Starts the video and restores its saved position. If no music is playing,
                    // the video is paused again 200 ms later, so it keeps running only alongside
                    // music.
                    if (null != playShowPlayer) {
                        playShowPlayer.start();
                        playShowPlayer.seekTo(playShowPlayer.getPosition());
                        if (!MusicPlayStatusUtil.isMusicPlaying()) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playShowPlayer.pause();
                                }
                            }, 200);
                        }
                    }
                }

                @Override
                public void onSeekComplete(IMediaPlayer iMediaPlayer) {

                }

                @Override
                public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {

                }
            });
            playShowPlayer.setVideoPath(file);
        }
    }

    private void playIntentUri() {
        // Acts only when the intent carries a data URI. MusicDataDispatcher plays it, and the
        // result reaches this page through the service callbacks.
        if (getIntent().getData() != null) {
            FlurryAgent.logEvent("\u6b63\u5728\u64ad\u653e-\u70b9\u51fbMP3\u6587\u4ef6");
            MusicDataDispatcher.getInstance().playByUri(getIntent().getData());
        }
    }

    /**
     * Fallback used when no local image is found. Downloads the album URL with Picasso, blurs the
     * bitmap on success, and cross-fades to the error drawable on failure.
     */
    private void loadCoverFromUrl() {
        if (currentMusic != null) {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    loadBlurredCover(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    if (coverImage.getDrawable() != null) {
                        TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                                coverImage.getDrawable(),
                                errorDrawable
                        });
                        coverImage.setImageDrawable(td);
                        td.setCrossFadeEnabled(true);
                        td.startTransition(500);
                    } else {
                        coverImage.setImageDrawable(errorDrawable);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {}
            };

            // Cancels any pending request on the first stored target before a new load starts into
            // that same target.
            if (coverTargets.size() > 0) {
                Picasso.with(this).cancelRequest(coverTargets.get(0));
            }
            coverTargets.add(target);
            // The error and placeholder drawables are both the themed default background. The
            // placeholder reaches onPrepareLoad, which ignores it. The error drawable reaches
            // onBitmapFailed.
            Picasso.with(this).load(currentMusic.getAlbumUrl())
                    .error(skin.support.content.res.SkinCompatResources.getInstance().getDrawable(R.drawable.play_detail_bg))
                    .placeholder(skin.support.content.res.SkinCompatResources.getInstance().getDrawable(R.drawable.play_detail_bg))
                    .into(coverTargets.get(0));
        }
    }

    @SuppressLint("CheckResult")
    private void loadLocalCoverAsync() {
        // Reads a local image for currentMusic on the IO scheduler. A null bitmap or any error
        // falls back to loadCoverFromUrl; otherwise the bitmap goes to loadBlurredCover.
        ImageLoader.getLocalImg(currentMusic)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        if (bitmap == null) {
                            loadCoverFromUrl();
                        } else {
                            loadBlurredCover(bitmap);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadCoverFromUrl();
                    }
                });
    }

    private void bindListeners() {
        downloadButton.setOnClickListener(this);
        playView.setOnClickListener(this);

        shuffleView.setOnClickListener(this);
        playModeView.setOnClickListener(this);

        backView.setOnClickListener(this);
        addToPlaylistView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        animationButton.setOnClickListener(this);

        // Prev, next and the queue button get throttled Rx click streams instead of going through
        // onClick.
        bindPlayButtons();

        changeSongPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float percent, int distance) {
                // percent is 0 only when the pager rests exactly on a page, so frames in the
                // middle of a swipe are ignored.
                if (queueList.size() > 0 && percent == 0) {
                    // The infinite pager's position wraps by queue size: with 4 songs, position 9
                    // is index 1. A user swipe to a song other than the player's starts that song.
                    // A scroll after prev or next, flagged by skipping, only clears the flag.
                    if (!skipping && (position % queueList.size()) != musicController.getMusicPlayMessage().getPlayPosition()) {
                        MusicInfo playingMusic = queueList.get(position % queueList.size());
                        if (playingMusic != null) {
                            // The index is stored before play is called, so onMusicInit reads the
                            // new position when it moves the pager.
                            musicController
                                    .getMusicPlayMessage()
                                    .setPlayPosition(position % queueList.size());
                            PlayerController.getInstance().play(MusicPlayDetailActivity.this, playingMusic);
                        }
                    }
                    skipping = false;
                }

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        progressBar.setOnSeekBarChangeListener(new MusicProgressBar.ProgressChangeListener() {
            @Override
            public void onProgressChanged(MusicProgressBar view, float progress, boolean fromUser) {
                // The time text follows the thumb while dragging and also on updates made in code.
                playedTimeView.setText(TimeUtils.parseMusicTimeToString((int) progress));
            }

            @Override
            public void onStartTrackingTouch(MusicProgressBar view) {
                // Stops onCurrentDuration from moving the thumb during the drag. seekTouched is
                // reset so updates stay off until this drag ends.
                progressUpdateEnabled = false;
                seekTouched = false;
            }

            @Override
            public void onStopTrackingTouch(MusicProgressBar view) {
                // The seek is sent once, on release, not on every move.
                seekPosition = (long) view.getProgress();
                PlayerController.getInstance().seekTo(seekPosition);
                seekTouched = true;
            }
        });
    }

    @SuppressLint("CheckResult")
    private void bindPlayButtons() {
        // throttleFirst keeps only the first click in each 300 ms window, so a fast double tap
        // skips one song. The empty error consumers make any stream error be ignored instead of
        // thrown.
        RxView.clicks(prevView).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // seekForward records the direction for the coming pager move. skipping tells
                // onPageScrolled that this move comes from the player.
                seekForward = false;
                skipping = true;
                FlurryAgent.logEvent("\u6b63\u5728\u64ad\u653e-\u70b9\u51fb\u4e0a\u4e00\u9996");
                PlayerController.getInstance().pre();
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });

        RxView.clicks(nextView).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Same flags as prev, with the direction set forward.
                seekForward = true;
                skipping = true;
                FlurryAgent.logEvent("\u6b63\u5728\u64ad\u653e-\u70b9\u51fb\u4e0b\u4e00\u9996");
                PlayerController.getInstance().next();
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });

        RxView.clicks(playingListView).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                FlurryAgent.logEvent("\u6b63\u5728\u64ad\u653e-\u6253\u5f00\u6b63\u5728\u64ad\u653e\u5217\u8868");
                // Opens the play queue as a dialog fragment tagged playing_list.
                new PlayingListFragment().show(getFragmentManager(), "playing_list");
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    private void loadInitialMusic() {
        // When the intent has no song, clean lets progress updates start at once. async forces a
        // full redraw even if the song object is unchanged.
        loadMusicFromIntent(true, true);
    }

    private void resumePlayShow() {
        // The video resumes only while music plays. Otherwise it is left as it is.
        if (null != playShowPlayer && MusicPlayStatusUtil.isMusicPlaying()) {
            playShowPlayer.setVisibility(View.VISIBLE);
            playShowPlayer.start();
        }
    }

    private void pausePlayShow() {
        if (null != playShowPlayer) {
            playShowPlayer.pause();
        }
    }

    private void updateDownloadState() {
        // Nothing shows unless downloads are enabled remotely and a song is loaded. For type 2
        // songs the download area always shows, with the state marker on when the first matching
        // record has download type 1. For other types the area shows only when such a record
        // exists. Example: a type 1 song whose record has download type 0 hides the area.
        if (canDownload && currentMusic != null) {
            List<DownloadMusicInfo> musics = DownloadMusicRepository.getDownloadMusicByDataAndType(this, currentMusic.getData(), currentMusic != null && currentMusic.getType() == 2);
            if (currentMusic.getType() == 2) {
                if (musics.size() > 0 && musics.get(0).getDownloadType() == 1) {
                    downloadButtonState.setVisibility(View.VISIBLE);
                } else {
                    downloadButtonState.setVisibility(View.GONE);
                }

                downloadLayout.setVisibility(View.VISIBLE);
            } else {
                if (musics.size() > 0 && musics.get(0).getDownloadType() == 1) {
                    downloadButtonState.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.VISIBLE);
                } else {
                    downloadLayout.setVisibility(View.GONE);
                }
            }
        } else {
            downloadLayout.setVisibility(View.GONE);
        }
    }

    private void registerShake() {
        // Fetches the sensor and vibrator services and creates the listener once. It is registered
        // on each onResume where the preference is on, and onPause unregisters it, so shakes are
        // read only while the page is in front.
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        }

        if (shakeListener == null) {
            shakeListener = new ShakeListener();
        }

        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void showShareDialog() {
        // Shows the share dialog at most once, while the stored flag is unset, and only if the
        // remote switch allows it. The flag is set only when the dialog actually opened for a
        // loaded song.
        if (!PrefStore.getInstance().isShareDialogShowed() && RemoteConfig.getInstance().isShareDialogSwitchOpen()) {
            if (currentMusic != null) {
                ShareUsDialog shareDialog = new ShareUsDialog(this, currentMusic);
                shareDialog.show();
                FlurryAgent.logEvent("\u5c55\u793a\u6536\u85cf-\u5206\u4eab");
                PrefStore.getInstance().setShareDialogShowed(true);
            }
        }
    }

    /**
     * Turns accelerometer readings into a skip to the next song while music plays.
     */
    public class ShakeListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            int sensorType = event.sensor.getType();
            float[] values = event.values;
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                // data becomes how far the squared acceleration magnitude lies from 96.
                float data = values[0] * values[0] + values[1] * values[1] + values[2] * values[2];
                data = Math.abs(data - 96);
                long offset = System.currentTimeMillis() - lastShakeTime;
                // Whole minutes since the last shake skip. Example: 3 minutes gives thresh 12, so
                // data must exceed 144. At 5 minutes or more, thresh is 10 and data must exceed
                // 100.
                int minOffset = (int) (offset / 60000);
                // 如果超过5分钟，摇晃阈值固定为10，否则从15开始逐渐减小（5分钟内）
                int thresh = 15 - (minOffset > 5 ? 5 : minOffset);
                // The offset check blocks another skip within one second of the last one.
                if ((data > thresh * thresh) && (offset > 1000)) {
                    if (MusicPlayStatusUtil.isMusicPlaying()) {
                        // One strong reading arms the trigger. A second within 200 ms skips,
                        // restarts the threshold clock and vibrates for 100 ms.
                        if (System.currentTimeMillis() - lastShakeMillis < 200) {
                            PlayerController.getInstance().next();
                            lastShakeTime = System.currentTimeMillis();
                            vibrator.vibrate(100);
                        } else {
                            lastShakeMillis = System.currentTimeMillis();
                        }
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    private void switchPlayMode() {
        // Advances the stored mode, then shows its toast and icon with the same mapping as
        // initViews. onClick rebuilds the pager right after.
        int playMode = MusicPlayModelUtil.switchMusicPlayModel();

        switch (playMode) {
            case 0:
                ToastUtils.showToast(this, getResources().getString(R.string.toast_play_list));
                playModeView.setTextColor(getResources().getColor(R.color.white));
                playModeView.setText(R.string.icon_list_loop);
                break;

            case 2:
                ToastUtils.showToast(this, getResources().getString(R.string.toast_play_list_continue));
                playModeView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.theme_colorMainHighlight));
                playModeView.setText(R.string.icon_list_loop);
                break;

            case 3:
                ToastUtils.showToast(this, getResources().getString(R.string.toast_play_one));
                playModeView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.theme_colorMainHighlight));
                playModeView.setText(R.string.icon_one_music);
                break;

        }
    }

    private void updatePlayButton() {
        // Status 0 shows the pause icon. Status 3 shows the loading spinner without changing the
        // icon. Any other status shows the play icon.
        if (MusicPlayStatusUtil.getMusicPlayStatus() == 0) {
            playView.setText(R.string.icon_pause_large);
        } else if (MusicPlayStatusUtil.getMusicPlayStatus() == 3) {
            showLoading();
        } else {
            playView.setText(R.string.icon_play_large);
        }
    }

    /**
     * Returns every song view to its empty state and drops currentMusic, so the next
     * updateMusicInfo call redraws even with async false.
     */
    private void resetUi() {
        coverImage.setImageDrawable(skin.support.content.res.SkinCompatResources.getDrawable(this, R.drawable.play_detail_bg));

        playedTimeView.setText(TimeUtils.parseMusicTimeToString(0L));
        progressBar.setCurrentProgress(0);
        durationView.setText(TimeUtils.parseMusicTimeToString(0L));

        titleView.setText(R.string.app_name);
        artistView.setText("");

        downloadLayout.setVisibility(View.GONE);

        favoriteView.setText(R.string.icon_playlist_heart_empty);
        favoriteView.setTextColor(getResources().getColor(R.color.white));
        playView.setText(R.string.icon_play_large);
        currentMusic = null;
        hideLoading();
    }

    private void showLoading() {
        // Swaps alpha rather than visibility, so playView keeps its place in the layout while the
        // spinner covers it.
        loadingButton.startLoading();
        loadingButton.setAlpha(1);
        playView.setAlpha(0);
    }

    private void hideLoading() {
        loadingButton.endLoading();
        loadingButton.setAlpha(0);
        playView.setAlpha(1);
    }

    /**
     * Decides how the entry pop ad is handled, once from onCreate. If shouldShowPopAd holds,
     * nothing is shown here: when PopAdManager's condition passes, popAdShown is set and the time
     * stored for the main-page ad calls. Otherwise the ad is shown on this page: a valid cached ad
     * after one second, or a fresh load that onAdLoaded shows. Returns true only in the cached
     * case.
     */
    private boolean tryLoadPopAd() {
        if (RemoteConfig.getInstance().enablePopAd()) {
            popAd = PopAdManager.getInstance();
            if (shouldShowPopAd()) {
                if (popAd.checkCondition()) {
                    popAdShown = true;
                    PrefStore.getInstance().setLastPopOptTime(System.currentTimeMillis());
                }
            } else {
                // Set on this path, so isPassSplash returns false from now on.
                adWaitingPlay = true;
                if (popAd.isCachedAdValid()) {
                    // The one-second delay goes through the handler. tryShowPopAd still drops the
                    // ad if the page has paused or is finishing by then.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tryShowPopAd("enter-play");
                        }
                    }, 1000);
                    return true;
                } else {
                    // Marks the load as the entry request, so onAdLoaded labels it enter-play.
                    popAdLoadPending = true;
                    popAd.tryLoad(getApplicationContext());
                }
            }
        }
        return false;
    }

    private boolean shouldShowPopAd() {
        // True only for pages opened from the toolbar. Mode 1 allows it when the stored last time
        // is not today by TimeUtils.isSameToady. Mode 2 always allows it. Any other mode never
        // does.
        if (isEnterToolsbar()) {
            int mode = RemoteConfig.getInstance().getPopOptimizeMode();
            switch (mode) {
                case 1:
                    return !TimeUtils.isSameToady(PrefStore.getInstance().getLastPopOptTime());
                case 2:
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // When LifecycleTracker reports isLessOne, opens the main screen; otherwise tries the main
        // interstitial. Both receive popAdShown. A GpRateEvent is posted before finishing.
        if (LifecycleTracker.getInstance().isLessOne()) {
            ActivityNavigator.toMain(this, true, true, popAdShown);
        } else {
            InterstitialAdManager.getInstance().tryShowMainAd(this, popAdShown);
        }
        EventBus.getDefault().post(new GpRateEvent());
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Pages opened with a data URI close with the default animation; all others slide down.
        if (getIntent().getData() == null) {
            overridePendingTransition(R.anim.anim_empty, R.anim.pop_down_out);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.add_to_playlist:
                if (currentMusic != null) {
                    MusicMenuUtil.showPlayDetailMenu(getFragmentManager(), currentMusic);
                    FlurryAgent.logEvent("\u6b63\u5728\u64ad\u653e-\u53f3\u4e0a\u89d2\u6b4c\u66f2\u64cd\u4f5c\u64cd\u4f5c\u83dc\u5355");
                }
                break;

            case R.id.shuffle_playing_list:
                FlurryAgent.logEvent("\u6b63\u5728\u64ad\u653e-\u70b9\u51fb\u968f\u673a");
                // Toggles the local flag, persists it through setShuffle with a toast, then asks
                // PlayQueueController to reorder by that flag.
                shuffleOn = !shuffleOn;
                setShuffle(shuffleOn, true);
                PlayQueueController.orderPlayListByServer(shuffleOn);
                break;

            case R.id.play_model:
                FlurryAgent.logEvent("\u6b63\u5728\u64ad\u653e-\u70b9\u51fb\u5faa\u73af\u6a21\u5f0f");
                switchPlayMode();
                // Rebuilds the pager from the queue after the mode change.
                onEvent(new QueueChangedEvent());
                break;

            case R.id.download_button:
                FlurryAgent.logEvent("\u6b63\u5728\u64ad\u653e-\u70b9\u51fb\u4e0b\u8f7d");
                // With the download module on, type 2 songs are routed by their first download
                // record. Type 1 only shows the downloaded toast, and type 0 opens the download
                // screen. Songs of other types only get the downloaded toast. With the module off,
                // a dialog is shown and DownloadPaths downloads the song directly.
                if (RemoteConfig.getInstance().enableDlModule()) {
                    if (currentMusic != null && currentMusic.getType() == 2) {
                        List<DownloadMusicInfo> musics = DownloadMusicRepository.getDownloadMusicByDataAndType(this, currentMusic.getData(), currentMusic != null && currentMusic.getType() == 2);
                        if (musics.size() > 0 && musics.get(0).getDownloadType() == 1) {
                            ToastUtils.showToast(this, String.format(getResources().getString(R.string.search_downloaded2), currentMusic.getTitle()));
                        } else if (musics.size() > 0 && musics.get(0).getDownloadType() == 0) {
                            ActivityNavigator.toDownloadActivity(this, currentMusic);
                        } else {
                            // No record yet: if the download interstitial is ready, the hint
                            // dialog or the video route opens, depending on the remote hint
                            // switch. Otherwise the plain download screen opens.
                            if (DownloadInterstitialAd.getInstance().isReady()) {
                                if (RemoteConfig.getInstance().openDlVgHint()) {
                                    new DownloadHintDialog(this, currentMusic).show();
                                } else {
                                    ActivityNavigator.toDownloadActivityWithVideo(this, currentMusic);
                                }
                            } else {
                                ActivityNavigator.toDownloadActivity(this, currentMusic);
                            }
                        }
                    } else {
                        ToastUtils.showToast(this, String.format(getResources().getString(R.string.search_downloaded2), currentMusic.getTitle()));
                    }
                } else if (currentMusic != null) {
                    FlurryAgent.logEvent("\u6b63\u5728\u64ad\u653e-\u6267\u884c\u4e0b\u8f7d");
                    DialogFactory.showDownloadDialog(this, currentMusic.getTitle(), R.string.search_download);
                    DownloadPaths.downloadMusic(this, currentMusic);
                }
                break;

            case R.id.animation_button:
                FlurryAgent.logEvent("\u6b63\u5728\u64ad\u653e-\u70b9\u51fb\u64ad\u653e\u79c0");
                ActivityNavigator.toPlayShowActivity(this);
                break;

            case R.id.playing_play:
                FlurryAgent.logEvent("\u6b63\u5728\u64ad\u653e-\u70b9\u51fb\u64ad\u653e/\u6682\u505c");
                // The icon is not changed here; it follows later through onMusicPlayStateChange.
                PlayerController.getInstance().playOrPause(true);
                break;

            case R.id.add_to_favorite:
                if (currentMusic != null) {
                    // Toggles the favourite state by data key. Only adding logs the event and may
                    // show the share dialog. The heart icon is not changed here;
                    // onMusicFavouriteEvent updates it when a FavouriteData event arrives.
                    if (PlaylistManager.theMusicIsFavourite(this, currentMusic.getData())) {
                        FlurryAgent.logEvent("\u6b63\u5728\u64ad\u653e-favourite-remove");
                        PlaylistManager.removeMusicAtFavourite(this, currentMusic);
                        ToastUtils.showToast(this, R.string.toast_deleted_favorite);
                    } else {
                        FlurryAgent.logEvent("\u6b63\u5728\u64ad\u653e-favourite-add");
                        PlaylistManager.addMusicToFavourite(this, currentMusic);
                        ToastUtils.showToast(this, R.string.toast_add_to_favorite);
                        EventTracker.logSongFavorited(currentMusic);
                        showShareDialog();
                    }

                }
                break;
        }

    }

    private void releaseAds() {
        // Unbinds the banner from its root and releases the cached ad, so neither is kept after
        // the page is gone.
        if (bannerAdController != null) {
            bannerAdController.unbindAdRoot(adRootView, "SC_DETAIL(destroy)");
        }
        if (cachedAd != null) {
            cachedAd.finitAd();
            cachedAd = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window changes are wrapped in try, so any failure leaves the default window and the page
        // still opens.
        try {
            //判断版本是否在5.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();

                //清除半透明状态栏和导航栏标志
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //内容布局延伸到状态栏下方
                View decorView = window.getDecorView();
                if (null != decorView) {
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    decorView.setSystemUiVisibility(option);
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

                ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
                View mChildView = mContentView.getChildAt(0);
                if (null != mChildView) {
                    mChildView.setFitsSystemWindows(true);
                }
            }

        } catch (Exception ignored) {}
        setContentView(R.layout.activity_play_detail);
        // mask_view is hidden on versions older than the transparent status bar set above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.mask_view).setVisibility(View.GONE);
        }
        // Order matters. Views are found first, then the player and the pager are set up, then
        // listeners are bound. tryLoadPopAd uses the handler created in initViews.
        findViews();
        initViews();
        bindListeners();
        tryLoadPopAd();
        registerEvent();
        logToolbarEntry();

        // The banner controller is only fetched here. onStart binds it, which runs after onCreate.
        if (RemoteConfig.getInstance().enablePlayDetailAd()) {
            bannerAdController = AdLoopController.getInstance(this);
        }

        // These run after tryLoadPopAd, so tryLoadMainAd sees the popAdShown it set.
        InterstitialAdManager.getInstance().recordPoint(3);
        InterstitialAdManager.getInstance().tryLoadMainAd(this, popAdShown);
    }

    @Override
    public void onCurrentDuration(long duration) {
        // Moves the thumb only when no drag is active and a duration is known. After a drag,
        // updates resume once a reported position lies 200 or more from seekPosition. Example:
        // after a seek to 30000, a report of 30100 keeps them off, and a report of 30250 turns
        // them on from the next callback.
        if (progressUpdateEnabled && !waitingDuration) {
            progressBar.setCurrentProgress((int) duration);
            playedTimeView.setText(TimeUtils.parseMusicTimeToString((int) duration));
        } else if (seekTouched && Math.abs(duration - seekPosition) >= 200) {
            progressUpdateEnabled = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and from the service, so neither calls back into a destroyed
        // activity. Then the video player is stopped and released.
        unregisterEvent();
        if (null != playShowPlayer) {
            playShowPlayer.stop();
            playShowPlayer.release();
        }
        MusicPlayService playerServer = musicController.getMusicPlayerServer();
        if (null != playerServer) {
            playerServer.removeOnPlayerServerListener(this);
            playerServer.removePlayerDurationListener(this);
        }
        try {
            IjkMediaPlayer.native_profileEnd();
        } catch (Exception ignored) {}
        super.onDestroy();
        // Ads are released after super.onDestroy, as the last step.
        releaseAds();
    }

    @Override
    public void onDuration(long duration) {
        // Zero or negative lengths are ignored. The first positive one clears waitingDuration,
        // which lets onCurrentDuration update progress.
        if (duration > 0) {
            waitingDuration = false;
            progressBar.setMaxProgress((int) duration);
            durationView.setText(TimeUtils.parseMusicTimeToString((int) duration));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicServiceEvent event) {
        // Re-registers the callbacks when the service becomes available. This covers a page opened
        // before the service existed.
        MusicPlayService playerServer = PlayerManager.getInstance().getMusicPlayerServer();
        if (null != playerServer) {
            playerServer.setOnPlayerServerListener(this, this);
            playerServer.setPlayerDurationListener(this, this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayTypeHelper event) {
        // Only type 1 events act, and only while a pop ad manager exists and the page is resumed.
        // popAdLoadPending is cleared, so a load finishing later goes through onAdLoaded as
        // play-switch. A show is also tried at once.
        if (event != null && resumed && !isFinishing() && popAd != null && event.type == 1) {
            popAdLoadPending = false;
            popAd.tryLoad(getApplicationContext());
            adDialog = popAd.tryShow(this, "play-switch");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadDataEvent event) {
        // Download records changed, so the download widgets are recomputed for the shown song.
        updateDownloadState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QueueChangedEvent event) {
        // Refills the shared list and installs a new adapter every time. setListSize runs before
        // setAdapter so the pager knows the new size first. The pager jumps only when the play
        // position is a valid index.
        queueList.clear();
        queueList.addAll(PlayerManager.getInstance().getQueue().getQueueList());
        changeSongPager.setListSize(queueList.size());
        playlistAdapter = new MusicPlayPagerAdapter(getSupportFragmentManager(), this, queueList);
        changeSongPager.setAdapter(playlistAdapter);
        if (musicController.getMusicPlayMessage().getPlayPosition() < queueList.size() && musicController.getMusicPlayMessage().getPlayPosition() >= 0) {
            changeSongPager.setCurrentItem(musicController.getMusicPlayMessage().getPlayPosition(), seekForward, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayShowChangedEvent event) {
        // Switches the video source in place and keeps it paused if it was paused. Creates the
        // player if there was none. Hides, stops, releases and drops it when the stored path is
        // cleared.
        final String file = PrefStore.getInstance().getPlayShowCurrentFilePath();
        if (!TextUtils.isEmpty(file)) {
            if (null != playShowPlayer) {
                boolean isPaused = playShowPlayer.isPause();
                playShowPlayer.setVideoPath(file);
                if (isPaused) {
                    playShowPlayer.pause();
                }
            } else {
                initPlayShowPlayer();
            }
        } else if (null != playShowPlayer) {
            playShowPlayer.setVisibility(View.GONE);
            playShowPlayer.stop();
            playShowPlayer.release();
            playShowPlayer = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicFavouriteEvent(FavouriteData event) {
        String data = event.getData();
        // Matches by data value, so a change made elsewhere updates the heart only for the song on
        // screen. Empty data or no song on screen is ignored.
        if (!TextUtils.isEmpty(data) && currentMusic != null && currentMusic.getData().equals(data)) {
            if (event.isFavourite()) {
                favoriteView.setText(R.string.icon_playlist_heart);
                favoriteView.setTextColor(getResources().getColor(R.color.check_red));
            } else {
                favoriteView.setText(R.string.icon_playlist_heart_empty);
                favoriteView.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onMusicInit(MusicInfo music) {
        Logger.d("TAG_TEST_SERVER", "onMusicInit" +
        Thread.currentThread().getName());
        // async is false here, so the page redraws only when the player hands over a different
        // MusicInfo object.
        updateMusicInfo(music, false);
        updatePlayButton();
        resumePlayShow();
        updateDownloadState();
        final int position = musicController.getMusicPlayMessage().getPlayPosition();
        // The position is captured now, and the pager move is posted so it runs after this
        // callback returns. Unlike the QueueChangedEvent path, this passes true as the last
        // argument.
        if (position < queueList.size() && position >= 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    changeSongPager.setCurrentItem(position, seekForward, true);
                }
            });
        }
    }

    @Override
    public void onMusicPlayStateChange(int state) {
        switch (state) {
            // State 0 shows the pause icon, resumes the video and hides the spinner. State 3 shows
            // the spinner. State 4 resets the page.
            case 0:
                updatePlayButton();
                resumePlayShow();
                hideLoading();
                break;

            // Zeroes the progress, then falls through into case 1's button, spinner and video
            // handling.
            case 2:
                playedTimeView.setText(TimeUtils.parseMusicTimeToString(0L));
                progressBar.setCurrentProgress(0);
            case 1:
                updatePlayButton();
                hideLoading();
                pausePlayShow();
                break;

            case 3:
                showLoading();
                resumePlayShow();
                break;

            case 4:
                resetUi();
                pausePlayShow();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the extra and data reads below see
        // it.
        setIntent(intent);
        loadMusicFromIntent(false, false);
        logToolbarEntry();
        playIntentUri();
    }

    @Override
    protected void onPause() {
        // Clearing resumed and the callback keeps pop ads from showing while the page is hidden.
        resumed = false;
        if (null != popAd) {
            popAd.setCallback(null, "PLAY");
        }
        // The video is paused here only when shake listening was set up.
        if (sensorManager != null && shakeListener != null) {
            pausePlayShow();
            if (sensorManager != null && shakeListener != null) {
                sensorManager.unregisterListener(shakeListener);
            }
        }
        super.onPause();
        if (bannerAdController != null) {
            bannerAdController.pause("SC_DETAIL(pause)");
        }
    }

    @Override
    public void onCacheAdShow(AdController newAd) {
        if (cachedAd != null) {
            cachedAd.finitAd();
            cachedAd = null;
        }
        cachedAd = newAd;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetMusicPlayModule(MusicPlayModuleResetEvent event) {
        // Clears the song views when the play module is reset.
        resetUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the pop-ad callback is attached, so a load finishing right away can already
        // show.
        resumed = true;
        if (popAd != null) {
            popAd.setCallback(this, "PLAY");
        }
        resumePlayShow();
        if (bannerAdController != null) {
            bannerAdController.play("SC_DETAIL(resume)", this);
        }
        FlurryAgent.logEvent("\u6b63\u5728\u64ad\u653e-\u5c55\u793a", StatsHelper.getResumeParams(this));
        if (PrefStore.getInstance().getPlayShowShowWave()) {
            // The wave starts 2 seconds later, and only if no pop-ad dialog is visible by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adDialog == null || (!adDialog.isShowing())) {
                        waveView.startWave(1200, 2);
                    }
                }
            }, 2000);
        }
        if (PrefStore.getInstance().isShakeSong()) {
            registerShake();
        }
        // Catches up with songs changed while paused. With async false, the page redraws only when
        // the player's song object changed.
        loadMusicFromIntent(false, false);
    }

    /**
     * Posted from MusicDataService's thread; it touches the views, so it is delivered on main.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShuffleStateEvent(ShuffleState event) {
        shuffleOn = event.isShuffle();
        setShuffle(shuffleOn, false);
        // Rebuilds the pager from the player's current queue after the shuffle state changes.
        onEvent(new QueueChangedEvent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binds the banner to its root whenever the page becomes visible. releaseAds unbinds it in
        // onDestroy.
        if (bannerAdController != null) {
            bannerAdController.bindAdRoot(adRootView, "SC_DETAIL(init)");
        }
    }
}
