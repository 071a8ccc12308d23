package free.tube.music.player.cloud.downloader.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class MusicPlayingInfo {
    @Id
    private Long id = null;
    private long musicId;
    private long orderFirst;
    private long orderSecond;
    private String data;

    @Generated(hash = 807143630)
    public MusicPlayingInfo(Long id, long musicId, String data, long orderFirst, long orderSecond) {
        this.id = id;
        this.musicId = musicId;
        this.data = data;
        this.orderFirst = orderFirst;
        this.orderSecond = orderSecond;
    }

    @Generated(hash = 1594490783)
    public MusicPlayingInfo() {
    }

    public String getData() {
        return data;
    }

    public long getMusicId() {
        return musicId;
    }

    public long getOrderFirst() {
        return orderFirst;
    }

    public long getOrderSecond() {
        return orderSecond;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }
}
