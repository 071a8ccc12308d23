/*
 * Wraps one MusicInfo in a public, mutable field set by the constructor.
 */
package free.tube.music.player.cloud.downloader.event;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;

public class SongHolder {
    public MusicInfo song;

    public SongHolder(MusicInfo song) {
        this.song = song;
    }
}
