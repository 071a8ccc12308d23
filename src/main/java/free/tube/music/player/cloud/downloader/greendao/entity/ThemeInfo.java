package free.tube.music.player.cloud.downloader.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class ThemeInfo implements Comparable<ThemeInfo>{
    @Id
    private Long id;
    private String server_id = "-1";
    private int type;
    private String name;
    private String describe;
    private long size;
    private String cover_url;
    private String skin_url;
    private int state;
    private long save_time = 0;
    private boolean is_new = false;
    private String server_version = "1";
    private String local_version = "1";
    private String skin_id = "1";
    private String sort_number = "1";

    @Generated(hash = 1205486226)
    public ThemeInfo(Long id, String server_id, int type, String name, String describe, long size, String cover_url,
            String skin_url, int state, long save_time, boolean is_new, String server_version, String local_version, String skin_id, String sort_number) {
        this.id = id;
        this.server_id = server_id;
        this.type = type;
        this.name = name;
        this.describe = describe;
        this.size = size;
        this.cover_url = cover_url;
        this.skin_url = skin_url;
        this.state = state;
        this.save_time = save_time;
        this.is_new = is_new;
        this.server_version = server_version;
        this.local_version = local_version;
        this.skin_id = skin_id;
        this.sort_number=sort_number;
    }

    @Generated(hash = 1769353612)
    public ThemeInfo() {
    }

    @Override
    public int compareTo(ThemeInfo obj) {
        return this.sort_number.compareTo(obj.sort_number);
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getDescribe() {
        return describe;
    }

    public Long getId() {
        return id;
    }

    public boolean getIs_new() {
        return is_new;
    }

    public String getLocal_version() {
        return local_version;
    }

    public String getName() {
        return name;
    }

    public long getSave_time() {
        return save_time;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_version() {
        return server_version;
    }

    public long getSize() {
        return size;
    }

    public String getSkin_id() {
        return skin_id;
    }

    public String getSkin_url() {
        return skin_url;
    }

    public String getSort_number() {
        return sort_number;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public void setLocal_version(String local_version) {
        this.local_version = local_version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSave_time(long save_time) {
        this.save_time = save_time;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_version(String server_version) {
        this.server_version = server_version;
    }

    public void setSkin_id(String skin_id) {
        this.skin_id = skin_id;
    }

    public void setSkin_url(String skin_url) {
        this.skin_url = skin_url;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ThemeInfo{" +
                "id=" + id +
                ", server_id='" + server_id + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", describe='" + describe + '\'' +
                ", size=" + size +
                ", cover_url='" + cover_url + '\'' +
                ", skin_url='" + skin_url + '\'' +
                ", state=" + state +
                ", save_time=" + save_time +
                ", is_new=" + is_new +
                ", server_version='" + server_version + '\'' +
                ", local_version='" + local_version + '\'' +
                ", skin_id='" + skin_id + '\'' +
                '}';
    }
}
