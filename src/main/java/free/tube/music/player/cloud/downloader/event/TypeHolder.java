/*
 * Immutable holder for one int, read through getType.
 */
package free.tube.music.player.cloud.downloader.event;

public class TypeHolder {

    private int type;

    public TypeHolder(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
