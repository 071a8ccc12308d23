/*
 * Holds one artist row: artist id, name, track count and small and large picture urls.
 * PINYIN_ORDER sorts artists by the pinyin reading of the first character of each name.
 */
package free.tube.music.player.cloud.downloader.greendao.entity;

import android.text.TextUtils;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ArtistInfo {

    /**
     * Null until set_id or the full constructor assigns it.
     */
    private Long rowId = null;

    private long artistId;

    private String artistName;

    private int musicCount;

    private String artistPicUrl;

    private String artistBigPicUrl;

    public ArtistInfo(Long rowId, long artistId, String artistName,
            int musicCount, String artistPicUrl, String artistBigPicUrl) {
        this.rowId = rowId;
        this.artistId = artistId;
        this.artistName = artistName;
        this.musicCount = musicCount;
        this.artistPicUrl = artistPicUrl;
        this.artistBigPicUrl = artistBigPicUrl;
    }

    /**
     * Leaves both picture urls and the row id null.
     */
    public ArtistInfo(long artistId, String artistName, int musicCount) {
        this.artistId = artistId;
        this.artistName = artistName;
        this.musicCount = musicCount;
    }

    public ArtistInfo() {
    }

    public String getArtistBigPicUrl() {
        return artistBigPicUrl;
    }

    public long getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getArtistPicUrl() {
        return artistPicUrl;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public Long get_id() {
        return rowId;
    }

    public void setArtistBigPicUrl(String artistBigPicUrl) {
        this.artistBigPicUrl = artistBigPicUrl;
    }

    public void setArtistPicUrl(String artistPicUrl) {
        this.artistPicUrl = artistPicUrl;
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
    public final static Comparator<ArtistInfo> PINYIN_ORDER = new Comparator<ArtistInfo>() {
        @Override
        public int compare(ArtistInfo lhs, ArtistInfo rhs) {
            int result;
            if (lhs == null) {
                result = -1;
            } else if (rhs == null) {
                result = 1;
            } else if (TextUtils.isEmpty(lhs.getArtistName()) || TextUtils.isEmpty(rhs.getArtistName())) {
                // Boolean.compare puts false before true, so an empty name sorts first, e.g. lhs
                // "" and rhs "Adele" give compare(false, true) = -1.
                result = Boolean.compare(!TextUtils.isEmpty(lhs.getArtistName()), !TextUtils.isEmpty(rhs.getArtistName()));
            } else {
                // Any exception from the pinyin lookup makes the pair compare as equal (0) instead
                // of breaking the sort.
                try {
                    String firstPinyin[] = PinyinHelper.toHanyuPinyinStringArray(lhs.getArtistName().charAt(0));
                    String secondPinyin[] = PinyinHelper.toHanyuPinyinStringArray(rhs.getArtistName().charAt(0));
                    // When neither first character has a Chinese reading, full names are compared
                    // with case-sensitive String.compareTo.
                    if ((firstPinyin == null) && (secondPinyin == null)) {
                        result = lhs.getArtistName().compareTo(rhs.getArtistName());
                    } else if (firstPinyin == null) {
                        // Names starting with a non-Chinese character sort before those starting
                        // with a Chinese character.
                        result = -1;
                    } else if (secondPinyin == null) {
                        result = 1;
                    } else {
                        // Compares only the first reading of each first character, so names whose
                        // first characters share that reading return 0.
                        result = firstPinyin[0].compareTo(secondPinyin[0]);
                    }
                }catch (Exception e){
                    result = 0;
                }
            }
            return result;
        }
    };

}
