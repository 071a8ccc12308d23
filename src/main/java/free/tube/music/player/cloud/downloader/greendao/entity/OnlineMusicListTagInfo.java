package free.tube.music.player.cloud.downloader.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class OnlineMusicListTagInfo {
    @Id
    private Long id = null;
    private String playlistId;
    private String tagName;

    @Generated(hash = 501385999)
    public OnlineMusicListTagInfo(Long id, String playlistId, String tagName) {
        this.id = id;
        this.playlistId = playlistId;
        this.tagName = tagName;
    }

    @Generated(hash = 108343450)
    public OnlineMusicListTagInfo() {
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getTag_name() {
        return tagName;
    }

    public Long get_id() {
        return id;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setTag_name(String tagName) {
        this.tagName = tagName;
    }

    public void set_id(Long id) {
        this.id = id;
    }
}
