package free.tube.music.player.cloud.downloader.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class OnlineMusicListSrcInfo {
    @Id
    private Long id = null;
    private String playlistId;
    private String srcBig;
    private String srcSmall;

    @Generated(hash = 1614893479)
    public OnlineMusicListSrcInfo(Long id, String playlistId, String srcBig, String srcSmall) {
        this.id = id;
        this.playlistId = playlistId;
        this.srcBig = srcBig;
        this.srcSmall = srcSmall;
    }

    @Generated(hash = 1651463295)
    public OnlineMusicListSrcInfo() {
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getSrc_big() {
        return srcBig;
    }

    public String getSrc_small() {
        return srcSmall;
    }

    public Long get_id() {
        return id;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setSrc_big(String srcBig) {
        this.srcBig = srcBig;
    }

    public void setSrc_small(String srcSmall) {
        this.srcSmall = srcSmall;
    }

    public void set_id(Long id) {
        this.id = id;
    }
}
