/*
 * Describes one playlist card on the home feed: id, title, counts, update time, source fields,
 * cover images and tags, with two nested serializable types for the images and tags. It is plain
 * data with getters and setters, several named in underscore style over camelCase fields. The
 * class and both nested types implement Serializable, so a whole card, lists included, can be
 * written out with Java serialization.
 */
package free.tube.music.player.cloud.downloader.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"ALL", "CanBeFinal"})
public class HomeBean implements Serializable {
    private String playlistId;
    private String title;
    private int viewCount;
    private long updateTime;
    // Held as a String rather than a number, so it is stored and returned as given.
    private String musicCount;
    private String sub;
    private String listSource;
    // Null until setSrc is called; each element carries a small and a big image string.
    private List<CoverImage> src;
    private List<TagBean> tags;
    private int playlistSource;
    private int type;
    // Defaults to an empty string, unlike the other string fields, which start as null.
    private String artistName = "";

    public String getArtistName() {
        return artistName;
    }

    public String getList_source() {
        return listSource;
    }

    public String getMusicCount() {
        return musicCount;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public int getPlaylistSource() {
        return playlistSource;
    }

    public List<CoverImage> getSrc() {
        return src;
    }

    public String getSub() {
        return sub;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public long getUpdate_time() {
        return updateTime;
    }

    public int getView_count() {
        return viewCount;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setList_source(String list_source) {
        this.listSource = list_source;
    }

    public void setMusicCount(String musicCount) {
        this.musicCount = musicCount;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setPlaylistSource(int playlistSource) {
        this.playlistSource = playlistSource;
    }

    public void setSrc(List<CoverImage> src) {
        this.src = src;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdate_time(long update_time) {
        this.updateTime = update_time;
    }

    public void setView_count(int view_count) {
        this.viewCount = view_count;
    }

    @Override
    public String toString() {
        // Prints the id, title, view count, update time, sub, list source and the two lists,
        // relying on the element types' own toString for the lists.
        return "HomeBean{" +
                "playlistId='" + playlistId + '\'' +
                ", title='" + title + '\'' +
                ", view_count='" + viewCount + '\'' +
                ", update_time=" + updateTime +
                ", sub='" + sub + '\'' +
                ", list_source='" + listSource + '\'' +
                ", src=" + src +
                ", tags=" + tags +
                '}';
    }

    // Small and big image strings for one cover; it implements Serializable so that a HomeBean
    // holding a list of these can itself be serialized.
    public static class CoverImage implements Serializable {
        private String src_small;

        private String src_big;

        public String getSrc_big() {
            return src_big;
        }

        public String getSrc_small() {
            return src_small;
        }

        public void setSrc_big(String src_big) {
            this.src_big = src_big;
        }

        public void setSrc_small(String src_small) {
            this.src_small = src_small;
        }
    }

    // One tag name; it is Serializable for the same reason as CoverImage.
    public static class TagBean implements Serializable {
        private String tagname;

        public String getTagname() {
            return tagname;
        }

        public void setTagname(String tagname) {
            this.tagname = tagname;
        }
    }
}
