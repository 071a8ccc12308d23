/*
 * Holds the current track, the progress within it and its position in the play list, with -1 as
 * the position for none. cleanMessageData returns all three to that empty state, and
 * resetPlayDurationData clears only the progress.
 */
package free.tube.music.player.cloud.downloader.beans;

import java.io.Serializable;

public class PlaybackState implements Serializable {
    private MusicInfo currentPlayMusicInfo;
    private long currentPlayProgress;
    private int playPosition = -1;

    /**
     * Sets the track to null, the position to -1 and the progress to 0, the same values a new
     * instance starts with.
     */
    public void cleanMessageData() {
        setCurrentPlayMusicInfo(null);
        setPlayPosition(-1);
        setCurrentPlayProgress(0L);
    }

    public MusicInfo getCurrentPlayMusicInfo() {
        return currentPlayMusicInfo;
    }

    public long getCurrentPlayProgress() {
        return currentPlayProgress;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    /**
     * Keeps the track and position, so playback state survives a restart of the same track.
     */
    public void resetPlayDurationData() {
        setCurrentPlayProgress(0L);
    }


    public void setCurrentPlayMusicInfo(MusicInfo currentPlayMusicInfo) {
        this.currentPlayMusicInfo = currentPlayMusicInfo;
    }

    public void setCurrentPlayProgress(long currentPlayProgress) {
        this.currentPlayProgress = currentPlayProgress;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }
}
