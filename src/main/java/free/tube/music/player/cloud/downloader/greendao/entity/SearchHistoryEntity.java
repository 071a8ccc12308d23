package free.tube.music.player.cloud.downloader.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

@Entity
public class SearchHistoryEntity {
    @Id
    private Long id = null;
    String searchName;
    private long searchCount;
    private long lastSearchTime;

    @Generated(hash = 1557906897)
    public SearchHistoryEntity(Long id, String searchName, long searchCount,
            long lastSearchTime) {
        this.id = id;
        this.searchName = searchName;
        this.searchCount = searchCount;
        this.lastSearchTime = lastSearchTime;
    }

    @Generated(hash = 1973355172)
    public SearchHistoryEntity() {
    }

    @Keep
    public SearchHistoryEntity(String searchName, long searchCount,
                               long lastSearchTime) {
        this.searchName = searchName;
        this.searchCount = searchCount;
        this.lastSearchTime = lastSearchTime;
    }

    public long getLastSearchTime() {
        return lastSearchTime;
    }

    public long getSearchCount() {
        return searchCount;
    }

    public String getSearchName() {
        return searchName;
    }

    public Long get_id() {
        return id;
    }

    public void setLastSearchTime(long lastSearchTime) {
        this.lastSearchTime = lastSearchTime;
    }

    public void setSearchCount(long searchCount) {
        this.searchCount = searchCount;
    }

    public void set_id(Long id) {
        this.id = id;
    }
}
