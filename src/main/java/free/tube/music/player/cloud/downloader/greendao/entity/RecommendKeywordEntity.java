package free.tube.music.player.cloud.downloader.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class RecommendKeywordEntity {
    @Id
    private Long id;
    private int keyType;
    private String keyName;

    @Generated(hash = 1224204364)
    public RecommendKeywordEntity(Long id, int keyType, String keyName) {
        this.id = id;
        this.keyType = keyType;
        this.keyName = keyName;
    }

    @Generated(hash = 2131585066)
    public RecommendKeywordEntity() {
    }

    public Long getId() {
        return id;
    }

    public String getKeyName() {
        return keyName;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }
}
