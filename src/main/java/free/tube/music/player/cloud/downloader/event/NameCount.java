/*
 * Pairs a name with an int count in public, mutable fields.
 */
package free.tube.music.player.cloud.downloader.event;

public class NameCount {

    public String name;
    public int count;

    public NameCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
