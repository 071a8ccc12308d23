/*
 * A per-artist record holding a score, an update time, the id, name and url of one linked
 * playlist, the time that playlist was fetched, and an artist image url. Every field has a getter
 * and a setter and nothing is derived, so this plain holder keeps no rules of its own.
 */
package free.tube.music.player.cloud.downloader.greendao.entity;

public class ArtistDnaChat {

    /**
     * Has no initializer, so the no-argument constructor leaves it null while every other string
     * starts as "".
     */
    private String artist; //艺术家
    /**
     * Numeric fields start at 0 unless the full constructor or a setter supplies a value.
     */
    private long score = 0;  //分数
    private long lastUpdateTime = 0; //上次更新时间
    private String playlistid = ""; //播放列表id
    private String playlistName = ""; //播放列表名称
    private String playlistUrl = ""; //播放列表地址
    private long playlistGetTime = 0L; //获取列表时间
    private String artistImgUrl = ""; //艺术家的图片链接

    /**
     * Overwrites every default with the arguments as passed, so null strings here replace the ""
     * defaults.
     */
    public ArtistDnaChat(String artist, long score, long lastUpdateTime,
            String playlistid, String playlistName, String playlistUrl,
            long playlistGetTime, String artistImgUrl) {
        this.artist = artist;
        this.score = score;
        this.lastUpdateTime = lastUpdateTime;
        this.playlistid = playlistid;
        this.playlistName = playlistName;
        this.playlistUrl = playlistUrl;
        this.playlistGetTime = playlistGetTime;
        this.artistImgUrl = artistImgUrl;
    }

    /**
     * Leaves all defaults in place: artist null, strings "", numbers 0.
     */
    public ArtistDnaChat() {
    }

    public String getArtist() {
        return artist;
    }

    public String getArtistImgUrl() {
        return artistImgUrl;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public long getPlaylistGetTime() {
        return playlistGetTime;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public String getPlaylistUrl() {
        return playlistUrl;
    }

    public String getPlaylistid() {
        return playlistid;
    }

    public long getScore() {
        return score;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setArtistImgUrl(String artistImgUrl) {
        this.artistImgUrl = artistImgUrl;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setPlaylistGetTime(long playlistGetTime) {
        this.playlistGetTime = playlistGetTime;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public void setPlaylistUrl(String playlistUrl) {
        this.playlistUrl = playlistUrl;
    }

    public void setPlaylistid(String playlistid) {
        this.playlistid = playlistid;
    }

    public void setScore(long score) {
        this.score = score;
    }
}
