/*
 * Immutable holder for one String, which may be null, read back through getData.
 */
package free.tube.music.player.cloud.downloader.event;

public class DataHolder {
    private String data;

    public DataHolder(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
