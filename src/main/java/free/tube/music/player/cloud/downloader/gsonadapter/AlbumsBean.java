/*
 * Holds one album's name, image URL, playlist id and track count; with no setters or constructor,
 * the fields are filled only from outside.
 */
package free.tube.music.player.cloud.downloader.gsonadapter;

public class AlbumsBean {
    private String album_name;
    private String img_url;

    public String getAlbum_name() {
        return album_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getPlaylist_id() {
        return playlist_id;
    }

    private String playlist_id;
    private int music_count;
}
