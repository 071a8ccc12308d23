package free.tube.music.player.cloud.downloader.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

@Entity
public class MusicTitleAnalyzeData {
    @Id
    private Long id = null;
    private String title;
    private long listenFinishTimes;
    private long listenMoreThanTenSTimes;


    @Generated(hash = 3187150)
    public MusicTitleAnalyzeData(Long id, String title, long listenFinishTimes,
            long listenMoreThanTenSTimes) {
        this.id = id;
        this.title = title;
        this.listenFinishTimes = listenFinishTimes;
        this.listenMoreThanTenSTimes = listenMoreThanTenSTimes;
    }

    @Generated(hash = 1570269795)
    public MusicTitleAnalyzeData() {
    }

    @Keep
    public MusicTitleAnalyzeData(String title, long listenFinishTimes,
                          long listenMoreThanTenSTimes) {
        this.title = title;
        this.listenFinishTimes = listenFinishTimes;
        this.listenMoreThanTenSTimes = listenMoreThanTenSTimes;
    }

    public long getListenFinishTimes() {
        return listenFinishTimes;
    }

    public long getListenMoreThanTenSTimes() {
        return listenMoreThanTenSTimes;
    }

    public String getTitle() {
        return title;
    }

    public Long get_id() {
        return id;
    }

    public void setListenFinishTimes(long listenFinishTimes) {
        this.listenFinishTimes = listenFinishTimes;
    }

    public void setListenMoreThanTenSTimes(long listenMoreThanTenSTimes) {
        this.listenMoreThanTenSTimes = listenMoreThanTenSTimes;
    }

    public void set_id(Long id) {
        this.id = id;
    }
}
