/*
 * Stores and scores taste-profile data: per-song scores keyed by a mix name, per-artist scores,
 * running tag scores and the tags attached to each song. scoreSong and scoreArtist are the scoring
 * entry points. Each looks up an existing row and adds points to it, or falls back to addDNASong
 * or addDNAArtist to insert a fresh row. createMixName builds the key that scoreSong stores in the
 * MixName column, which updateSongDNAInfo, querySongTag and addDANSongTag match against. Most
 * methods fetch the application context from ApplicationEx themselves. Several are synchronized on
 * the class, so their lookup-then-write steps do not interleave.
 */
package free.tube.music.player.cloud.downloader.database2;

import android.content.Context;
import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.ArtistDnaChat;
import free.tube.music.player.cloud.downloader.greendao.entity.SongDNAChart;
import free.tube.music.player.cloud.downloader.greendao.entity.SongTag;
import free.tube.music.player.cloud.downloader.greendao.entity.TagDNAChart;
import free.tube.music.player.cloud.downloader.greendao.gen.ArtistDNAChatDao;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.SongDNAChartDao;
import free.tube.music.player.cloud.downloader.greendao.gen.SongTagDao;
import free.tube.music.player.cloud.downloader.greendao.gen.TagDNAChartDao;
import free.tube.music.player.cloud.downloader.helper.MusicTagApi.TagItem;
import free.tube.music.player.cloud.downloader.event.ShowFlag;
import free.tube.music.player.cloud.downloader.remote.Pair;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 存取this you dna 数据的类
 */
public class DnaChartManager {

    /**
     * Records one song's tags under key, inserting only tag names not already stored for that key.
     * Counts of tags already present stay unchanged. Returns true whenever a session was obtained,
     * even if nothing new was inserted.
     */
    public static synchronized boolean addDANSongTag(String key, List<TagItem> tagItemList) {
        boolean result = false;
        Context context = ApplicationEx.getInstance().getApplicationContext();
        if (context == null || TextUtils.isEmpty(key) || tagItemList == null) return false;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            result = true;
            SongTagDao songTagDao = daoSession.getSongTagDao();
            List<String> tagNames = new ArrayList<>();
            for (TagItem ti : tagItemList) {
                tagNames.add(ti.name);
            }
            // One query fetches this key's existing rows, limited to the incoming names, so the
            // loop below only compares in memory.
            List<SongTag> findedTags = songTagDao.queryBuilder()
                    .where(SongTagDao.Properties.MixName.eq(key))
                    .where(SongTagDao.Properties.Tag.in(tagNames))
                    .build().list();

            List<SongTag> needInsert = new ArrayList<>();

            // With stored tags rock and pop and incoming rock and jazz, only jazz is queued. A new
            // name that appears twice in tagItemList is queued twice, since needInsert itself is
            // not searched.
            for (TagItem ti : tagItemList) {
                boolean found = false;
                for (int i = 0; i < findedTags.size(); i++) {
                    if (!findedTags.get(i).getTag().equals(ti.name)) {
                        continue;
                    } else {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    SongTag songTag = new SongTag();
                    songTag.setTag(ti.name);
                    songTag.setMixName(key);
                    songTag.setTagCount(ti.count);
                    needInsert.add(songTag);
                }
            }
            // All new rows are written in one transaction.
            songTagDao.insertInTx(needInsert);
        }
        return result;
    }

