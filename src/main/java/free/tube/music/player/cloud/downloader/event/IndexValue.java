/*
 * Wraps one int index in a public field; the constructor always replaces the -1 default.
 */
package free.tube.music.player.cloud.downloader.event;

public class IndexValue {

    public int index = -1;

    public IndexValue(int index) {
        this.index = index;
    }
}
