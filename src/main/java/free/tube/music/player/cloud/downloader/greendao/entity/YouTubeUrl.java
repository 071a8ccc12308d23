package free.tube.music.player.cloud.downloader.greendao.entity;

/**
 * Stream URL found for a YouTube video id, with the time it was fetched.
 */
public class YouTubeUrl {

    private Long rowId = null;

    private String videoId;

    private String url;

    private long updateTime;

    public YouTubeUrl(Long rowId, String videoId, String url, long updateTime) {
        this.rowId = rowId;
        this.videoId = videoId;
        this.url = url;
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoId() {
        return videoId;
    }

    public Long get_id() {
        return rowId;
    }

    public void set_id(Long rowId) {
        this.rowId = rowId;
    }
}
