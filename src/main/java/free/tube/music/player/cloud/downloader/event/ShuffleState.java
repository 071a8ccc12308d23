/*
 * Immutable holder for one boolean, set at construction and read through isShuffle.
 */
package free.tube.music.player.cloud.downloader.event;

public class ShuffleState {
    private boolean shuffle;

    public ShuffleState(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public boolean isShuffle() {
        return shuffle;
    }
}
