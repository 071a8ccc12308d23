/*
 * Builds the song list of one playlist from its entries in music_play_list_detail_info, which come
 * in two kinds. Entries with music_id '-1' are filled from online_music_info. All others are
 * filled from local_music_info together with its album and artist. The merged cursor goes to
 * BaseMusicQuery.getMusicForCursor, which stamps each song with the playlist's id and name.
 */
package free.tube.music.player.cloud.downloader.database;

import android.content.Context;
import android.database.Cursor;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;

import io.reactivex.Observable;

import java.util.List;

public class PlaylistDetailQuery extends BaseMusicQuery {

    //music_id=-1 网络数据非-1是本地数据
    private static Cursor queryPlaylistDetailCursor(Context context, long playlistId) {
        Cursor cursor = null;
        // Returns a null cursor when no session is available, which leads to an empty list
        // downstream.
        DaoSession sDaoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != sDaoSession) {
            StringBuilder sb = new StringBuilder();
            // A UNION ALL of the two branches is wrapped as T and sorted by the detail row _id, so
            // online and local entries interleave in _id order. Both branches match on data, and
            // each | becomes a space before rawQuery. The outer column order must stay as it is to
            // match the indexes read in getMusicForCursor.
            String sql = sb.append("SELECT _id,music_id,title,artist_name,album_name,data,album_pic_url,duration,source from" +
                    "|(SELECT music_play_list_detail_info._id, music_play_list_detail_info.music_id,music_play_list_detail_info.data,online_music_info.title,online_music_info.data,online_music_info.duration,online_music_info.artist_name,online_music_info.album_name,online_music_info.album_pic_url,online_music_info.source" +
                    "|from music_play_list_detail_info LEFT JOIN online_music_info ON music_play_list_detail_info.data=online_music_info.data" +
                    "|WHERE music_play_list_detail_info.music_id = '-1' And music_play_list_detail_info.playlist_id=").append(playlistId).append(" UNION ALL" +
                    "|SELECT music_play_list_detail_info._id,music_play_list_detail_info.music_id,music_play_list_detail_info.data,local_music_info.title,local_music_info.data,local_music_info.duration,artist_info.artist_name,album_info.album_name,album_info.album_pic_url,local_music_info.source" +
                    "|from local_music_info LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id " +
                    "|LEFT JOIN music_play_list_detail_info ON music_play_list_detail_info.data=local_music_info.data" +
                    "|WHERE music_play_list_detail_info.music_id NOT IN('-1') And music_play_list_detail_info.playlist_id=").append(playlistId).append(")T order by _id asc").toString();
            cursor = sDaoSession.getDatabase().rawQuery(sql.replace("|", " "), null);
        }
        return cursor;
    }


    /**
     * musicPlaylistCategory must not be null. Its playlist id selects the rows, and that id and
     * its name are set on every song. The SQL runs when this is called, while the rows are read on
     * subscription.
     */
    public static Observable<List<MusicInfo>> getMusicPlaylistDetailByPlaylistId(Context context, MusicPlaylistCategory musicPlaylistCategory) {
        Cursor cursor = queryPlaylistDetailCursor(context, musicPlaylistCategory.getPlaylistId());
        return getMusicForCursor(cursor, musicPlaylistCategory.getPlaylistId(), musicPlaylistCategory.getPlaylistName());
    }
}
