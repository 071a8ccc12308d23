/*
 * Keeps two per-artist listening counters in the ArtistAnalyzeData table. Each method looks up the
 * artist's row by name, adds one to its own counter and writes the row back with insertOrReplace.
 * If no row exists, it builds a new one with that counter already at one. A null context or an
 * empty artist does nothing, and nothing is written when no session is returned.
 */
package free.tube.music.player.cloud.downloader.database2;

import android.content.Context;
import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.ArtistAnalyzeData;
import free.tube.music.player.cloud.downloader.greendao.gen.ArtistAnalyzeDataDao;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;

import java.util.List;

public class ArtistAnalyzeUtils {

    public static void saveOrUpdateListenFinishTimes(Context context, String artist) {
        if (null == context || TextUtils.isEmpty(artist)) return;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            ArtistAnalyzeDataDao dataDao = daoSession.getArtistAnalyzeDataDao();
            List<ArtistAnalyzeData> list = dataDao.queryBuilder()
                    .where(ArtistAnalyzeDataDao.Properties.ArtistName.eq(artist))
                    .build().list();
            ArtistAnalyzeData data;
            // When several rows share the artist name, only the first one returned is incremented.
            if (null != list && list.size() > 0) {
                data = list.get(0);
                data.setListenFinishTimes(data.getListenFinishTimes() + 1);
            } else {
                // A new artist's counts start as 1 and 0. saveOrUpdateListenTensTimes builds 0 and
                // 1 instead.
                data = new ArtistAnalyzeData(artist, 1L, 0L);
            }
            dataDao.insertOrReplace(data);
        }
    }

    public static void saveOrUpdateListenTensTimes(Context context, String artist) {
        if (null == context || TextUtils.isEmpty(artist)) return;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            ArtistAnalyzeDataDao dataDao = daoSession.getArtistAnalyzeDataDao();
            List<ArtistAnalyzeData> list = dataDao.queryBuilder()
                    .where(ArtistAnalyzeDataDao.Properties.ArtistName.eq(artist))
                    .build().list();
            ArtistAnalyzeData data;
            if (null != list && list.size() > 0) {
                data = list.get(0);
                // Same lookup and write path as saveOrUpdateListenFinishTimes, but this bumps the
                // more-than-ten-seconds counter, so 4 becomes 5.
                data.setListenMoreThanTenSTimes(data.getListenMoreThanTenSTimes() + 1);
            } else {
                data = new ArtistAnalyzeData(artist, 0L, 1L);
            }
            dataDao.insertOrReplace(data);
        }
    }
}
