/*
 * Owns the MusicPlayer and turns play, pause, seek, next, previous and stop requests into messages
 * that one background handler thread carries out in handleMessage. Requests arrive either through
 * start intents built by the static startCommand helpers (extra "com_action" plus an optional song
 * and switch type) or through the public methods. Player callbacks update the PlaybackState held
 * by PlayerManager, report listening statistics to MusicDataDispatcher, post StateInit events and
 * notify the registered listeners on the main thread through mainHandler. play() schedules the
 * real start after a delay and cancels any pending start, so quick switches collapse into one
 * started song.
 */
package free.tube.music.player.cloud.downloader.service;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.ads.PopAdManager;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.beans.PlaybackState;
import free.tube.music.player.cloud.downloader.callback.DurationListener;
import free.tube.music.player.cloud.downloader.callback.MusicPlayListener;
import free.tube.music.player.cloud.downloader.event.BoolValue;
import free.tube.music.player.cloud.downloader.event.DataHolder;
import free.tube.music.player.cloud.downloader.event.MusicServiceEvent;
import free.tube.music.player.cloud.downloader.event.PlayerHolder;
import free.tube.music.player.cloud.downloader.event.ScreenState;
import free.tube.music.player.cloud.downloader.event.SongHolder;
import free.tube.music.player.cloud.downloader.event.StateInit;
import free.tube.music.player.cloud.downloader.event.ToolbarUpdateEvent;
import free.tube.music.player.cloud.downloader.helper.MusicDataDispatcher;
import free.tube.music.player.cloud.downloader.helper.MusicDnaHelper;
import free.tube.music.player.cloud.downloader.helper.MusicToolsBarNotification;
import free.tube.music.player.cloud.downloader.music.MediaSessionManager;
import free.tube.music.player.cloud.downloader.music.PlayQueueController;
import free.tube.music.player.cloud.downloader.music.PlayerManager;
import free.tube.music.player.cloud.downloader.music.playback.BasePlayer;
import free.tube.music.player.cloud.downloader.music.playback.MusicPlayer;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.Pair;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicPlayService extends BaseService implements Handler.Callback, BasePlayer.PlayerCallback {

    private PlayerManager playerManager;
    private MediaSessionManager mediaSessionManager;
    private MusicToolsBarNotification toolsBarManager;
    private BasePlayer musicPlayer;
    private MusicInfo currentMusic;

    /**
     * Set by onError and compared with the current song's data in handlePlayError; cleared just
     * before the automatic skip.
     */
    private String errorUrl;
    private PrefStore playMessageManager;

    /**
     * Keyed by caller object; a second registration under the same key keeps the first listener.
     */
    private Map<Object, MusicPlayListener> playerListeners = new HashMap<>();
    private Map<Object, DurationListener> durationListeners = new HashMap<>();
    private Handler serviceHandler;

    /**
     * True until the first progress report of at least 10 000 ms for the current song; play resets
     * it through resetPlayState.
     */
    private boolean tenSecondsPending = true;
    /**
     * Filled by onDuration and used as the whole length in recordPlayStats; zero until the player
     * reports a length after each play.
     */
    private long currentDuration = 0L;                          //当前歌曲播放时长
    /**
     * Collects every song passed to play since the last real start; case 1 hands the whole list to
     * recordRecentPlay and then empties it.
     */
    private List<Pair<Long, String>> playHistory = new ArrayList<>();
    /**
     * Created with the service object, so it posts to the main looper; listener loops, toasts and
     * the notification all run through it.
     */
    private final Handler mainHandler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh empty binder for each bind.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {


    }

    /**
     * With no current song there is nothing to remove, so playback just stops. Otherwise the song
     * is taken out of the queue, and the position returned (or -1) picks the song to play or a
     * stop; the removed path is then posted as a DataHolder.
     */
    @Override
    public void localAudioRemoved() {
        if (currentMusic == null) {
            stop();
        } else {
            String removedData = currentMusic.getData();
            int removeCurrentPlay = new PlayQueueController().removeCurrentPlay();
            MusicDataDispatcher.getInstance().removeInvalidSong(removedData);
            if (removeCurrentPlay != -1) {
                play(playerManager.getQueue().getMusicInfoByPosition(removeCurrentPlay));
            } else {
                stop();
            }
            EventBus.getDefault().post(new DataHolder(removedData));
        }
    }

    /**
     * The message is taken from mainHandler's pool, but sendMessage retargets it to
     * serviceHandler, so what 8 is handled on the service thread.
     */
    public void next(MusicInfo musicInfo, String switchSongType) {
        Message message = mainHandler.obtainMessage();
        message.obj = new Pair<MusicInfo, String>(musicInfo, switchSongType);
        message.what = 8;
        serviceHandler.sendMessage(message);
    }

    @Override
    public void onBufferDuration(float precent) {

    }

    @Override
    public void onCompletion() {
        // next only queues message 8 with the auto type, which skips the manual skip statistics;
        // playFinish is then called with whatever currentMusic holds at this moment.
        next(null, "switch_song_type_auto");
        MusicDataDispatcher.getInstance().playFinish(currentMusic);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler thread is created before the player, so it already exists when player
        // callbacks such as onError use serviceHandler.
        createServiceHandler();
        initPlayer();
        EventBus.getDefault().post(new MusicServiceEvent());
    }

    @Override
    public void onCurrentDuration(long currentDuration) {
        // The progress, in milliseconds, feeds the 10-second report and is stored in
        // PlaybackState, where recordPlayStats and the SongHolder handler read it.
        reportPlayTen(currentDuration);
        playerManager.getMusicPlayMessage().setCurrentPlayProgress(currentDuration);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Object, DurationListener> listener : durationListeners.entrySet()) {
                    listener.getValue().onCurrentDuration(currentDuration);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        playerListeners.clear();
        durationListeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
        if (serviceHandler != null) {
            serviceHandler.removeCallbacksAndMessages(null);
            serviceHandler.getLooper().quit();
        }
        releaseMediaSession();
        if (toolsBarManager != null) toolsBarManager.onDestroy();
        if (musicPlayer != null) {
            musicPlayer.onDestroy();
            musicPlayer.setOnPlayCallBack(null);
            musicPlayer.setCurrentState(2);
        }
        if (playerManager != null) {
            playerManager.getMusicPlayMessage().resetPlayDurationData();
        }

    }

    @Override
    public void onDuration(long duration) {
        // The length is always kept for the statistics, but written into the song info only when
        // positive.
        currentDuration = duration;
        MusicInfo currentPlayMusicInfo = playerManager.getMusicPlayMessage().getCurrentPlayMusicInfo();
        if (currentPlayMusicInfo != null && duration > 0) {
            currentPlayMusicInfo.setDuration(duration);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Object, DurationListener> listener : durationListeners.entrySet()) {
                    listener.getValue().onDuration(currentDuration);
                }
            }
        });
    }

    @Override
    public void onError(String errorUrl) {
        // Removing message 10 first restarts the 4-second wait, so errors that come in quick
        // succession lead to one handlePlayError run.
        this.errorUrl = errorUrl;
        serviceHandler.removeMessages(10);
        serviceHandler.sendEmptyMessageDelayed(10, 4 * 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToolbarUpdateEvent toolbarUpdateEvent) {
        if (toolsBarManager != null) toolsBarManager.liftUpToolsBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SongHolder songHolder) {
        try {
            if (songHolder != null) {
                MusicInfo info = songHolder.song;
                if (musicPlayer != null) {
                    if (info != null && musicPlayer.isCurrentPlayUrl(info.getData())) {//如果是现在在播放的歌曲
                        if (playerManager == null) return;
                        if (playerManager.getMusicPlayMessage().getCurrentPlayProgress() <= 0) {
                            if (currentMusic != null) {//从头播放一次
                                play(currentMusic);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The visualizer screen posts true when it opens and gets the player it captures from.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BoolValue boolValue) {
        // The cast relies on initPlayer always creating a MusicPlayer; a false value does nothing.
        if (boolValue.value) {
            PlayerHolder playerHolder = new PlayerHolder();
            playerHolder.player = ((MusicPlayer) musicPlayer).getPlayer().getmMediaPlayer();
            EventBus.getDefault().post(playerHolder);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventScreenLock(ScreenState screenState) {
        if (musicPlayer != null) {
            musicPlayer.setIsScreenOn(screenState.isScreenOn());
        }
    }

    /**
     * Stores the song as current, posts StateInit(true) and saves the whole PlaybackState through
     * PrefStore, so initPlayer can restore it the next time.
     */
    @Override
    public void onInit(MusicInfo info) {
        MusicDnaHelper.dealWithListenMusicDays(this);
        playerManager.getMusicPlayMessage().setCurrentPlayMusicInfo(info);
        EventBus.getDefault().post(new StateInit(true));
        playMessageManager.setCurrentMusicPlayMessage(playerManager.getMusicPlayMessage());
    }

    @Override
    public void onPlayStateChange(final int playState) {
        if (musicPlayer != null) {
            // 如果当前状态相同不处理
            if (musicPlayer.getCurrentState() == playState) {
                return;
            } else {
                musicPlayer.setCurrentState(playState);
            }
        }
        if (playState == 2) {
            // 时间重置
            resetPlayDuration();
        }
        // Subscribers get the state through the event at once, while listeners get it later on the
        // main thread.
        EventBus.getDefault().post(new StateInit(playState));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Object, MusicPlayListener> listener : playerListeners.entrySet()) {
                    listener.getValue().onMusicPlayStateChange(playState);
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    public void pause() {
        serviceHandler.sendEmptyMessage(2);
    }

    /**
     * musicInfo must not be null, since it is used right away. The order is: pause the old song,
     * reset the counters, notify listeners and the notification, report state 3, then replace any
     * pending message 1. For example, two local songs played 100 ms apart: the first start is
     * cancelled, only the second plays 300 ms later, and playHistory holds both entries.
     */
    public void play(final MusicInfo musicInfo) {
        //停止当前的音乐
        if (musicPlayer != null) {
            musicPlayer.setIgnoreThisTimeState(true);
            musicPlayer.pause();
        }
        PopAdManager.getInstance().recordPoint(1);
        currentMusic = musicInfo;
        playHistory.add(new Pair<Long, String>(currentMusic.getId(), currentMusic.getData()));
        resetPlayState();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Object, MusicPlayListener> listener : playerListeners.entrySet()) {
                    listener.getValue().onMusicInit(musicInfo);
                }
                //工具栏信息显示
                bindToolsBar(musicInfo);
            }
        });
        onPlayStateChange(3);
        long delayMillis = 0;
        if (serviceHandler.hasMessages(1)) {
            serviceHandler.removeMessages(1);
        }
        // Type 0 waits a fixed 300 ms; any other type waits the minimum switch time from
        // RemoteConfig.
        if (currentMusic.getType() != 0) {
            delayMillis = RemoteConfig.getInstance().getPreNextMinTime();
        } else {
            delayMillis = 300;
        }
        serviceHandler.sendEmptyMessageDelayed(1, delayMillis);
    }

    public void playOrPause() {
        serviceHandler.sendEmptyMessage(6);
    }

    public void pre(MusicInfo musicInfo, String switchSongType) {
        Message message = mainHandler.obtainMessage();
        message.obj = new Pair<MusicInfo, String>(musicInfo, switchSongType);
        message.what = 9;
        serviceHandler.sendMessage(message);
    }

    /**
     * Removing an unknown key does nothing.
     */
    public void removeOnPlayerServerListener(Object key) {
        if (playerListeners.containsKey(key)) {
            playerListeners.remove(key);
        }
    }

    public void removePlayerDurationListener(Object key) {
        if (durationListeners.containsKey(key)) {
            durationListeners.remove(key);
        }
    }

    /**
     * Boxed into a Long so that case 7 can unbox it from message.obj.
     */
    public void seekTo(long readyTime) {
        Message message = mainHandler.obtainMessage();
        message.obj = Long.valueOf(readyTime);
        message.what = 7;
        serviceHandler.sendMessage(message);
    }

    /**
     * Only the first listener registered under a key is kept; remove it first to replace it.
     */
    public void setOnPlayerServerListener(Object key, MusicPlayListener playerListener) {
        if (!playerListeners.containsKey(key)) {
            playerListeners.put(key, playerListener);
        }
    }

    // 用来管理每首歌曲的实际播放的时间
    public void setPlayerDurationListener(Object key, DurationListener durationListener) {
        if (!durationListeners.containsKey(key)) {
            durationListeners.put(key, durationListener);
        }
    }

    @Override
    public void showToast(final int strResId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(MusicPlayService.this, strResId);
            }
        });

    }

    @Override
    public void showToolsBar(final MusicInfo musicInfo) {
        if (musicInfo != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bindToolsBar(musicInfo);
                }
            });
        }
    }

    /**
     * Like the other controls, this only queues a message; the player is stopped later on the
     * service thread.
     */
    public void stop() {
        serviceHandler.sendEmptyMessage(3);
    }

    // 清除队列
    public void stopNone() {
        PlayQueueController.clearPlayQueueByServer();
        serviceHandler.sendEmptyMessage(12);
    }

    /**
     * Message 11 leaves the foreground state, removes the notification, queues a stop and stops
     * the player from playing on set data.
     */
    public void cancelToolsBar() {
        serviceHandler.sendEmptyMessage(11);
    }


    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // Starts the song chosen by the latest play call, then records the album URL with
            // every song gathered since the previous start.
            case 1:
                if (musicPlayer != null) {
                    musicPlayer.setPlayingMusic(currentMusic);
                    musicPlayer.play();
                }
                //记录播放记录
                MusicDataDispatcher.getInstance().recordRecentPlay(currentMusic.getAlbumUrl(), playHistory);
                playHistory.clear();
                break;
            case 3:
                if (musicPlayer != null) {
                    musicPlayer.stop();
                }
                break;
            case 2:
                if (musicPlayer != null) {
                    musicPlayer.pause();
                }
                break;
            case 6:
                if (musicPlayer != null) {
                    musicPlayer.playOrPause();
                }
                break;
            case 12:
                if (musicPlayer != null) {
                    musicPlayer.stopNone();
                }
                break;
            case 7:
                if (musicPlayer != null) {
                    musicPlayer.seekTo((long) message.obj);
                }
                break;
            // The pair built by next: the song to play, or null to ask the queue, and the switch
            // type.
            case 8:
                Pair<MusicInfo, String> pair = (Pair<MusicInfo, String>) message.obj;
                playNextInternal(pair.first, pair.second);
                break;
            case 9:
                Pair<MusicInfo, String> pair1 = (Pair<MusicInfo, String>) message.obj;
                playPreInternal(pair1.first, pair1.second);
                break;
            case 11:
                if (toolsBarManager != null) toolsBarManager.setIsHandlerMusicCallback(false);
                stopForeground(true);
                stop();
                if (musicPlayer != null) musicPlayer.setSetDataPlay(false);
                break;
            // Reached 4 seconds after the last onError.
            case 10:
                handlePlayError();
                break;
        }
        return false;
    }

    /***************************************private method******************************************/


    private void bindToolsBar(MusicInfo musicInfo) {
        toolsBarManager.setIsHandlerMusicCallback(true);
        toolsBarManager.disPlayMusicToolsBar(musicInfo, this);
        Logger.d("TAG_TOOLS_BAR_I", "绑定工具栏");

    }

    /**
     * The service itself is the Callback, so this class's handleMessage processes every message on
     * this thread.
     */
    private void createServiceHandler() {
        HandlerThread thread = new HandlerThread(getClass().getName());
        thread.start();
        serviceHandler = new Handler(thread.getLooper(), this);
    }

    /**
     * Every command with "com_action" shows the notification first. Codes: 7 next, 6 previous, 1
     * toggle, 4 play the given song (or toggle when none is given), 2 and 3 pause, 9 cancel the
     * notification, 8 seek (ignored when the value is missing, that is -1), 10 clear the queue and
     * stop.
     */
    private void handleCommand(Intent intent) {
        if (intent != null && intent.hasExtra("com_action")) {
            int comAction = intent.getIntExtra("com_action", -1);
            bindToolsBar(null);
            String switch_song_type = intent.getStringExtra("switch_song_type");
            MusicInfo musicInfo = (MusicInfo) intent.getSerializableExtra("cmd_play_obj");
            if (7 == comAction) {
                next(musicInfo, switch_song_type);
            } else if (6 == comAction) {
                pre(musicInfo, switch_song_type);
            } else if (1 == comAction) {
                playOrPause();
            } else if (4 == comAction) {
                if (musicInfo == null) {
                    playOrPause();
                } else {
                    play(musicInfo);
                }
            } else if (3 == comAction || 2 == comAction) {
                pause();
            } else if (9 == comAction) {
                cancelToolsBar();
            } else if (8 == comAction) {
                long value = intent.getLongExtra("cmd_seek_to_value", -1);
                if (value != -1) {
                    seekTo(value);
                }
            } else if (2 == comAction) {
                stop();
            } else if (10 == comAction) {
                stopNone();
            }
        }
    }


    /**
     * A saved PlaybackState is restored with its progress set to 0, so a restart never resumes
     * from the old position; the song the new player reports becomes currentMusic.
     */
    private void initPlayer() {
        playerManager = PlayerManager.getInstance();
        playMessageManager = PrefStore.getInstance();
        playerManager.setMusicPlayerServer(this);
        PlaybackState playMessageSelf = playMessageManager.getCurrentMusicPlayMessage();
        if (playMessageSelf != null) {
            playMessageSelf.setCurrentPlayProgress(0);
            playerManager.setMusicPlayMessage(playMessageSelf);
        }
        initMediaSession();
        musicPlayer = new MusicPlayer(this);
        musicPlayer.setOnPlayCallBack(this);
        currentMusic = musicPlayer.getPlayingMusic();
        toolsBarManager = new MusicToolsBarNotification();
        toolsBarManager.onCreate(this);
    }

    private void initMediaSession() {
        mediaSessionManager = MediaSessionManager.getInstance();
        mediaSessionManager.initMediaSession(this);
    }

    private void releaseMediaSession() {
        if (mediaSessionManager != null) {
            mediaSessionManager.onDestory(this);
        }
    }

    // 记录上报播放歌曲10秒上报
    private void reportPlayTen(long currentDuration) {
        // For example, a report of 9 500 does nothing; 10 000 sends one report and clears the
        // flag, so later ticks are ignored until the next play.
        if (tenSecondsPending && currentDuration >= 10 * 1000) {
            tenSecondsPending = false;
            MusicDataDispatcher.getInstance().playMoreThanTens(currentMusic);
        }
    }

    /**
     * With no explicit song, only manual switches (not auto and not error) count as skips and pass
     * plus to the queue; the error flag is passed on separately. An explicit song always records
     * skip statistics. When no song is found, playback stops.
     */
    private void playNextInternal(MusicInfo next, String switch_song_type) {
        if (next == null) {
            boolean plus = !"switch_song_type_auto".equals(switch_song_type) && !"switch_song_type_error".equals(switch_song_type);
            if (plus) recordPlayStats();
            PlayQueueController playQueueController = new PlayQueueController();
            next = playQueueController.getNextMusicInfo(plus, "switch_song_type_error".equals(switch_song_type));
        } else {
            recordPlayStats();
        }
        if (next == null) {
            stop();
        } else {
            play(next);
        }
    }

    /**
     * Unlike next, only the auto type is excluded, so an error switch still counts as a manual
     * skip.
     */
    private void playPreInternal(MusicInfo pre, String switch_song_type) {
        if (pre == null) {
            boolean plus = !"switch_song_type_auto".equals(switch_song_type);
            if (plus) recordPlayStats();
            PlayQueueController playQueueController = new PlayQueueController();
            pre = playQueueController.getPreMusicInfo(plus);
        } else {
            recordPlayStats();
        }
        if (pre == null) {
            stop();
        } else {
            play(pre);
        }
    }

    /**
     * 只要是手动切歌的话就记录切歌的切歌的数据
     */
    private void recordPlayStats() {
        // Example with a 200 000 ms song, whose quarter is 50 000: progress 30 000 is over 10 s
        // and under the quarter, so it counts as less than a quarter; 60 000 counts as more; 5 000
        // counts as neither; 0 skips both. With an unreported length of 0, any nonzero progress
        // counts as more.
        long currentPlayProgress = playerManager.getMusicPlayMessage().getCurrentPlayProgress();
        if (currentPlayProgress != 0) {
            long duration = currentDuration / 4;
            if (currentPlayProgress > 10 * 1000 && duration > currentPlayProgress) {
                MusicDataDispatcher.getInstance().playPassLessThanFourMolecules(currentMusic);
            }
            if (currentPlayProgress >= duration) {
                MusicDataDispatcher.getInstance().playPassMoreThanFourMolecules(currentMusic);
            }
        }
    }

    /**
     * 遇到播放错误了就下一首
     */
    private void handlePlayError() {
        // Acts only when the failed URL is the current song (or no song is set) and the player is
        // missing or playing. After a 1-second wait it checks again that the song has not changed
        // before skipping with the error type.
        if (currentMusic == null || currentMusic.getData().equals(errorUrl)) {
            if ((musicPlayer == null || musicPlayer.isPlay())) {
                showToast(R.string.play_error_and_play_next);
                serviceHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentMusic == null || currentMusic.getData().equals(errorUrl)) {
                            errorUrl = null;
                            next(null, "switch_song_type_error");
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Zeroes the length, re-arms the 10-second report and clears the stored play-time data for the
     * new song.
     */
    private void resetPlayState() {
        currentDuration = 0L;
        tenSecondsPending = true;
        playerManager.getMusicPlayMessage().resetPlayDurationData();
    }

    // 重置时间
    private void resetPlayDuration() {
        playerManager.getMusicPlayMessage().resetPlayDurationData();
    }


    /**
     * The overloads without a switch type default to "switch_song_type_app_inside"; an empty type
     * is left out of the intent.
     */
    public static void startCommand(Context context, int action) {
        startCommand(context, action, null, "switch_song_type_app_inside");
    }

    public static void startCommand(Context context, int action, MusicInfo musicInfo) {
        startCommand(context, action, musicInfo, "switch_song_type_app_inside");
    }

    public static void startCommand(Context context, int action, MusicInfo musicInfo, String switchSongType) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.putExtra("com_action", action);
        if (musicInfo != null) {
            intent.putExtra("cmd_play_obj", musicInfo);
        }
        if (!TextUtils.isEmpty(switchSongType)) {
            intent.putExtra("switch_song_type", switchSongType);
        }
        // From API 26 the service is started in the foreground; any exception thrown there is
        // swallowed and the command is lost.
        if (Build.VERSION.SDK_INT > 25) {
            try {
                context.startForegroundService(intent);
            } catch (Exception ignored) {
            }
        } else {
            context.startService(intent);
        }
    }

    public static void startCommand(Context context, int action, String switchSongType) {
        startCommand(context, action, null, switchSongType);
    }

}
