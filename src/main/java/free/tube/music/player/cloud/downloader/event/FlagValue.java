/*
 * Wraps one int in a public field; the constructor always replaces its default.
 */
package free.tube.music.player.cloud.downloader.event;

public class FlagValue {

    public int flag = 268435458;

    public FlagValue(int flag) {
        this.flag = flag;
    }
}
