/*
 * Wraps one boolean in a public, mutable field set by the constructor.
 */
package free.tube.music.player.cloud.downloader.event;

public class BoolValue {


    public boolean value;

    public BoolValue(boolean byWebView) {
        this.value = byWebView;
    }
}
