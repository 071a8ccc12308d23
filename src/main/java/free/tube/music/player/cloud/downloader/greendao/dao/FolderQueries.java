/*
 * Fetches folder rows whose FolderRoot equals one of the given strings, using a session from
 * DaoSessionFactory.
 */
package free.tube.music.player.cloud.downloader.greendao.dao;

import android.content.Context;

import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.FolderInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.FolderInfoDao;

import java.util.ArrayList;
import java.util.List;

public class FolderQueries extends FolderInfoDao {
    protected FolderQueries() {
        super(null, null);
    }

    /**
     * 获取指定的文件夹信息列表
     */
    public static List<FolderInfo> getFolderByFolderRoot(final Context context, final List<String> folderRoot) {
        List<FolderInfo> infoList = new ArrayList<>();
        // Null context, null list or empty list returns an empty list without touching the
        // database.
        if (context != null && folderRoot != null && folderRoot.size() > 0) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                // The IN test is an exact string match, so a root that differs only in a trailing
                // separator finds nothing.
                infoList = daoSession.getFolderInfoDao().queryBuilder()
                        .where(Properties.FolderRoot.in(folderRoot))
                        .build()
                        .list();
            }
        }
        return infoList;
    }
}
