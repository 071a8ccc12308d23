/*
 * Holds an online artist's id, image and title as strings, all null until set; it is Serializable
 * so it can sit in HomeCategory's online artist list.
 */
package free.tube.music.player.cloud.downloader.beans;

import java.io.Serializable;

public class OnlineArtistItem implements Serializable {
    /**
     * A String id, unlike the long artistId in MusicInfo.
     */
    private String artistId;
    private String imgUrl;
    private String title;

    public String getArtistId() {
        return artistId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
