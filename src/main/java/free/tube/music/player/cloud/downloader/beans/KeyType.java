/*
 * Mutable type and key string pair, both starting as empty strings rather than null.
 */
package free.tube.music.player.cloud.downloader.beans;

public class KeyType {

    private String type = "";
    private String key = "";
    public KeyType() {

    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(String type) {
        this.type = type;
    }
}
