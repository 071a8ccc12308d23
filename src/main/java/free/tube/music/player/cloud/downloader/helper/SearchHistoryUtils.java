/*
 * Keeps a search-history table in which each name has a search count and a last-search time.
 * Inserting an existing name bumps its count and time, while a new name starts at count 1. Reading
 * returns entries newest first, capped at a given count. Deletion removes one name or the whole
 * table. Each method opens its own session from DaoSessionFactory and does nothing when none is
 * returned.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;

import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.SearchHistoryEntity;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.SearchHistoryInfoDao;
import free.tube.music.player.cloud.downloader.remote.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHistoryUtils {
    public static void deleteAllHistory(Context context) {
        DaoSession session = DaoSessionFactory.createDaoSession(context, true);
        if (session != null) {
            SearchHistoryInfoDao historyInfoDao = session.getSearchHistoryInfoDao();
            historyInfoDao.deleteAll();
        }
    }

    /**
     * A null or empty name is ignored. Every row whose name matches exactly is deleted, one at a
     * time.
     */
    public static void deleteHistoryInfoFromDataBase(Context context, String name) {
        if (name != null && !name.isEmpty()) {
            DaoSession session = DaoSessionFactory.createDaoSession(context, true);
            if (session != null) {
                SearchHistoryInfoDao infoDao = session.getSearchHistoryInfoDao();
                if (infoDao != null) {
                    List<SearchHistoryEntity> list = infoDao.queryBuilder().where(SearchHistoryInfoDao.Properties.SearchName.eq(name)).build().list();
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            infoDao.delete(list.get(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts all entries by descending last-search time and keeps only the first hisCount. For
     * example, 25 entries with hisCount 10 yield the 10 most recent, and a hisCount at or above
     * the size returns them all.
     */
    public static List<SearchHistoryEntity> getAllSearchHistory(Context context, int hisCount) {
        int i;
        List<SearchHistoryEntity> list = new ArrayList<>();
        DaoSession session = DaoSessionFactory.createDaoSession(context, true);
        if (session != null) {
            SearchHistoryInfoDao infoDao = session.getSearchHistoryInfoDao();
            list = infoDao.loadAll();
        }
        for (int a = 0; a < list.size(); a++) {
            // An adjacent-swap pass from the end moves the newest remaining entry to index a, and
            // equal times keep their loaded order.
            for (int b = list.size() - 1; b > a; b--) {
                if (list.get(b).getLastSearchTime() > list.get(b - 1).getLastSearchTime()) {
                    Collections.swap(list, b, b - 1);
                }
            }
        }
        if (list.size() > hisCount) {
            list = list.subList(0, hisCount);
        }
        Logger.d("searchTag", "---------------------------------------");
        // Logs each returned entry as name:count.
        for (i = 0; i < list.size(); i++) {
            Logger.d("searchTag", list.get(i).getSearchName() + ":" + list.get(i).getSearchCount());
        }
        return list;
    }

    /**
     * Matching uses exact, case-sensitive equality, so "Rock" and "rock" are kept as two entries.
     * Only the first match is updated and written back.
     */
    public static void insertHistoryInfoToDatabase(Context context, String name) {
        if (name != null && !name.isEmpty()) {
            boolean find = false;
            DaoSession session = DaoSessionFactory.createDaoSession(context, true);
            if (session != null) {
                SearchHistoryInfoDao infoDao = session.getSearchHistoryInfoDao();
                if (infoDao != null) {
                    List<SearchHistoryEntity> list = infoDao.loadAll();
                    for (int i = 0; i < list.size(); i++) {
                        SearchHistoryEntity entity = list.get(i);
                        if (name.equals(entity.getSearchName())) {
                            entity.setSearchCount(entity.getSearchCount() + 1);
                            entity.setLastSearchTime(System.currentTimeMillis());
                            infoDao.insertOrReplace(entity);
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        // A new entry gets a count of 1 and the current time.
                        SearchHistoryEntity historyEntity = new SearchHistoryEntity(name, 1, System.currentTimeMillis());
                        infoDao.insertOrReplace(historyEntity);
                    }
                }
            }
        }
    }
}
