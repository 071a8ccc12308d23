package free.tube.music.player.cloud.downloader.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

@Entity
public class MusicRecentPlayedInfo {
    @Id
    private Long id = null;
    private long musicId;
    private long playedTime;
    private String data;

    @Generated(hash = 417087750)
    public MusicRecentPlayedInfo(Long id, long musicId, String data,
            long playedTime) {
        this.id = id;
        this.musicId = musicId;
        this.data = data;
        this.playedTime = playedTime;
    }

    @Generated(hash = 1763071179)
    public MusicRecentPlayedInfo() {
    }

    @Keep
    public MusicRecentPlayedInfo(long musicId, String data, long playedTime) {
        this.musicId = musicId;
        this.data = data;
        this.playedTime = playedTime;
    }

    public String getData() {
        return data;
    }

    public long getMusicId() {
        return musicId;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }
}
