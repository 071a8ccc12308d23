/*
 * Holds one style entry's type, image, playlist id and name, all strings left null until their
 * setters run.
 */
package free.tube.music.player.cloud.downloader.beans;

import java.io.Serializable;

public class StyleBean implements Serializable {
    private String type;
    private String imgUrl;
    private String playlistId;
    private String name;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getType() {
        return type;
    }

    /**
     * The underscore parameter name feeds the camelCase field.
     */
    public void setImgUrl(String img_url) {
        this.imgUrl = img_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
