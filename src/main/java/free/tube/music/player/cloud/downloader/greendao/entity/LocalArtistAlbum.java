package free.tube.music.player.cloud.downloader.greendao.entity;

/**
 * Album of a built-in artist, found by artist name; albumId is the id of the album's online
 * playlist.
 */
public class LocalArtistAlbum {

    private Long rowId = null;

    private String artistName;

    private String albumName;

    private String imgUrl;

    private String albumId;

    public LocalArtistAlbum(Long rowId, String artistName, String albumName, String imgUrl,
            String albumId) {
        this(artistName, albumName, imgUrl, albumId);
        this.rowId = rowId;
    }

    /**
     * Leaves rowId null.
     */
    public LocalArtistAlbum(String artistName, String albumName, String imgUrl, String albumId) {
        this.artistName = artistName;
        this.albumName = albumName;
        this.imgUrl = imgUrl;
        this.albumId = albumId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Long get_id() {
        return rowId;
    }

    public void set_id(Long rowId) {
        this.rowId = rowId;
    }
}
