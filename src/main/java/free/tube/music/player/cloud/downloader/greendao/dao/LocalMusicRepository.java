/*
 * Fetches local-music rows whose Data column exactly matches one of the given strings, using a
 * session from DaoSessionFactory.
 */
package free.tube.music.player.cloud.downloader.greendao.dao;

import android.content.Context;

import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalMusicInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.LocalMusicInfoDao;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicRepository extends LocalMusicInfoDao {
    protected LocalMusicRepository() {
        super(null, null);
    }

    /**
     * 获取指定的本地音乐信息列表
     */
    public static List<LocalMusicInfo> getLocalMusicByData(final Context context, final List<String> data) {
        List<LocalMusicInfo> infoList = new ArrayList<>();
        // Null or empty input, or a null session, leaves the result as an empty list.
        if (context != null && data != null && data.size() > 0) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                // Strings with no matching row are skipped, so the result can be shorter than the
                // input and is not in input order.
                infoList = daoSession.getLocalMusicInfoDao().queryBuilder()
                        .where(Properties.Data.in(data))
                        .build()
                        .list();
            }
        }
        return infoList;
    }
}
