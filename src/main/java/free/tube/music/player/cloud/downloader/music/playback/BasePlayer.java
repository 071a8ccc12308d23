/*
 * Holds the playback state that concrete players share: the current track taken from the
 * PlayerManager singleton, buffering and duration figures, a state code, a retry counter and the
 * callback that receives events. Subclasses implement the transport controls. Each state change
 * made through setCurrentState is also copied into MusicPlayStatusUtil.
 */
package free.tube.music.player.cloud.downloader.music.playback;

import android.content.Context;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.music.PlayerManager;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;

public abstract class BasePlayer {
    protected Context context;
    protected PlayerManager playerManager;
    protected PlayerCallback callback;
    protected MusicInfo playingMusic;
    protected boolean prepared = false;
    protected int bufferPercent = 0;
    protected long duration = 0;
    protected long bufferPosition = 0;
    protected boolean callbackEnabled = true;
    // 0 playing, 1 paused, 2 stopped, 3 buffering, 4 none
    private int state;
    protected int retryCount;
    /**
     * When true, the next state notification is dropped, and the flag is then cleared.
     */
    protected boolean ignoreNextState = false;
    protected boolean dataSet = false;

    /**
     * Starts with whatever track PlayerManager currently holds as playing, so playingMusic can be
     * non-null before setPlayingMusic is called.
     */
    protected BasePlayer(Context context) {
        this.context = context;
        playerManager = PlayerManager.getInstance();
        retryCount = 0;
        playingMusic = playerManager.getMusicPlayMessage().getCurrentPlayMusicInfo();
    }

    /**
     * Reads the progress stored in PlayerManager, not the media position. MusicPlayer uses it to
     * resume at the saved point once prepared.
     */
    public long getCurrentPlayDuration() {
        return PlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayProgress();
    }

    public int getCurrentState() {
        return state;
    }

    public synchronized MusicInfo getPlayingMusic() {
        return playingMusic;
    }

    public boolean isBuffering() {
        return state == 3;
    }

    /**
     * Compares against the track's data field. Returns false when no track is loaded.
     */
    public boolean isCurrentPlayUrl(String url) {
        return playingMusic != null && playingMusic.getData().equals(url);
    }

    /**
     * Buffering counts as playing here, so callers treat a stalled track as active.
     */
    public boolean isPlay() {
        return isPlaying() || isBuffering();
    }

    public boolean isPlaying() {
        return state == 0;
    }

    public abstract void onDestroy();

    public abstract void pause();

    public abstract void play();

    public abstract void playOrPause();

    public abstract void seekTo(long pos);

    /**
     * Also publishes the code through MusicPlayStatusUtil, so both copies stay in step.
     */
    public synchronized void setCurrentState(int state) {
        this.state = state;
        MusicPlayStatusUtil.setMusicPlayStatus(state);
    }

    public void setIgnoreThisTimeState(boolean ignoreNextState) {
        this.ignoreNextState = ignoreNextState;
    }

    /**
     * Does nothing here. MusicPlayer overrides it to manage the wake lock.
     */
    public void setIsScreenOn(boolean sceenon) {

    }

    public void setOnPlayCallBack(PlayerCallback callBack) {
        callback = callBack;
    }

    public synchronized void setPlayingMusic(MusicInfo playingMusic) {
        this.playingMusic = playingMusic;
    }

    public void setSetDataPlay(boolean dataSet) {
        this.dataSet = dataSet;
    }

    public abstract void stop();

    public abstract void stopNone();

    /**
     * Receives player events. State codes passed to onPlayStateChange follow the field comment
     * above.
     */
    public interface PlayerCallback {
        void onBufferDuration(float f);

        void onCompletion();

        void onCurrentDuration(long current);

        void onDuration(long duration);

        void onError(String musicPath);

        void onInit(MusicInfo musicInfo);

        void onPlayStateChange(int playerstate);

        void showToast(int resId);

        void showToolsBar(MusicInfo musicInfo);

        void localAudioRemoved();
    }
}
