package free.tube.music.player.cloud.downloader.greendao.entity;

/**
 * Built-in artist with its picture and top-tracks playlist; artistNameQuery is the lower-case name
 * that searches match against.
 */
public class LocalArtist {

    private Long rowId = null;

    private String artistName;

    private String artistNameQuery;

    private String imgUrl;

    private String topTracksId;

    public LocalArtist(Long rowId, String artistName, String artistNameQuery, String imgUrl,
            String topTracksId) {
        this(artistName, artistNameQuery, imgUrl, topTracksId);
        this.rowId = rowId;
    }

    /**
     * Leaves rowId null.
     */
    public LocalArtist(String artistName, String artistNameQuery, String imgUrl, String topTracksId) {
        this.artistName = artistName;
        this.artistNameQuery = artistNameQuery;
        this.imgUrl = imgUrl;
        this.topTracksId = topTracksId;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getArtistNameQuery() {
        return artistNameQuery;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTopTracksId() {
        return topTracksId;
    }

    public Long get_id() {
        return rowId;
    }

    public void set_id(Long rowId) {
        this.rowId = rowId;
    }
}
