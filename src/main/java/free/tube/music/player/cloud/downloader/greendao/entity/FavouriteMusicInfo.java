/*
 * Holds one favourite entry: a music id, a file path, the time it was added, and an optional row
 * id.
 */
package free.tube.music.player.cloud.downloader.greendao.entity;

public class FavouriteMusicInfo {

    private Long rowId = null;

    private long musicId;

    private String data;  //文件路径

    private long addTime;  //添加时间

    public FavouriteMusicInfo() {
    }

    public FavouriteMusicInfo(Long rowId, long musicId, String data, long addTime) {
        this.rowId = rowId;
        this.musicId = musicId;
        this.data = data;
        this.addTime = addTime;
    }

    /**
     * Leaves the row id null; only set_id or the four-argument constructor fills it.
     */
    public FavouriteMusicInfo(long musicId, String data, long addTime) {
        this.musicId = musicId;
        this.data = data;
        this.addTime = addTime;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getData() {
        return data;
    }

    public long getMusicId() {
        return musicId;
    }

    public Long get_id() {
        return rowId;
    }

    public void set_id(Long rowId) {
        this.rowId = rowId;
    }
}
