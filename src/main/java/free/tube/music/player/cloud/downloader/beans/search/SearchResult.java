/*
 * Groups a search response into three optional carousels (artist, album, playlist) and a list of
 * tracks. setValue and setValueWithoutMusicList copy another result into this instance in place,
 * so code that holds this object sees the new contents without getting a new reference.
 */
package free.tube.music.player.cloud.downloader.beans.search;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {

    /**
     * A carousel stays null when the response has none, so callers must null-check each getter.
     */
    private ArtistSection artistCarousel = null;
    private AlbumSection albumCarousel = null;
    private PlaylistSection playlistCarousel = null;
    /**
     * Starts as an empty list, so getMusicInfos returns an empty list rather than null before any
     * set.
     */
    private List<MusicInfo> musicInfos = new ArrayList<>();

    public AlbumSection getAlbumCarousel() {
        return albumCarousel;
    }

    public ArtistSection getArtistCarousel() {
        return artistCarousel;
    }

    public List<MusicInfo> getMusicInfos() {
        return musicInfos;
    }

    public PlaylistSection getPlaylistCarousel() {
        return playlistCarousel;
    }


    public void setAlbumCarousel(
        AlbumSection albumCarousel) {
        this.albumCarousel = albumCarousel;
    }

    public void setArtistCarousel(
        ArtistSection artistCarousel) {
        this.artistCarousel = artistCarousel;
    }

    public void setMusicInfos(List<MusicInfo> musicInfos) {
        this.musicInfos = musicInfos;
    }

    public void setPlaylistCarousel(
        PlaylistSection playlistCarousel) {
        this.playlistCarousel = playlistCarousel;
    }

    public void setValue(SearchResult bean) {
        if(bean != null){
            artistCarousel = bean.artistCarousel;
            albumCarousel = bean.albumCarousel;
            playlistCarousel = bean.playlistCarousel;
            // The list is cleared and refilled rather than replaced, so a list obtained earlier
            // from getMusicInfos shows the new tracks. The carousel sections, by contrast, are
            // shared by reference with bean.
            musicInfos.clear();
            musicInfos.addAll(bean.musicInfos);
        }
    }

    /**
     * Copies only the three carousels and leaves the current track list as it is; a null bean
     * changes nothing.
     */
    public void setValueWithoutMusicList(SearchResult bean) {
        if(bean != null){
            artistCarousel = bean.artistCarousel;
            albumCarousel = bean.albumCarousel;
            playlistCarousel = bean.playlistCarousel;
        }
    }
}