    /**
     * 保存艺术家
     */
    public static boolean addDNAArtist(Context context, String artist, String artistImgUrl, int score) {
        // Inserts a new artist row with the given score and the current time, without checking for
        // an existing row, so scoreArtist queries first. An empty image URL leaves that field
        // unset.
        boolean result = false;
        if (null == context || TextUtils.isEmpty(artist)) return false;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            ArtistDNAChatDao artistDNAChatDao = daoSession.getArtistDNAChatDao();
            ArtistDnaChat artistDnaChat = new ArtistDnaChat();
            artistDnaChat.setArtist(artist);
            artistDnaChat.setScore(score);
            artistDnaChat.setLastUpdateTime(System.currentTimeMillis());
            if (!TextUtils.isEmpty(artistImgUrl)) {
                artistDnaChat.setArtistImgUrl(artistImgUrl);
            }
            artistDNAChatDao.insert(artistDnaChat);
            result = true;
        }
        return result;
    }

    /**
     * 保存歌曲
     */
    public static boolean addDNASong(Context context, String mixName, String track, String artist, int score) {
        // Inserts one song row without looking for an existing one, since scoreSong does that
        // lookup. Only track is required, and mixName is stored as given.
        boolean result = false;
        if (null == context || TextUtils.isEmpty(track)) return false;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            SongDNAChartDao songDNAChartDao = daoSession.getSongDNAChartDao();
            SongDNAChart songDNAChart = new SongDNAChart();
            songDNAChart.setMixName(mixName);
            songDNAChart.setTrack(track);
            songDNAChart.setScore(score);
            // A real artist name marks the row as standard and copies the track into the song
            // field. An empty or "<unknown>" artist leaves artist, song and the flag unset.
            if (!TextUtils.isEmpty(artist) && !artist.equals("<unknown>")) {
                songDNAChart.setArtist(artist);
                songDNAChart.setSong(track);
                songDNAChart.setIsStandardSong(true);
            }
            songDNAChart.setLastUpdateTime(System.currentTimeMillis());
            songDNAChartDao.insert(songDNAChart);
            result = true;
        }
        return result;
    }

    /**
     * 保存歌曲的tag
     */
    public static boolean addDNATag(List<TagItem> tagItemList, int weight) {
        // Adds tag.count * weight to each tag's running score and creates rows for unseen tags.
        // Matches are found by a linear scan over every stored row, which is loaded once up front.
        boolean result = false;
        Context context = ApplicationEx.getInstance().getApplicationContext();
        if (context == null || tagItemList == null) return result;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            List<TagDNAChart> clist = daoSession.getTagDNAChartDao().loadAll();
            TagDNAChartDao tagDNAChartDao = daoSession.getTagDNAChartDao();

            // One object is reused for every new tag. Its key is the tag name, so each new tag
            // gets its own row.
            TagDNAChart tmpTag1 = new TagDNAChart();
            boolean founded;
            for (TagItem tag : tagItemList) {
                founded = false;
                for (int i = 0; i < clist.size(); i++) {
                    if (!clist.get(i).getTag().equals(tag.name)) {
                        continue;
                    } else {
                        // A stored score of 10 with tag count 3 and weight 2 becomes 10 + 3 * 2 =
                        // 16.
                        clist.get(i).setScore(clist.get(i).getScore() + tag.count * weight);
                        clist.get(i).setLastUpdateTime(System.currentTimeMillis());
                        tagDNAChartDao.insertOrReplaceInTx(clist.get(i));
                        founded = true;
                        break;
                    }
                }
                // New tags are not added to clist, so a name repeated later in the same list is
                // treated as new again. Its row is then written with only that occurrence's score.
                if (!founded) {
                    tmpTag1.setTag(tag.name);
                    tmpTag1.setScore(tag.count * weight);
                    tmpTag1.setLastUpdateTime(System.currentTimeMillis());
                    tagDNAChartDao.insertOrReplace(tmpTag1);
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * 为歌曲打分
     */
    public static synchronized Pair<String, String> scoreSong(boolean isUnknownArtist, boolean caseFixed, String track, String artist, int point) {
        // Adds point to the song's score, inserting the row the first time the song is seen.
        // Returns (mixName, artist): the stored artist when the row exists, otherwise the artist
        // passed in. Returns null for a missing context, an empty track, no session or a failed
        // insert.
        Pair<String, String> result = null;
        Context context = ApplicationEx.getInstance().getApplicationContext();
        if (context == null || TextUtils.isEmpty(track)) return result;
        String mixName = createMixName(isUnknownArtist, caseFixed, track, artist);

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            SongDNAChartDao artistDNAChatDao = daoSession.getSongDNAChartDao();
            List<SongDNAChart> list = artistDNAChatDao.queryBuilder()
                    .where(SongDNAChartDao.Properties.MixName.eq(mixName))
                    .build().list();
            // Only the first row with this mix name is updated.
            if (list.size() > 0) {
                SongDNAChart songDNAChart = list.get(0);
                songDNAChart.setScore(songDNAChart.getScore() + point);
                songDNAChart.setLastUpdateTime(System.currentTimeMillis());
                artistDNAChatDao.update(songDNAChart);
                result = new Pair<>(songDNAChart.getMixName(), songDNAChart.getArtist());
            } else {
                // The new row starts with point as its score.
                boolean ok = addDNASong(context, mixName, track, artist, point);
                if (ok) {
                    result = new Pair<>(mixName, artist);
                }
            }
        }
        return result;
    }

    /**
     * 为艺术家打分
     */
    public static synchronized void scoreArtist(String artist, String artistImgUrl, int point) {
        // Adds point to an artist's score, or creates the artist row with point as its first
        // score. A non-empty image URL replaces the stored one.
        Context context = ApplicationEx.getInstance().getApplicationContext();
        if (context == null || TextUtils.isEmpty(artist)) return;
        // When the recommendation flag is unset, this switches the profile flags on and posts a
        // ShowFlag event. It runs before the database is touched, so it happens even when no
        // session is available.
        if (!PrefStore.getInstance().isRecommendMeRedPoint()) {
            PrefStore.getInstance().setShowedMeRedpoint(true);
            PrefStore.getInstance().setRecommendMeRedpoint(true);
            ShowFlag showFlag = new ShowFlag();
            showFlag.setShow(true);
            EventBus.getDefault().post(showFlag);
        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            ArtistDNAChatDao artistDNAChatDao = daoSession.getArtistDNAChatDao();
            List<ArtistDnaChat> list = artistDNAChatDao.queryBuilder().where(ArtistDNAChatDao.Properties.Artist.eq(artist)).build().list();
            if (list.size() > 0) {
                ArtistDnaChat artistDnaChat = list.get(0);
                artistDnaChat.setScore(artistDnaChat.getScore() + point);
                artistDnaChat.setLastUpdateTime(System.currentTimeMillis());
                if (!TextUtils.isEmpty(artistImgUrl)) {
                    artistDnaChat.setArtistImgUrl(artistImgUrl);
                }
                artistDNAChatDao.update(artistDnaChat);
            } else {
                addDNAArtist(context, artist, artistImgUrl, point);
            }
        }
    }

    /**
     * @param mixName      要保存的track
     * @param song         保存的歌曲
     * @param artistAnother 保存的歌手
     */
    public static void updateSongDNAInfo(String mixName, String song, String artistAnother) {
        // Fills in the standard song and artist for an existing song row. An empty value leaves
        // its field as it is, and a missing row is not created.
        Context context = ApplicationEx.getInstance().getApplicationContext();
        if (context == null || TextUtils.isEmpty(mixName)) return;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            SongDNAChartDao shDao = daoSession.getSongDNAChartDao();
            // mixName is matched against the MixName column, so callers must pass
            // the key from createMixName.
            List<SongDNAChart> find = shDao.queryBuilder().where(SongDNAChartDao.Properties.MixName.eq(mixName)).build().list();
            if (find != null && find.size() > 0) {
                SongDNAChart sh = find.get(0);
                if (!TextUtils.isEmpty(artistAnother)) {
                    // A non-empty artist also marks the row as standard.
                    sh.setArtist(artistAnother);
                    sh.setIsStandardSong(true);
                }
                if (!TextUtils.isEmpty(song)) sh.setSong(song);
                shDao.update(sh);
            }
        }
    }

    /**
     * 获取标准歌曲key，用来被db用做索引
     */
    public static String createMixName(boolean isUnknownArtist, boolean caseFixed, String title, String artist) {
        // Title Song with artist Band gives Song_IM_Band, or Song_IM__Band when caseFixed is set.
        // An unknown artist is first replaced by a fixed marker, and a null artist becomes the
        // text null through concatenation. The two separators keep case-fixed and plain keys
        // distinct for the same title and artist.
        if (isUnknownArtist)
            artist = "<unknown>_SoundCLoud";
        if (caseFixed)
            return title + "_IM__" + artist;
        else
            return title + "_IM_" + artist;
    }

    /**
     * 查询与歌曲有关的标签
     */
    public static Pair<Boolean, List<TagItem>> querySongTag(String mixName) {
        // The Boolean tells whether the lookup ran. It is false with a null list for a missing
        // context, an empty mixName or no session, and true with a possibly empty list otherwise.
        Pair<Boolean, List<TagItem>> result = null;
        Context context = ApplicationEx.getInstance().getApplicationContext();
        if (context == null || TextUtils.isEmpty(mixName)) {
            return new Pair<>(false, null);
        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            List<SongTag> list = daoSession.getSongTagDao().queryBuilder()
                    .where(SongTagDao.Properties.MixName.eq(mixName))
                    .build().list();
            List<TagItem> list1 = new ArrayList<>();
            // Each stored row becomes a fresh TagItem carrying its name and count.
            for (SongTag tsh : list) {
                TagItem tagItem = new TagItem();
                tagItem.name = tsh.getTag();
                tagItem.count = tsh.getTagCount();
                list1.add(tagItem);
            }
            result = new Pair<>(true, list1);
        }
        if (result == null) result = new Pair<>(false, null);
        return result;
    }

    /**
     * 更新歌手信息到db
     */
    public static synchronized void updateDBArtistInfo(Context context, ArtistDnaChat artistDnaChat) {
        // greenDAO's update matches on the primary key, so artistDnaChat must carry the key of an
        // existing row, such as one loaded by a query.
        if (artistDnaChat == null || context == null) return;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);

        if (daoSession != null) {
            ArtistDNAChatDao artistDNAChatDao = daoSession.getArtistDNAChatDao();
            artistDNAChatDao.update(artistDnaChat);
        }
    }
}
