/*
 * Looks up rows in the artist table through a session from DaoSessionFactory. One call fetches
 * every artist whose ArtistId is in a given list. The other reads the ArtistId of the row with the
 * largest Id. Missing input or session gives an empty list or -1, and any exception in the second
 * call is printed and swallowed.
 */
package free.tube.music.player.cloud.downloader.greendao.dao;

import android.content.Context;
import android.database.Cursor;

import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.ArtistInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.ArtistInfoDao;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses the generated ArtistInfoDao only to reach its Properties columns unqualified; the
 * nulls passed up are never used because every method is static.
 */
public class ArtistQueries extends ArtistInfoDao {
    protected ArtistQueries() {
        super(null, null);
    }

    /**
     * 获取指定的艺术家信息列表
     */
    public static List<ArtistInfo> getArtistByArtistId(final Context context, final List<Long> artistId) {
        List<ArtistInfo> infoList = new ArrayList<>();
        // Null or empty input returns an empty list at once without opening a session.
        if (context != null && artistId != null && artistId.size() > 0) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                // Matching is by exact ArtistId, so duplicate ids in the input still yield each
                // stored row once.
                infoList = daoSession.getArtistInfoDao().queryBuilder()
                        .where(Properties.ArtistId.in(artistId))
                        .build()
                        .list();
            }
        }
        return infoList;
    }

    public static long getLastArtistId(final Context context) {
        // -1 is returned for a null context, a null session, an empty artist_info table or a
        // failed query.
        long artistId = -1;
        if (context != null) {
            try {
                DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
                if (daoSession != null) {
                    // The raw query goes through the database handle of the session's album DAO,
                    // but it selects from artist_info; both DAOs belong to the same session.
                    Cursor cursor = daoSession.getAlbumInfoDao().getDatabase().rawQuery("select " + Properties.ArtistId.columnName +
                            " from artist_info order by " + Properties.Id.columnName + " desc limit 1", null);
                    // The cursor is only closed when it exists, and the finally block closes it
                    // even if reading the first row throws.
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                artistId = cursor.getLong(0);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return artistId;
    }
}
