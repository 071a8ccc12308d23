package free.tube.music.player.cloud.downloader.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;

@Entity
public class TagDNAChart {
    private String tag;
    private long score;
    private long lastUpdateTime;

    @Generated(hash = 273800947)
    public TagDNAChart(String tag, long score, long lastUpdateTime) {
        this.tag = tag;
        this.score = score;
        this.lastUpdateTime = lastUpdateTime;
    }

    @Generated(hash = 1720751604)
    public TagDNAChart() {}

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public long getScore() {
        return score;
    }

    public String getTag() {
        return tag;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
