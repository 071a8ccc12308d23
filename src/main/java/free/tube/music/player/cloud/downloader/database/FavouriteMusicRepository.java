/*
 * Builds the favourite-music list by running one raw SQL query over the favourite, online, local,
 * album and artist tables. It then turns the resulting cursor into MusicInfo items through
 * getMusicForCursor from BaseMusicQuery. Favourite counts come from the favourite table itself, or
 * from the inherited category count.
 */
package free.tube.music.player.cloud.downloader.database;

import android.content.Context;
import android.database.Cursor;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;

import java.util.List;

public class FavouriteMusicRepository extends BaseMusicQuery {

    private static Cursor queryFavouriteCursor(Context context) {
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
//合并在线与本地收藏音乐的查询
        String sql = null;
        if (daoSession != null) {
            // Rows with music_id '-1' take their details from online_music_info joined on data.
            // Other rows start from local_music_info, pick up artist and album names and the cover
            // from the joined tables, then join the favourite table on data. Because the WHERE
            // tests a favourite column, local tracks without a favourite row give NULL there and
            // are dropped. UNION ALL keeps duplicates, and the result follows favourite _id
            // ascending.
            sql = "SELECT _id,music_id,title,artist_name,album_name,data,album_pic_url,duration,source from (SELECT favourite_music_info._id,favourite_music_info.music_id,favourite_music_info.data,online_music_info.title,online_music_info.data,online_music_info.duration,online_music_info.artist_name,online_music_info.album_name,online_music_info.album_pic_url,online_music_info.source from favourite_music_info LEFT JOIN online_music_info ON favourite_music_info.data=online_music_info.data WHERE favourite_music_info.music_id = '-1' UNION ALL SELECT favourite_music_info._id,favourite_music_info.music_id,favourite_music_info.data,local_music_info.title,local_music_info.data,local_music_info.duration,artist_info.artist_name,album_info.album_name,album_info.album_pic_url,local_music_info.source from local_music_info LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id  LEFT JOIN favourite_music_info ON favourite_music_info.data=local_music_info.data WHERE favourite_music_info.music_id NOT IN('-1'))T order by _id asc";
        }

        Cursor cursor = null;
        if (sql != null) {
            cursor = daoSession.getDatabase().rawQuery(sql, null);
        }
        return cursor;
    }
//最喜欢的音乐列表
    public static io.reactivex.Observable<List<MusicInfo>> getAllFavouriteMusic(Context context) {
        // The cursor is opened here, when the method is called, not when the returned Observable
        // is subscribed; it is null if no session was available.
        Cursor cursor = queryFavouriteCursor(context);
        return getMusicForCursor(cursor, 0L, context.getString(R.string.playlist_favorite));
    }
    //最喜欢的音乐个数
    public static long getMusicCount(Context context) {
        long downloadCount = -1;
        if (context != null) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                downloadCount = daoSession.getFavouriteMusicInfoDao().queryBuilder()
                        .count();
            }
        }
        return downloadCount;
    }

    public static long getMusicCountByCategory(Context context) {
        return getMusicCount(context, 1);
    }
}
