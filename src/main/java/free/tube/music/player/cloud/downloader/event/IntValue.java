/*
 * Wraps one int in a public field set by the constructor.
 */
package free.tube.music.player.cloud.downloader.event;

public class IntValue {

    public int value = 0;

    public IntValue(int itemId) {
        this.value = itemId;
    }
}
