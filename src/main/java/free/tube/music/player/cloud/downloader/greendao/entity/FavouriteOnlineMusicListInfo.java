package free.tube.music.player.cloud.downloader.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class FavouriteOnlineMusicListInfo {
    @Id
    private Long id = null;
    private String playlistId;
    private int viewCount;
    private String title;
    private Long updateTime;
    private String sub;
    private String listSource;
    private int type;
    private String musicCount;
    private int playlistSource;
    private String artistName = "";


    @Generated(hash = 1776499336)
    public FavouriteOnlineMusicListInfo() {
    }

    @Generated(hash = 956005154)
    public FavouriteOnlineMusicListInfo(Long id, String playlistId, int viewCount,
            String title, Long updateTime, String sub, String listSource, int type,
            String musicCount, int playlistSource, String artistName) {
        this.id = id;
        this.playlistId = playlistId;
        this.viewCount = viewCount;
        this.title = title;
        this.updateTime = updateTime;
        this.sub = sub;
        this.listSource = listSource;
        this.type = type;
        this.musicCount = musicCount;
        this.playlistSource = playlistSource;
        this.artistName = artistName;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getList_source() {
        return listSource;
    }

    public String getMusic_count() {
        return musicCount;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public int getPlaylist_source() {
        return playlistSource;
    }

    public String getSub() {
        return sub;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public Long getUpdate_time() {
        return updateTime;
    }

    public int getView_count() {
        return viewCount;
    }

    public Long get_id() {
        return id;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setList_source(String listSource) {
        this.listSource = listSource;
    }

    public void setMusic_count(String musicCount) {
        this.musicCount = musicCount;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setPlaylist_source(int playlistSource) {
        this.playlistSource = playlistSource;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdate_time(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setView_count(int viewCount) {
        this.viewCount = viewCount;
    }

    public void set_id(Long id) {
        this.id = id;
    }
}
