package free.tube.music.player.cloud.downloader.greendao.entity;

/**
 * Download record of one online track. downloadType is 0 while downloading, 1 when finished and 2
 * when failed; musicId is -1 for an online track. Sorts newest download first.
 */
public class DownloadMusicInfo implements Comparable<DownloadMusicInfo> {

    private Long rowId = null;

    private String musicName;

    private String artistName;

    private String albumName;

    private String albumPicUrl;

    private String onlineUrl;

    private String localPath;

    private long duration;

    private long musicId;

    private int downloadType;

    private long downloadId;

    private long downloadTime;

    public DownloadMusicInfo(Long rowId, String musicName, String artistName, String albumName,
            String albumPicUrl, String onlineUrl, String localPath, long duration, long musicId,
            int downloadType, long downloadId, long downloadTime) {
        this(musicName, artistName, albumName, albumPicUrl, onlineUrl, localPath, duration, musicId,
                downloadType, downloadId, downloadTime);
        this.rowId = rowId;
    }

    /**
     * Leaves rowId null.
     */
    public DownloadMusicInfo(String musicName, String artistName, String albumName, String albumPicUrl,
            String onlineUrl, String localPath, long duration, long musicId, int downloadType,
            long downloadId, long downloadTime) {
        this.musicName = musicName;
        this.artistName = artistName;
        this.albumName = albumName;
        this.albumPicUrl = albumPicUrl;
        this.onlineUrl = onlineUrl;
        this.localPath = localPath;
        this.duration = duration;
        this.musicId = musicId;
        this.downloadType = downloadType;
        this.downloadId = downloadId;
        this.downloadTime = downloadTime;
    }

    @Override
    public int compareTo(DownloadMusicInfo o) {
        return Long.compare(o.downloadTime, downloadTime);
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

    public long getDownloadId() {
        return downloadId;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public long getDuration() {
        return duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getMusicId() {
        return musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public Long get_id() {
        return rowId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void set_id(Long rowId) {
        this.rowId = rowId;
    }
}
