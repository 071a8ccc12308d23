/*
 * Reports one private int through getState; a new instance returns 0.
 */
package free.tube.music.player.cloud.downloader.event;

public class PlaybackState {
    private int state;

    public int getState() {
        return state;
    }
}
