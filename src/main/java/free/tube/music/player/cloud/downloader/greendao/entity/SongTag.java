package free.tube.music.player.cloud.downloader.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class SongTag {
    @Id
    private Long id;
    private String mixName;
    private String tag;
    private int tagCount;

    @Generated(hash = 157662548)
    public SongTag(Long id, String mixName, String tag, int tagCount) {
        this.id = id;
        this.mixName = mixName;
        this.tag = tag;
        this.tagCount = tagCount;
    }

    @Generated(hash = 320856833)
    public SongTag() {}


    public Long getId() {
        return id;
    }

    public String getMixName() {
        return mixName;
    }

    public String getTag() {
        return tag;
    }

    public int getTagCount() {
        return tagCount;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMixName(String mixName) {
        this.mixName = mixName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTagCount(int tagCount) {
        this.tagCount = tagCount;
    }
}
