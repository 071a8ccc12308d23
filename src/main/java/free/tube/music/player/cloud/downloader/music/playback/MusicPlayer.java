/*
 * Plays a track through a MediaPlayerWrapper, which reports back through the PlayerCallback
 * methods here, and turns those reports into state codes for the registered callback. play() picks
 * the source: for type 2 a downloaded copy if one exists, otherwise a URL resolved asynchronously;
 * other types play their data path as a local file. starPrepared arms a timeout that retries once,
 * and onPrepared cancels it and then resumes or pauses. A once-per-second task on a private
 * HandlerThread decides playing versus buffering from the buffered position. Audio focus and the
 * wake and Wi-Fi locks are taken and released along the way.
 */
package free.tube.music.player.cloud.downloader.music.playback;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.helper.EventTracker;
import free.tube.music.player.cloud.downloader.helper.WakeLockManager;
import free.tube.music.player.cloud.downloader.player.PlayerCallback;
import free.tube.music.player.cloud.downloader.player.MediaPlayerWrapper;
import free.tube.music.player.cloud.downloader.music.AudioFocusHelper;
import free.tube.music.player.cloud.downloader.database2.DownloadMusicDbHelper;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.FileUtils2;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.DownloadPaths;

public class MusicPlayer extends BasePlayer implements Handler.Callback, PlayerCallback {


    private AudioFocusHelper audioFocusHelper;
    private MediaPlayerWrapper player;
    private WakeLockManager wakeLockManager;
    private Handler handler;
    /**
     * True once the progress task has reported playing. Position updates are sent only while it
     * holds.
     */
    private boolean bufferPaused = false;
    private boolean bufferSent = false;
    /**
     * Forces the progress task to send its next state even if it matches the last one. onPlay sets
     * it on each start.
     */
    private boolean bufferPending = true;
    private boolean errorOccurred = false;
    private boolean firstPlay = true;
    private boolean seeking = false;
    private boolean screenOn;
    /**
     * Compares the play position with bufferPosition. Example: duration 200000 with 50% buffered
     * gives bufferPosition 100000, so position 90000 reports playing (0) and position 120000
     * reports buffering (3). Each state is sent only on change or when bufferPending is set. It
     * reposts itself only while isPlay() holds, so pausing or stopping ends the loop.
     */
    private Runnable progressRunnable = new Runnable() {
        public void run() {
            if (player != null && isPlay()) {
                long position = player.getPlayPosition();
                // A value of -1 from either side skips the state check but still keeps the loop
                // running.
                if (!(position == -1 || bufferPosition == -1)) {
                    if (position < bufferPosition || duration == position) {
                        if (!bufferSent || bufferPending) {
                            Logger.d("TAG_TEST_SERVER", "发送暂停缓冲--" + bufferSent + "--" + bufferPending);
                            bufferSent = true;
                            bufferPending = false;
                            notifyPlayState(0);
                            bufferPaused = true;
                        }
                    } else if (bufferSent || bufferPending) {
                        Logger.d("TAG_TEST_SERVER", "发送缓冲--" + bufferSent + "--" + bufferPending);
                        bufferSent = false;
                        bufferPending = false;
                        notifyPlayState(3);
                        bufferPaused = false;
                    }
                    if (bufferPaused && isPlaying() && !seeking && callback != null) {
                        callback.onCurrentDuration(position);
                    }
                }
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Runs only if the track has not been prepared by the configured timeout. The first expiry
     * stops the media player and calls play() again. The second resets retryCount and reports
     * error 1.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!prepared) {
                if (player != null) {
                    player.getmMediaPlayer().stop();
                }
                if (retryCount < 1) {
                    retryCount++;
                    play();
                    DateUtils.flurry(context ,"播放错误--超时重新连接");
                } else {
                    retryCount = 0;
                    onError(1);
                }
            }
        }
    };

    public MusicPlayer(Context context) {
        super(context);
        initComponents();
        initHandler();
    }

    private void initComponents() {
        player = new MediaPlayerWrapper();
        player.addCallBack(this);
        wakeLockManager = WakeLockManager.getInstance();
        // The focus helper pauses through this player so that state notifications still fire.
        // Regaining focus calls player.start() directly.
        audioFocusHelper = new AudioFocusHelper(context, new AudioFocusHelper.PlaybackControl() {

            @Override
            public boolean isPlay() {
                return MusicPlayer.this.isPlay();
            }

            @Override
            public boolean pause() {
                boolean hadFocus = false;
                if (MusicPlayer.this.isPlay()) {
                    MusicPlayer.this.pause();
                    hadFocus = true;
                }
                return hadFocus;
            }

            @Override
            public void play() {
                player.start();
            }

            @Override
            public void setVolume(float volume) {
                player.setVolume(volume);
            }
        });

        dataSet = false;
    }

