/*
 * Holds an artist's name, image, top-tracks playlist id and album list, with underscore-style
 * accessors over camelCase fields. The setters keep the reference they are given, so the album
 * list is shared with whoever passed it in.
 */
package free.tube.music.player.cloud.downloader.beans;

import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtistAlbum;

import java.util.List;

@SuppressWarnings({"ALL", "CanBeFinal"})
public class ArtistBean {
    private String artistName;
    private String artistImg;
    private String topTracksPlaylistId;
    // Null until setAlbums is called; getAlbums returns this same list, not a copy.
    private List<LocalArtistAlbum> albums;

    public List<LocalArtistAlbum> getAlbums() {
        return albums;
    }

    public String getArtist_img() {
        return artistImg;
    }

    public String getArtist_name() {
        return artistName;
    }

    public String getTop_tracks_playlist_id() {
        return topTracksPlaylistId;
    }

    public void setAlbums(List<LocalArtistAlbum> albums) {
        this.albums = albums;
    }

    public void setArtist_img(String artist_img) {
        this.artistImg = artist_img;
    }

    public void setArtist_name(String artist_name) {
        this.artistName = artist_name;
    }

    public void setTop_tracks_playlist_id(String top_tracks_playlist_id) {
        this.topTracksPlaylistId = top_tracks_playlist_id;
    }
}
