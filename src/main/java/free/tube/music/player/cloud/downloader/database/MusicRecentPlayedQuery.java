/*
 * Reads the recently played list and the number of recently played rows from the database.
 * queryRecentPlayedCursor builds a cursor that joins recent-play rows to online or local track
 * details. getAllMusicRecentPlayed passes that cursor to the inherited getMusicForCursor along
 * with 2L and the localized recently-played title.
 */
package free.tube.music.player.cloud.downloader.database;

import android.content.Context;
import android.database.Cursor;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;

import io.reactivex.Observable;

import java.util.List;

public class MusicRecentPlayedQuery extends BaseMusicQuery {


    /**
     * 最近播放的歌曲
     */
    private static Cursor queryRecentPlayedCursor(Context context) {
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            // Rows whose music_id is '-1' take their details from online_music_info, matched by
            // data path. Other rows take them from local_music_info, with artist and album names
            // from their tables. NULL NOT IN ('-1') is not true, so local tracks with no
            // recent-play row are dropped. The combined result is sorted by recent-play _id,
            // highest first, and capped at 100 rows.
            return daoSession.getDatabase().rawQuery("SELECT _id,music_id,title,artist_name,album_name,data,album_pic_url,duration,source from (SELECT music_recent_played_info._id, music_recent_played_info.music_id,music_recent_played_info.data,online_music_info.title,online_music_info.data,online_music_info.duration,online_music_info.artist_name,online_music_info.album_name,online_music_info.album_pic_url,online_music_info.source from music_recent_played_info LEFT JOIN online_music_info ON music_recent_played_info.data=online_music_info.data " +
                    "WHERE music_recent_played_info.music_id = '-1' UNION ALL SELECT music_recent_played_info._id,music_recent_played_info.music_id,music_recent_played_info.data,local_music_info.title,local_music_info.data,local_music_info.duration,artist_info.artist_name,album_info.album_name,album_info.album_pic_url,local_music_info.source from local_music_info LEFT JOIN album_info ON " +
                    "local_music_info.album_id=album_info.album_id LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id  LEFT JOIN music_recent_played_info ON music_recent_played_info.data=local_music_info.data " +
                    "WHERE music_recent_played_info.music_id NOT IN('-1'))T  order by _id desc limit 100", null);
        }
        // When there is no session, null is what getAllMusicRecentPlayed passes on to
        // getMusicForCursor.
        return null;
    }

    public static Observable<List<MusicInfo>> getAllMusicRecentPlayed(Context context) {
        return getMusicForCursor(queryRecentPlayedCursor(context), 2L, context.getString(R.string.playlist_recently_played));
    }

    /**
     * Counts every recent-play row, online and local, without the 100-row cap of the list query.
     * Returns -1 when context or session is missing and 0 for an empty table.
     */
    public static long getMusicCount(Context context) {
        long count = -1;
        if (context != null) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                count = daoSession.getMusicRecentPlayedInfoDao().queryBuilder().count();
            }
        }
        return count;
    }

    /**
     * Passes 3 to the inherited two-argument getMusicCount.
     */
    public static long getMusicCountByCategory(Context context) {
        return getMusicCount(context, 3);
    }
}
