package free.tube.music.player.cloud.downloader.greendao.entity;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class FolderInfo {
    @Id
    private Long id = null;
    private String folderName;
    private String folderRoot;
    private int musicCount;

    public static final Comparator<FolderInfo> pinyinComparator = new Comparator<FolderInfo>()
    {
        @Override
        public int compare(FolderInfo first, FolderInfo second)
        {
            String[] pin1 = PinyinHelper.toHanyuPinyinStringArray(first.getFolderName().charAt(0));
            String[] pin2 = PinyinHelper.toHanyuPinyinStringArray(second.getFolderName().charAt(0));
            if(pin1==null && pin2 == null)
                return first.getFolderName().compareTo(second.getFolderName());
            else if(pin1 == null)
                return -1;
            else if(pin2 ==null)
                return 1;
            else
                return pin1[0].compareTo(pin2[0]);
        }
    };

    @Generated(hash = 651824651)
    public FolderInfo(Long id, String folderName, String folderRoot,
            int musicCount) {
        this.id = id;
        this.folderName = folderName;
        this.folderRoot = folderRoot;
        this.musicCount = musicCount;
    }

    @Generated(hash = 1258256965)
    public FolderInfo() {
    }

    public FolderInfo(String folderName, String folderRoot,
                      int musicCount) {
        this.folderName = folderName;
        this.folderRoot = folderRoot;
        this.musicCount = musicCount;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderRoot() {
        return folderRoot;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public Long get_id() {
        return id;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    public void set_id(Long id) {
        this.id = id;
    }
}
