/*
 * Immutable holder for one boolean, set at construction and read through isScreenOn.
 */
package free.tube.music.player.cloud.downloader.event;

public class ScreenState {

    private boolean screenOn = false;

    public ScreenState(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public boolean isScreenOn() {
        return screenOn;
    }
}
