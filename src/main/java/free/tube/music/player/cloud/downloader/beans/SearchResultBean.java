/*
 * Holds one search result: type, id, image URL, title, music count, likes count and the
 * originating keyword; strings start as "" and counts as 0, so an unset field reads empty rather
 * than null unless a setter stores null.
 */
package free.tube.music.player.cloud.downloader.beans;

public class SearchResultBean {

    /**
     * Not initialized, so a fresh bean reads 0, same as an explicit 0.
     */
    private int type;

    private String id = "";
    private String imgUrl = "";
    private String title = "";
    private int musicCount = 0;
    private long likesCount = 0;
    private String fromKeyword = "";

    /**
     * Accessors use underscores while fields use camelCase, so introspection reports properties
     * like "from_keyword", not "fromKeyword".
     */
    public String getFrom_keyword() {
        return fromKeyword;
    }

    public void setFrom_keyword(String fromKeyword) {
        this.fromKeyword = fromKeyword;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg_url() {
        return imgUrl;
    }

    public void setImg_url(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMusic_count() {
        return musicCount;
    }

    public void setMusic_count(int musicCount) {
        this.musicCount = musicCount;
    }

    public long getLikes_count() {
        return likesCount;
    }

    public void setLikes_count(long likesCount) {
        this.likesCount = likesCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
