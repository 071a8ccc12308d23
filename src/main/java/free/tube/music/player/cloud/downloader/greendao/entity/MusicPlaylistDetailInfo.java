package free.tube.music.player.cloud.downloader.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

@Entity
public class MusicPlaylistDetailInfo {
    @Id
    private Long id = null;
    private long musicId;
    private long playlistId;
    private String data;

    @Generated(hash = 548220574)
    public MusicPlaylistDetailInfo(Long id, long musicId, long playlistId,
            String data) {
        this.id = id;
        this.musicId = musicId;
        this.playlistId = playlistId;
        this.data = data;
    }

    @Generated(hash = 2007436425)
    public MusicPlaylistDetailInfo() {
    }

    @Keep
    public MusicPlaylistDetailInfo(long musicId, long playlistId, String data) {
        this.musicId = musicId;
        this.playlistId = playlistId;
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public long getMusicId() {
        return musicId;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }
}
