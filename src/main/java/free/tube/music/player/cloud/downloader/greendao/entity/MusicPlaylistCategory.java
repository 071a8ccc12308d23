/*
 * Holds one playlist category row: id, name, type, track count, creation time, sort order, cover
 * path and an optional YouTube playlist id. It can be parceled for passing between components.
 * compareTo sorts categories by playlistOrder, ascending. The check flag is kept in memory only
 * and is neither parceled nor passed to any constructor.
 */
package free.tube.music.player.cloud.downloader.greendao.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicPlaylistCategory implements Parcelable,Comparable<MusicPlaylistCategory> {

    /**
     * Null unless set by the nine-argument constructor or set_id; it isn't parceled.
     */
    private Long rowId = null;

    private long playlistId;

    private String playlistName;  //播放列表名

    private int  playlistType;  //播放列表类型

    private long musicCount;  //播放列表中的音乐数量

    private long playlistCreateTime; //播放列表的创建时间

    private long playlistOrder;  //播放列表排序

    private String playlistCoverPicPath; //播放列表的封面图片

    /**
     * Starts as "" so the seven-argument constructor and the no-argument constructor never leave
     * it null.
     */
    private String youtubePlaylistId = ""; // youtube播放列表id

    /**
     * Defaults to false and is changed only through setCheck; a parceled copy always comes back
     * false.
     */
    private boolean check;

    public MusicPlaylistCategory(){

    }

    /**
     * Field order must match writeToParcel exactly; youtubePlaylistId is read last, after the
     * cover path.
     */
    protected MusicPlaylistCategory(Parcel in) {
        playlistId = in.readLong();
        playlistName = in.readString();
        playlistType = in.readInt();
        musicCount = in.readLong();
        playlistCreateTime = in.readLong();
        playlistOrder = in.readLong();
        playlistCoverPicPath = in.readString();
        youtubePlaylistId = in.readString();
    }

    /**
     * Leaves rowId null and youtubePlaylistId at its "" default.
     */
    public MusicPlaylistCategory(long playlistId ,String playlistName , int playlistType , long musicCount , long playlistCreateTime , long playlistOrder , String playlistCoverPicPath){
        this.playlistId = playlistId ; //播放列表id
        this.playlistName = playlistName ;  //播放列表名
        this.playlistType = playlistType ;  //播放列表类型
        this.musicCount = musicCount ;  //播放列表中的音乐数量
        this.playlistCreateTime = playlistCreateTime ;  //播放列表的创建时间
        this.playlistOrder = playlistOrder ;  //播放列表排序
        this.playlistCoverPicPath = playlistCoverPicPath ; //播放列表的封面图片
    }

    /**
     * Takes every persisted column, including a possibly null youtubePlaylistId that replaces the
     * "" default.
     */
    public MusicPlaylistCategory(Long rowId, long playlistId, String playlistName, int playlistType, long musicCount,
            long playlistCreateTime, long playlistOrder, String playlistCoverPicPath, String youtubePlaylistId) {
        this.rowId = rowId;
        this.playlistId = playlistId;
        this.playlistName = playlistName;
        this.playlistType = playlistType;
        this.musicCount = musicCount;
        this.playlistCreateTime = playlistCreateTime;
        this.playlistOrder = playlistOrder;
        this.playlistCoverPicPath = playlistCoverPicPath;
        this.youtubePlaylistId = youtubePlaylistId;
    }

    /**
     * Rebuilds categories and arrays of them from a parcel for the Parcelable machinery.
     */
    public static final Creator<MusicPlaylistCategory> CREATOR = new Creator<MusicPlaylistCategory>() {
        @Override
        public MusicPlaylistCategory createFromParcel(Parcel in) {
            return new MusicPlaylistCategory(in);
        }

        @Override
        public MusicPlaylistCategory[] newArray(int size) {
            return new MusicPlaylistCategory[size];
        }
    };

    @Override
    public int compareTo(MusicPlaylistCategory o) {
        // Sorts by playlistOrder, ascending: orders 3 and 5 give 3 - 5 = -2, so the order-3
        // category sorts first, and equal orders give 0.
        return (int) (this.playlistOrder - o.playlistOrder);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public long getMusicCount() {
        return musicCount;
    }

    public String getPlaylistCoverPicPath() {
        return playlistCoverPicPath;
    }

    public long getPlaylistCreateTime() {
        return playlistCreateTime;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public long getPlaylistOrder() {
        return playlistOrder;
    }

    public int getPlaylistType() {
        return playlistType;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setMusicCount(long musicCount) {
        this.musicCount = musicCount;
    }

    public void setPlaylistCoverPicPath(String playlistCoverPicPath) {
        this.playlistCoverPicPath = playlistCoverPicPath;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public void setPlaylistOrder(long playlistOrder) {
        this.playlistOrder = playlistOrder;
    }

    public String getYoutubePlaylistId() {
        return youtubePlaylistId;
    }

    public void setYoutubePlaylistId(String youtubePlaylistId) {
        this.youtubePlaylistId = youtubePlaylistId;
    }

    public Long get_id() {
        return rowId;
    }

    public void set_id(Long rowId) {
        this.rowId = rowId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eight fields in the order the Parcel constructor reads them; rowId and check are
        // left out, so the rebuilt copy has a null rowId and check false.
        dest.writeLong(playlistId);
        dest.writeString(playlistName);
        dest.writeInt(playlistType);
        dest.writeLong(musicCount);
        dest.writeLong(playlistCreateTime);
        dest.writeLong(playlistOrder);
        dest.writeString(playlistCoverPicPath);
        dest.writeString(youtubePlaylistId);
    }
}
