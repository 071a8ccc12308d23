/*
 * Holds one private boolean set by the constructor.
 */
package free.tube.music.player.cloud.downloader.event;

public class InitFlag {
    private boolean init;

    public InitFlag(boolean init) {
        this.init = init;
    }
}
