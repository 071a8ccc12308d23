/*
 * Counts how often each song is played to the end and how often it is played past ten seconds,
 * keeping both counters in one MusicTitleAnalyzeData row per music id. Both public methods share
 * the same read, increment and write path and differ only in which counter they raise.
 */
package free.tube.music.player.cloud.downloader.database2;

import android.content.Context;
import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicTitleAnalyzeData;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.MusicTitleAnalyzeDataDao;

import java.util.List;

/**
 * Keeps per-song play counters in one row per music id, stored in the title column.
 */
public class ListenStatsStore {

    /**
     * 保存更新一首歌的播放完毕次数
     */
    public static void saveOrUpdateListenFinishTimes(Context context, String musicId) {
        // A null context or empty id makes the call do nothing, so no row is created with an empty
        // key.
        if (context == null || TextUtils.isEmpty(musicId)) {
            return;
        }
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            MusicTitleAnalyzeDataDao musicTitleAnalyzeDataDao = daoSession.getMusicTitleAnalyzeDataDao();
            // Rows are matched on the title column holding the id; if more than one matches, only
            // the first is updated.
            List<MusicTitleAnalyzeData> musicTitleAnalyzeDataList = musicTitleAnalyzeDataDao.queryBuilder().where(MusicTitleAnalyzeDataDao.Properties.Title.eq(musicId)).build().list();
            MusicTitleAnalyzeData musicTitleAnalyzeData = null;
            if (musicTitleAnalyzeDataList != null && musicTitleAnalyzeDataList.size() > 0) {
                musicTitleAnalyzeData = musicTitleAnalyzeDataList.get(0);
                // Example: a stored finish count of 3 becomes 4, while the other counter keeps its
                // value.
                musicTitleAnalyzeData.setListenFinishTimes(musicTitleAnalyzeData.getListenFinishTimes() + 1L);
            } else {
                // With no row yet, the new one starts at 1 finished play and 0 for the other
                // counter; the sibling method uses the same argument order with the values
                // swapped.
                musicTitleAnalyzeData = new MusicTitleAnalyzeData(musicId, 1L, 0L);
            }
            // insertOrReplace either writes the new row or overwrites the loaded one by its key.
            musicTitleAnalyzeDataDao.insertOrReplace(musicTitleAnalyzeData);

        }
    }

    /**
     * 保存更新一首歌的超过10秒的次数
     */
    public static void saveOrUpdateListenTensTimes(Context context, String musicId) {
        if (context == null || TextUtils.isEmpty(musicId)) {
            return;
        }
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            MusicTitleAnalyzeDataDao musicTitleAnalyzeDataDao = daoSession.getMusicTitleAnalyzeDataDao();
            List<MusicTitleAnalyzeData> musicTitleAnalyzeDataList = musicTitleAnalyzeDataDao.queryBuilder().where(MusicTitleAnalyzeDataDao.Properties.Title.eq(musicId)).build().list();
            MusicTitleAnalyzeData musicTitleAnalyzeData = null;
            if (musicTitleAnalyzeDataList != null && musicTitleAnalyzeDataList.size() > 0) {
                musicTitleAnalyzeData = musicTitleAnalyzeDataList.get(0);
                musicTitleAnalyzeData.setListenMoreThanTenSTimes(musicTitleAnalyzeData.getListenMoreThanTenSTimes() + 1L);
            } else {
                // Mirrors the finish-count case with the counters swapped: a first call stores 0
                // finished plays and 1 for this counter.
                musicTitleAnalyzeData = new MusicTitleAnalyzeData(musicId, 0L, 1L);
            }
            musicTitleAnalyzeDataDao.insertOrReplace(musicTitleAnalyzeData);

        }
    }
}
