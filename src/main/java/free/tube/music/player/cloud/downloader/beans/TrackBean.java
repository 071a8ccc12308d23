/*
 * Holds a track's image URL, English name and music URL with getters only; no method of the class
 * sets them, so they are filled from outside it.
 */
package free.tube.music.player.cloud.downloader.beans;

import java.io.Serializable;

public class TrackBean implements Serializable {
    private String imgUrl;
    private String nameEn;
    private String musicUrl;

    public String getImg_url() {
        return imgUrl;
    }

    public String getMusic_url() {
        return musicUrl;
    }

    public String getName_en() {
        return nameEn;
    }
}
