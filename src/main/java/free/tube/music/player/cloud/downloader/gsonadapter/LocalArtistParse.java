/*
 * Holds one artist's name, image, top-tracks playlist id and list of albums; it exposes read-only
 * getters over fields that it never sets itself.
 */
package free.tube.music.player.cloud.downloader.gsonadapter;

import java.util.List;

public class LocalArtistParse {
    private List<AlbumsBean> albums;
    private String artist_img;
    private String artist_name;

    private String top_tracks_playlist_id;

    public List<AlbumsBean> getAlbums() {
        return albums;
    }

    public String getArtist_img() {
        return artist_img;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public String getTop_tracks_playlist_id() { return top_tracks_playlist_id; }
}
