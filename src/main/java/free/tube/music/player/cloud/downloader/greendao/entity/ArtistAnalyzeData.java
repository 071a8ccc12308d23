/*
 * Per-artist listening counters: how many plays were finished and how many ran past ten seconds,
 * with an optional database row id. The counters can be changed in place through their setters,
 * but the name can't.
 */
package free.tube.music.player.cloud.downloader.greendao.entity;

public class ArtistAnalyzeData {

    /**
     * Null when built with the three-argument constructor; filled by set_id or the full
     * constructor.
     */
    private Long rowId = null;

    private String artistName;  //艺术家名

    private long listenFinishTimes;  //完整播放次数

    private long listenMoreThanTenSTimes;  //播放时长超过10s次数

    /**
     * Copies every value as given, including a null row id.
     */
    public ArtistAnalyzeData(Long rowId, String artistName, long listenFinishTimes,
            long listenMoreThanTenSTimes) {
        this.rowId = rowId;
        this.artistName = artistName;
        this.listenFinishTimes = listenFinishTimes;
        this.listenMoreThanTenSTimes = listenMoreThanTenSTimes;
    }

    public ArtistAnalyzeData(String artistName, long listenFinishTimes, long listenMoreThanTenSTimes) {
        this.artistName = artistName;
        this.listenFinishTimes = listenFinishTimes;
        this.listenMoreThanTenSTimes = listenMoreThanTenSTimes;
    }

    public ArtistAnalyzeData() {
    }

    public String getArtistName() {
        return artistName;
    }

    public long getListenFinishTimes() {
        return listenFinishTimes;
    }

    public long getListenMoreThanTenSTimes() {
        return listenMoreThanTenSTimes;
    }

    public Long get_id() {
        return rowId;
    }

    public void setListenFinishTimes(long listenFinishTimes) {
        this.listenFinishTimes = listenFinishTimes;
    }

    public void setListenMoreThanTenSTimes(long listenMoreThanTenSTimes) {
        this.listenMoreThanTenSTimes = listenMoreThanTenSTimes;
    }

    public void set_id(Long rowId) {
        this.rowId = rowId;
    }
}
