/*
 * Holds one local audio file: ids, title, folder, path, duration, size, artist and album ids, the
 * time it was added, and a source code. It is Parcelable, so it can be passed between Android
 * components. Nine fields go through the parcel in a fixed order that writeToParcel and the Parcel
 * constructor must keep the same.
 */
package free.tube.music.player.cloud.downloader.greendao.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMusicInfo implements Parcelable {

    /**
     * Null until the full constructor or set_id assigns it; it isn't parceled.
     */
    private Long rowId = null;

    private long musicId;

    private String title;  //曲名

    private String folderRoot;

    private String data;  //文件路径

    private long duration;  //时长

    private long musicSize;  //文件大小

    private long artistId;  //艺术家

    private long albumId;  //专辑

    private long addTime;  //添加时间

    /**
     * Defaults to 0 and has no setter, so only the full constructor can set another value.
     */
    private int source = 0;  //来源

    public LocalMusicInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; rowId and source are not in the parcel, so
     * a copy rebuilt here has a null rowId and source 0.
     */
    protected LocalMusicInfo(Parcel in) {
        musicId = in.readLong();
        title = in.readString();
        folderRoot = in.readString();
        data = in.readString();
        duration = in.readLong();
        musicSize = in.readLong();
        artistId = in.readLong();
        albumId = in.readLong();
        addTime = in.readLong();
    }

    public LocalMusicInfo(Long rowId, long musicId, String title, String folderRoot, String data, long duration,
            long musicSize, long artistId, long albumId, long addTime, int source) {
        this.rowId = rowId;
        this.musicId = musicId;
        this.title = title;
        this.folderRoot = folderRoot;
        this.data = data;
        this.duration = duration;
        this.musicSize = musicSize;
        this.artistId = artistId;
        this.albumId = albumId;
        this.addTime = addTime;
        this.source = source;
    }

    /**
     * The Parcelable machinery uses this to rebuild instances and arrays from a parcel.
     */
    public static final Creator<LocalMusicInfo> CREATOR = new Creator<LocalMusicInfo>() {
        @Override
        public LocalMusicInfo createFromParcel(Parcel in) {
            return new LocalMusicInfo(in);
        }

        @Override
        public LocalMusicInfo[] newArray(int size) {
            return new LocalMusicInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getArtistId() {
        return artistId;
    }

    public String getData() {
        return data;
    }

    public long getDuration() {
        return duration;
    }

    public String getFolderRoot() {
        return folderRoot;
    }

    public long getMusicId() {
        return musicId;
    }

    public long getMusicSize() {
        return musicSize;
    }

    public int getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public Long get_id() {
        return rowId;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFolderRoot(String folderRoot) {
        this.folderRoot = folderRoot;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public void setMusicSize(long musicSize) {
        this.musicSize = musicSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_id(Long rowId) {
        this.rowId = rowId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or reordering a field here needs the same change in the Parcel constructor, or
        // every later field is read into the wrong slot.
        dest.writeLong(musicId);
        dest.writeString(title);
        dest.writeString(folderRoot);
        dest.writeString(data);
        dest.writeLong(duration);
        dest.writeLong(musicSize);
        dest.writeLong(artistId);
        dest.writeLong(albumId);
        dest.writeLong(addTime);
    }
}