    /**
     * Drops the event when callbacks are disabled. Consumes ignoreNextState, so one flag swallows
     * exactly one notification.
     */
    private void notifyPlayState(int state) {
        if (callbackEnabled) {
            if (ignoreNextState) {
                ignoreNextState = false;
            } else if (callback != null) {
                callback.onPlayStateChange(state);
            }
        }
    }

    /**
     * The handler carries only runnables. handleMessage declines every message.
     */
    private void initHandler() {
        HandlerThread handlerThread = new HandlerThread(this.getClass().getName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
    }

    public boolean handleMessage(Message message) {
        return false;
    }

    /**
     * A nonzero percent is scaled by duration: 25% of 240000 gives 60000. 99 counts as complete:
     * it becomes 100 with bufferPosition equal to duration, and the Wi-Fi lock is released. A zero
     * percent takes the second argument as the buffered position. Local tracks (type 0) get no
     * buffer callback.
     */
    public void onBuffering(long second, int percent) {
        this.bufferPercent = percent;
        if (this.bufferPercent != 0) {
            this.bufferPosition = (long) (((double) this.bufferPercent / 100) * this.duration);
            if (this.bufferPercent == 99) {
                this.bufferPercent = 100;
                this.bufferPosition = this.duration;
                if (wakeLockManager != null) {
                    wakeLockManager.releaseWifiLock();
                }
            }
            if (!(this.playingMusic == null || this.playingMusic.getType() == 0 || this.callback == null)) {
                this.callback.onBufferDuration(((float) this.bufferPercent) / 100);
            }
        } else {
            this.bufferPosition = second;
        }

    }

    public MediaPlayerWrapper getPlayer() {
        return player;
    }

    public void onCompletion() {
        if (callback != null) {
            callback.onCompletion();
        }
    }

    /**
     * Releases the locks and focus first, then stops the handler loop. It nulls the player last,
     * so the null-guarded controls become no-ops.
     */
    public void onDestroy() {
        if (wakeLockManager != null) {
            wakeLockManager.releaseWakeLock();
        }
        if (audioFocusHelper != null) {
            audioFocusHelper.abandonAudioFocus();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
        }
        if (player != null) {
            player.releasePlayer();
            player = null;
        }
    }

    /**
     * Codes 0, 1 and 2 only choose the analytics event. Every code marks errorOccurred, which
     * makes playOrPause restart via play(), and cancels both scheduled tasks.
     */
    public void onError(int error) {
        if (error == 0) {
            if (playingMusic != null) {
                if (2 == playingMusic.getType()) {
                    DateUtils.flurry(context , "正在播发-在线音乐播放失败");
                } else if (playingMusic.getType() == 0) {
                    DateUtils.flurry(context , "正在播发-本地音乐播放");
                }
            }
        } else if (error == 2) {
            DateUtils.flurry(context , "播放错误--获取真实链接时错误");
        } else if (error == 1) {
            DateUtils.flurry(context , "播放错误--超时错误");
        }
        errorOccurred = true;
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(progressRunnable);
        if (callback != null && playingMusic != null) {
            callback.onError(playingMusic.getData());
        }
    }

    public void onPause() {
        handler.removeCallbacks(progressRunnable);
        notifyPlayState(1);
    }

    /**
     * Does nothing without audio focus. The first onPlay after starPrepared only clears firstPlay,
     * since starPrepared has already sent buffering. The progress task then sends playing once the
     * buffer allows.
     */
    public void onPlay() {
        if (audioFocusHelper.requestAudioFocus()) {
            bufferPending = true;
            handler.removeCallbacks(progressRunnable);
            handler.postDelayed(progressRunnable, 100);
            if (callback != null && !firstPlay) {
                notifyPlayState(0);
            } else {
                firstPlay = false;
            }
        }
    }

    /**
     * Keeps the duration taken from the track in starPrepared and uses the player's value only
     * when that was 0. If playback was requested, it seeks to the saved progress when there is
     * any; otherwise it starts. onSeekComplete then starts playback after a seek.
     */
    public void onPrepared(long duration) {
        if (2 == playingMusic.getType()) {
            if (retryCount > 0) {
                DateUtils.flurry(context , "正在播发-重连播放成功");
            }
            DateUtils.flurry(context , "正在播发-在线音乐初始化成功");
        } else if (playingMusic.getType() == 0) {
            DateUtils.flurry(context , "正在播发-本地音乐初始化成功");
        }
        prepared = true;
        retryCount = 0;
        handler.removeCallbacks(timeoutRunnable);
        if (this.duration == 0) {
            this.duration = duration;
        }
        if (callback != null) {
            callback.onDuration(this.duration);
        }
        if (!isPlay() && player != null) {
            player.pause();
        } else {
            long playerDuration = getCurrentPlayDuration();
            if (playerDuration > 0) {
                seekTo(playerDuration);
            } else if (player != null) {
                player.start();
            }
        }
    }

    public void onSeekComplete() {
        seeking = false;
        if (isPlay() && player != null) {
            player.start();
        }
    }

    public void onStop() {
        handler.removeCallbacks(progressRunnable);
        notifyPlayState(2);
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Calls onInit and sets dataSet before the source is known, even when the file turns out to be
     * missing.
     */
    public void play() {
        if (playingMusic == null) {
            stop();
        } else {
            if (callback != null) {
                callback.onInit(playingMusic);
            }
            dataSet = true;
            if (playingMusic.getType() == 2) {
                // A downloaded copy found in the database takes priority over streaming.
                String localPath = DownloadMusicDbHelper.getLocalPlayPath(context, playingMusic.getData());
                if (TextUtils.isEmpty(localPath) || !FileUtils2.isFileExists(localPath)) {
                    DownloadPaths.getRealUrl(1, playingMusic, new DownloadPaths.UrlCallback() {
                        public void onBack(String realUrl, String originalUrl) {
                            // Ignores a late answer once the current track has changed, so a slow
                            // lookup cannot replace newer playback.
                            if (isCurrentPlayUrl(originalUrl)) {
                                if (!TextUtils.isEmpty(realUrl)) {
                                    if (playingMusic != null) {
                                        EventTracker.logSongPlayed(playingMusic);
                                    }
                                    if (player != null) {
                                        player.play(realUrl, 2);
                                    }
                                } else {
                                    Logger.d("TAG_ONERROR", "get real url error--" + originalUrl);
                                    onError(2);
                                }
                            }
                        }
                    });
                } else if (player != null) {
                    player.play(localPath, 0);
                }
            } else if (FileUtils2.isFileExists(playingMusic.getData())) {
                if (player != null) {
                    player.play(playingMusic.getData(), 0);
                }
            } else if (callback != null) {
                callback.showToast(R.string.folder_removed);
                callback.localAudioRemoved();
            }
        }
    }

    /**
     * Before any data is set it starts a fresh play and shows the toolbar. After an error it
     * restarts from play() rather than resuming the failed player.
     */
    public void playOrPause() {
        if (player != null) {
            if (dataSet) {
                if (isPlay() && player != null) {
                    player.pause();
                } else if (errorOccurred) {
                    notifyPlayState(3);
                    play();
                } else if (player != null) {
                    player.start();
                }
            } else {
                notifyPlayState(3);
                play();
                if (callback != null) {
                    callback.showToolsBar(playingMusic);
                }
            }
        }
    }

    public void seekTo(long pos) {
        if (player != null) {
            player.seekTo(pos);
        }
    }

    public void setIsScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
        if (wakeLockManager != null) {
            if (screenOn) {
                wakeLockManager.releaseWakeLock();
            } else {
                wakeLockManager.acquireWakeLock(false, false);
            }
        }

    }

    /**
     * Called as the wrapper begins loading. It resets the per-track flags and arms the timeout
     * only when playback is wanted or no player exists. bufferSent is set true so that the first
     * position inside the buffer reports playing. Otherwise it just pauses.
     */
    public void starPrepared(int playersource) {
        if (2 == playersource) {
            DateUtils.flurry(context , "正在播发-在线音乐准备开始播放");
        } else if (playersource == 0) {
            DateUtils.flurry(context , "正在播发-本地音乐准备开始播放");
        }
        if (2 == playersource && wakeLockManager != null) {
            wakeLockManager.acquireWakeLock(screenOn , true);
        }
        if (isPlay() || (player == null)) {
            notifyPlayState(3);
            duration = playingMusic.getDuration();
            prepared = false;
            seeking = false;
            bufferSent = true;
            bufferPosition = 0;
            errorOccurred = false;
            firstPlay = true;
            handler.postDelayed(timeoutRunnable, RemoteConfig.getInstance().getPlayTimeoutTime());
            return;
        }
        player.pause();
    }

    /**
     * Only suppresses progress reports. onSeekComplete clears the flag.
     */
    public void startSeekTo(long position) {
        seeking = true;
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Stops the underlying MediaPlayer directly rather than through the wrapper, then reports
     * state 4.
     */
    public void stopNone() {
        player.getmMediaPlayer().stop();
        notifyPlayState(4);
    }
}
