/*
 * Stores theme definitions in the ThemeInfo table, with calls to clear it, replace its whole
 * contents, or update one entry by key.
 */
package free.tube.music.player.cloud.downloader.database2;

import android.content.Context;

import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.ThemeInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.ThemeInfoDao;

import java.util.List;

/**
 * 主题保存
 */
public class ThemeStore {

    /**
     * 全部删除
     */
    public static void deleteAll(Context context) {
        // With no context nothing is deleted.
        if (context == null) {
            return;
        }
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            daoSession.getThemeInfoDao().deleteAll();
        }
    }

    /**
     * 先删除表中的原有数据，再保存数据
     */
    public static void resetAll(Context context, List<ThemeInfo> themeInfos) {
        if (context == null || themeInfos == null) {
            return;
        }
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            ThemeInfoDao themeInfoDao = daoSession.getThemeInfoDao();
            // Deleting first means the table ends holding exactly the given list; an empty list
            // leaves it empty.
            themeInfoDao.deleteAll();
            themeInfoDao.insertInTx(themeInfos);
        }
    }

    /**
     * 修改此主题信息为新的主题
     */
    public static boolean update(Context context, ThemeInfo themeInfo) {
        boolean result = false;
        if (context == null || themeInfo == null) {
            return result;
        }
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            // greenDAO updates by the entity's key, so themeInfo must already be stored with its
            // key set.
            daoSession.getThemeInfoDao().update(themeInfo);
            // A true result means a session was opened and update did not throw, not that a theme
            // changed.
            result = true;
        }
        return result;
    }

}
