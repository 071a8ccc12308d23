/*
 * Holds one recommended track: ids, title, uploader name, duration, size, image, like and match
 * counts, two name fields and a keyword. Values are set only through the full constructor; after
 * that, only the row id can change. The getters use underscore names such as getTrack_id, while
 * the fields are camelCase.
 */
package free.tube.music.player.cloud.downloader.greendao.entity;

public class DailyRecommendBean {

    /**
     * No initializer, so it is null until the full constructor or set_id sets it.
     */
    private Long rowId;

    // 信息ID
    private String trackId = "";

    // 歌曲标题
    private String origTitle = "";

    // 用户名
    private String userName = "";

    // 时长
    private long duration;

    // 大小
    private long contentSize;

    // 图片
    private String img = "";

    // like数量
    private long likesCount;

    // 匹配数量
    private int matchCount;

    // 艺术家名称
    private String artistNameLastfm;

    // 歌曲名称
    private String songNameLastfm;

    /**
     * Like the two name fields above it, this has no default and is null after the no-argument
     * constructor, unlike the strings that default to "".
     */
    private String fromKeyword;

    /**
     * Replaces every default, so passing null here overrides the "" starting values.
     */
    public DailyRecommendBean(Long rowId, String trackId, String origTitle,
            String userName, long duration, long contentSize, String img,
            long likesCount, int matchCount, String artistNameLastfm,
            String songNameLastfm, String fromKeyword) {
        this.rowId = rowId;
        this.trackId = trackId;
        this.origTitle = origTitle;
        this.userName = userName;
        this.duration = duration;
        this.contentSize = contentSize;
        this.img = img;
        this.likesCount = likesCount;
        this.matchCount = matchCount;
        this.artistNameLastfm = artistNameLastfm;
        this.songNameLastfm = songNameLastfm;
        this.fromKeyword = fromKeyword;
    }

    public DailyRecommendBean() {
    }

    public String getArtist_name_lastfm() {
        return artistNameLastfm;
    }

    public long getContent_size() {
        return contentSize;
    }

    public long getDuration() {
        return duration;
    }

    public String getFrom_keyword() {
        return fromKeyword;
    }

    public String getImg() {
        return img;
    }

    public long getLikes_count() {
        return likesCount;
    }

    public int getMatch_count() {
        return matchCount;
    }

    public String getOrig_title() {
        return origTitle;
    }

    public String getSong_name_lastfm() {
        return songNameLastfm;
    }

    public String getTrack_id() {
        return trackId;
    }

    public String getUser_name() {
        return userName;
    }

    public Long get_id() {
        return rowId;
    }

    public void set_id(Long rowId) {
        this.rowId = rowId;
    }

}
