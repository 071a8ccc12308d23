/*
 * Immutable holder for one long count, read through getMusicCount.
 */
package free.tube.music.player.cloud.downloader.event;

public class MusicCount {

    private long count;

    public MusicCount(long count) {
        this.count = count;
    }

    public long getMusicCount() {
        return count;
    }
}
