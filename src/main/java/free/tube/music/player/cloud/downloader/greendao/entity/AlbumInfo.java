/*
 * Holds one album row: album id, name, track count and picture url. PINYIN_ORDER sorts albums by
 * the pinyin reading of the first character of each name.
 */
package free.tube.music.player.cloud.downloader.greendao.entity;

import android.text.TextUtils;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

public class AlbumInfo {

    /**
     * Stays null until set through set_id or the full constructor; the four-argument constructor
     * leaves it null.
     */
    private Long rowId = null;

    private long albumId;

    private String albumName;

    private int musicCount;

    private String albumPicUrl;

    public AlbumInfo(Long rowId, long albumId, String albumName, int musicCount,
            String albumPicUrl) {
        this.rowId = rowId;
        this.albumId = albumId;
        this.albumName = albumName;
        this.musicCount = musicCount;
        this.albumPicUrl = albumPicUrl;
    }

    public AlbumInfo(long albumId, String albumName, int musicCount, String albumPicUrl) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.musicCount = musicCount;
        this.albumPicUrl = albumPicUrl;
    }

    public AlbumInfo() {
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumPicUrl() {
        return albumPicUrl;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public Long get_id() {
        return rowId;
    }

    public void setAlbumPicUrl(String albumPicUrl) {
        this.albumPicUrl = albumPicUrl;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    public void set_id(Long rowId) {
        this.rowId = rowId;
    }

    /**
     * 拼音排序
     */
    public final static Comparator<AlbumInfo> PINYIN_ORDER = new Comparator<AlbumInfo>() {
        // Order of tests: a null lhs comes first, then a null rhs, then empty names, and only then
        // a pinyin comparison.
        @Override
        public int compare(AlbumInfo lhs, AlbumInfo rhs) {
            int result;
            if (lhs == null) {
                result = -1;
            } else if (rhs == null) {
                result = 1;
            } else if (TextUtils.isEmpty(lhs.getAlbumName()) || TextUtils.isEmpty(rhs.getAlbumName())) {
                // Empty names sort first, e.g. lhs "" and rhs "Rock" give 0 - 1 = -1, while two
                // empty names give 0.
                result = (TextUtils.isEmpty(rhs.getAlbumName()) ? 1 : 0) - (TextUtils.isEmpty(lhs.getAlbumName()) ? 1 : 0);
            } else {
                // Only the first character is looked up; PinyinHelper returns null for characters
                // with no Chinese reading, such as Latin letters or digits.
                String firstPinyin[] = PinyinHelper.toHanyuPinyinStringArray(lhs.getAlbumName().charAt(0));
                String secondPinyin[] = PinyinHelper.toHanyuPinyinStringArray(rhs.getAlbumName().charAt(0));
                if ((firstPinyin == null) && (secondPinyin == null)) {
                    // When neither first character has a reading, the full names are compared with
                    // case-sensitive String.compareTo.
                    result = lhs.getAlbumName().compareTo(rhs.getAlbumName());
                } else if (firstPinyin == null) {
                    // A name starting with a non-Chinese character sorts before one starting with
                    // a Chinese character.
                    result = -1;
                } else if (secondPinyin == null) {
                    result = 1;
                } else {
                    // Uses only the first reading of a character with several readings, so two
                    // names whose first characters share that reading compare as 0.
                    result = firstPinyin[0].compareTo(secondPinyin[0]);
                }
            }
            return result;
        }
    };
}
