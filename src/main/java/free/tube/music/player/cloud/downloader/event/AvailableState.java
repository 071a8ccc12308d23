/*
 * Immutable holder for one boolean, set at construction and read back through isAvaiable.
 */
package free.tube.music.player.cloud.downloader.event;

public class AvailableState {

    private boolean available;

    public AvailableState(boolean available) {
        this.available = available;
    }

    public boolean isAvaiable() {
        return available;
    }
}
