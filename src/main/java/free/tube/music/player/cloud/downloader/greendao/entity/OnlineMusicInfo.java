package free.tube.music.player.cloud.downloader.greendao.entity;

/**
 * Online track seen by the player, keyed by its data URL; the playlist, favourite and recent
 * queries join on data to get its title, artist, album and cover.
 */
public class OnlineMusicInfo {

    private Long rowId = null;

    private long musicId;

    private String data;

    private String title;

    private long duration;

    private String artistName;

    private String albumName;

    private String albumPicUrl;

    private int source;

    public OnlineMusicInfo() {
    }

    public OnlineMusicInfo(Long rowId, long musicId, String data, String title, long duration,
            String artistName, String albumName, String albumPicUrl, int source) {
        this(musicId, data, title, duration, artistName, albumName, albumPicUrl);
        this.rowId = rowId;
        this.source = source;
    }

    /**
     * Leaves rowId null and source 0.
     */
    public OnlineMusicInfo(long musicId, String data, String title, long duration, String artistName,
            String albumName, String albumPicUrl) {
        this.musicId = musicId;
        this.data = data;
        this.title = title;
        this.duration = duration;
        this.artistName = artistName;
        this.albumName = albumName;
        this.albumPicUrl = albumPicUrl;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumPicUrl() {
        return albumPicUrl;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getData() {
        return data;
    }

    public long getDuration() {
        return duration;
    }

    public long getMusicId() {
        return musicId;
    }

    public int getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public Long get_id() {
        return rowId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumPicUrl(String albumPicUrl) {
        this.albumPicUrl = albumPicUrl;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_id(Long rowId) {
        this.rowId = rowId;
    }
}
