/*
 * Events MediaPlayerWrapper reports: preparation start and end, play, pause, stop, seek start and
 * end, buffering progress, completion and errors.
 */
package free.tube.music.player.cloud.downloader.player;

public interface PlayerCallback {
    void starPrepared(int sourceType);
    void onPrepared(long duration);
    void onCompletion();
    void onError(int code);
    void onBuffering(long duration, int percent);
    void onSeekComplete();
    void startSeekTo(long position);
    void onPlay();
    void onPause();
    void onStop();
}
