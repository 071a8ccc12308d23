/*
 * Reports one private boolean through isNull, which is false for a new instance.
 */
package free.tube.music.player.cloud.downloader.event;

public class NullFlag {
    private boolean nullFlag;

    public boolean isNull() {
        return nullFlag;
    }
}
