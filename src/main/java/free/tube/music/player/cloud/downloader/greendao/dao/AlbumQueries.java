/*
 * Looks up rows in the album table through a session from DaoSessionFactory. One call fetches
 * every album whose AlbumId is in a given list. The other reads the AlbumId stored in the row with
 * the largest Id. Each call opens its own session, and returns an empty list or -1 when the
 * context, the input or the session is missing.
 */
package free.tube.music.player.cloud.downloader.greendao.dao;

import android.content.Context;
import android.database.Cursor;

import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.AlbumInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.AlbumInfoDao;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the generated AlbumInfoDao so its Properties columns can be named unqualified; both
 * methods are static, so no instance is ever needed.
 */
public class AlbumQueries extends AlbumInfoDao {
    protected AlbumQueries() {
        super(null, null);
    }

    /**
     * 获取指定的专辑信息列表
     */
    public static List<AlbumInfo> getAlbumByAlbumId(final Context context, final List<Long> albumIds) {
        List<AlbumInfo> infoList = new ArrayList<>();
        // A null or empty id list skips the query entirely, so the caller gets an empty,
        // modifiable list rather than an IN clause with nothing in it.
        if (context != null && albumIds != null && albumIds.size() > 0) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                // Ids with no stored row are simply absent from the result, e.g. asking for [3, 9]
                // when only album 3 is stored yields one item.
                infoList = daoSession.getAlbumInfoDao().queryBuilder()
                        .where(Properties.AlbumId.in(albumIds))
                        .build()
                        .list();
            }
        }
        return infoList;
    }

    public static long getLastAlbumId(final Context context) {
        // Stays -1 when there is no context, no session, an empty table, or any exception during
        // the query.
        long albumId = -1;
        if (context != null) {
            try {
                DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
                if (daoSession != null) {
                    Cursor cursor = daoSession.getAlbumInfoDao().getDatabase().rawQuery("select " + Properties.AlbumId.columnName + " from album_info order by " + Properties.Id.columnName + " desc limit 1", null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            albumId = cursor.getLong(0);
                        }
                    } finally {
                        // Closing in finally releases the cursor even when getLong throws.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return albumId;
    }
}
