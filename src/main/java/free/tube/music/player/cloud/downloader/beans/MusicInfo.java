/*
 * Describes one track, local or online: ids, title, file data, artist and album details, size,
 * source and UI flags such as checked and play. Equality and hashing use only title, data, artist
 * name and album name, so every other field can change without affecting lookup in sets or maps.
 * PINYIN_COMPARATOR sorts tracks by the Hanyu Pinyin reading of the first character of their
 * titles, using pinyin4j. Both field-filling constructors set play to false and leave the playlist
 * fields, path, type and checked at their defaults.
 */
package free.tube.music.player.cloud.downloader.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

@SuppressWarnings("ALL")
public class MusicInfo implements Serializable {

    // 按标题首字的拼音排序，两者都无拼音时按标题排序
    public static final Comparator<MusicInfo> PINYIN_COMPARATOR = new Comparator<MusicInfo>() {
        @Override
        public int compare(MusicInfo m1, MusicInfo m2) {
            if (m1 != null) {
                if (m2 == null) {
                    return 1;
                }
            } else {
                return m2 == null ? 0 : -1;
            }
            // An empty or null title sorts before any other title; two such titles are equal.
            if (!TextUtils.isEmpty(m1.getTitle()) && !TextUtils.isEmpty(m2.getTitle())) {
                // Only the first character is looked up, and pinyin4j returns null for a character
                // with no Chinese reading, such as a Latin letter.
                String[] pinyinStr1 = PinyinHelper.toHanyuPinyinStringArray(m1.getTitle().charAt(0));
                String[] pinyinStr2 = PinyinHelper.toHanyuPinyinStringArray(m2.getTitle().charAt(0));
                if (pinyinStr1 != null || pinyinStr2 != null) {
                    if (pinyinStr1 != null) {
                        if (pinyinStr2 != null) {
                            String pinyin1 = pinyinStr1[0];
                            String pinyin2 = pinyinStr2[0];
                            // Only the first reading of each character is used, so two titles
                            // whose first characters share that reading compare as 0 even if the
                            // rest differs: "我们" against "我的" gives 0.
                            return pinyin1.compareTo(pinyin2);
                        }
                        // A title starting with a Chinese character sorts after one starting with
                        // a character that has no reading, so "Apple" comes before "歌".
                        return 1;
                    }
                    return -1;
                }
                // Reached only when neither first character has a reading, giving ordinary String
                // order over the full titles.
                return m1.getTitle().compareTo(m2.getTitle());
            }
            return Boolean.compare(!TextUtils.isEmpty(m1.getTitle()), !TextUtils.isEmpty(m2.getTitle()));
        }
    };
    /**
     * Read and written through getDownloadMusicAbsolutePtah and setDownloadMusicAbsolutePtah.
     */
    private String downloadMusicAbsolutePath; //下载路径
    private int type = 0;
    private long id;
    private String title;
    private String pathRoot;
    /**
     * One of the four fields that decide equality and hash code.
     */
    private String data;
    private long duration;
    private long artistId;                // 歌手id
    private String artistName;            // 歌手名
    private String artistPicUrl;           // 歌手封面
    private String artistBigPicUrl;           // 歌手封面
    private long albumId;                 // 专辑id
    private String albumName;             // 专辑名
    private String albumUrl;              // 专辑封面
    private long size;                    // 文件大小
    /**
     * Not part of equals or hashCode, so toggling it leaves a track's place in a HashSet
     * unchanged.
     */
    private boolean checked;

    public boolean isOnlinePlaylist() {
        return onlinePlaylist;
    }

    public void setOnlinePlaylist(boolean onlinePlaylist) {
        this.onlinePlaylist = onlinePlaylist;
    }

    /**
     * Stays false unless the setter is called; neither constructor sets it.
     */
    private boolean onlinePlaylist = false;
    public int getMusicSource() {
        return musicSource;
    }

    public void setMusicSource(int musicSource) {
        this.musicSource = musicSource;
    }

    private int musicSource; // 音乐数据来源

    /**
     * 是否正在播放
     */
    private boolean play;
    private String playlistId;
    private String playlistName;

    public String getFromKeyword() {
        return fromKeyword;
    }

    public void setFromKeyword(String fromKeyword) {
        this.fromKeyword = fromKeyword;
    }

    /**
     * Starts as an empty string; neither constructor touches it.
     */
    private String fromKeyword = "";

    public MusicInfo() {
    }

    public MusicInfo(long id, String title, String artistName, String albumName, String data,
                     String albumUrl, int duration, int musicSource) {
        this.id = id;
        this.title = title;
        this.artistName = artistName;
        this.albumName = albumName;
        this.data = data;
        this.albumUrl = albumUrl;
        this.duration = duration;
        this.play = false;
        this.musicSource = musicSource;
    }

    public MusicInfo(long id, String title, String pathRoot, String data, int duration, long artistId,
                     String artistName, String artistPicUrl, String artistBigPicUrl, long albumId,
                     String albumName, String albumUrl, long size, int musicSource) {
        this.id = id;
        this.title = title;
        this.pathRoot = pathRoot;
        this.data = data;
        this.duration = duration;
        this.artistId = artistId;
        this.artistName = artistName;
        this.artistPicUrl = artistPicUrl;
        this.artistBigPicUrl = artistBigPicUrl;
        this.albumId = albumId;
        this.albumName = albumName;
        this.albumUrl = albumUrl;
        this.size = size;
        this.play = false;
        this.musicSource = musicSource;
    }

    /**
     * Identity is title, data, artist name and album name. A null title, data or artist name
     * matches only a null one; a null album name on this side makes it unequal even
     * to a copy.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof MusicInfo) {
            MusicInfo target = (MusicInfo) object;
            return TextUtils.equals(this.getTitle(), target.getTitle()) &&
                    TextUtils.equals(this.getData(), target.getData()) &&
                    TextUtils.equals(this.getArtistName(), target.getArtistName()) &&
                    this.getAlbumName() != null &&
                    this.getAlbumName().equals(target.getAlbumName());
        }
        return false;
    }

    public String getAlbumName() {
        return this.albumName;
    }

    public String getAlbumUrl() {
        return this.albumUrl;
    }

    public String getArtistName() {
        return this.artistName;
    }

    public String getArtistPicUrl() {
        return this.artistPicUrl;
    }

    public String getData() {
        return this.data;
    }

    /**
     * Same field as downloadMusicAbsolutePath, under the accessor name as spelled.
     */
    public String getDownloadMusicAbsolutePtah() {
        return downloadMusicAbsolutePath;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getId() {
        return this.id;
    }

    public String getPlaylistId() {
        return this.playlistId;
    }

    public String getPlaylistName() {
        return this.playlistName;
    }

    public long getSize() {
        return this.size;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Matches equals on the same four fields; a null field, including album name, hashes as 0.
     */
    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, so changing title, data,
        // artist name or album name after the track is stored as a HashMap key or HashSet element
        // strands it under its old hash.
        int hashCode = this.getTitle() == null ? 0 : this.getTitle().hashCode();
        hashCode = hashCode * 31 + (getData() == null ? 0 : getData().hashCode());
        hashCode = hashCode * 31 + (getArtistName() == null ? 0 : getArtistName().hashCode());
        return hashCode * 31 + (this.getAlbumName() == null ? 0 : this.getAlbumName().hashCode());
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isPlay() {
        return this.play;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDownloadMusicAbsolutePtah(String downloadMusicAbsolutePtah) {
        this.downloadMusicAbsolutePath = downloadMusicAbsolutePtah;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints one field per line, each after a newline.
        return "MusicInfo{" +
                "\ntype=" + type +
                "\n, id=" + id +
                "\n, title='" + title + '\'' +
                "\n, pathRoot='" + pathRoot + '\'' +
                "\n, data='" + data + '\'' +
                "\n, duration=" + duration +
                "\n, artistId=" + artistId +
                "\n, artistName='" + artistName + '\'' +
                "\n, artistPicUrl='" + artistPicUrl + '\'' +
                "\n, artistBigPicUrl='" + artistBigPicUrl + '\'' +
                "\n, albumId=" + albumId +
                "\n, albumName='" + albumName + '\'' +
                "\n, albumUrl='" + albumUrl + '\'' +
                "\n, size=" + size +
                "\n, downloadMusicAbsolutePtah='" + downloadMusicAbsolutePath + '\'' +
                "\n, isPlay=" + play +
                "\n, isChecked=" + checked +
                '}';
    }
}
