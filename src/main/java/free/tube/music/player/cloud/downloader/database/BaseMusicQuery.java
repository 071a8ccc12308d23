/*
 * Shared helpers for playlist queries. One reads a stored song count from the first playlist
 * category row of a given type. The other turns a playlist-detail cursor into a list of MusicInfo,
 * which an RxJava Observable emits once. Subclasses such as PlaylistDetailQuery build the cursor
 * and pass it here.
 */
package free.tube.music.player.cloud.downloader.database;

import android.content.Context;
import android.database.Cursor;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.MusicPlaylistCategoryDao;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class BaseMusicQuery {


    /**
     * Returns the music count of the first category whose playlistType matches. It returns -1 when
     * the context is null, no session can be made, no row matches, or the query throws; a thrown
     * exception is printed and swallowed.
     */
    protected static long getMusicCount(Context context, int playlistType) {
        if (null != context) {
            try {
                DaoSession sDaoSession = DaoSessionFactory.createDaoSession(context, false);
                if (null != sDaoSession) {
                    List<MusicPlaylistCategory> musicPlaylistCategoryList=sDaoSession.getMusicPlaylistCategoryDao()
                            .queryBuilder().where(MusicPlaylistCategoryDao.Properties.playlistType.eq(playlistType)).build().list();
                     if(musicPlaylistCategoryList!=null&&musicPlaylistCategoryList.size()>0){
                         MusicPlaylistCategory musicPlaylistCategory=musicPlaylistCategoryList.get(0);
                         return musicPlaylistCategory.getMusicCount();
                     }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return -1L;
    }

    protected static Observable<List<MusicInfo>> getMusicForCursor(Cursor cursor, long playlistId, String playlistName) {
        // The rows are read when the Observable is subscribed, not when this method is called. A
        // null or empty cursor still emits one empty list and then completes.
        return Observable.create(emitter -> {
            List<MusicInfo> playlist = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Column 0 (_id) is skipped. Indexes 1 to 8 follow the SELECT order used by
                    // PlaylistDetailQuery: music_id, title, artist_name, album_name, data,
                    // album_pic_url, duration, source.
                    long musicId = cursor.getLong(1);
                    String title = cursor.getString(2);
                    String artistName = cursor.getString(3);
                    String albumName = cursor.getString(4);
                    String data = cursor.getString(5);
                    String albumPicUrl = cursor.getString(6);
                    int duration = cursor.getInt(7);
                    int source = cursor.getInt(8);
                    MusicInfo musicInfo = new MusicInfo(musicId, title, artistName, albumName, data, albumPicUrl, duration, source);
                    // A music id of -1 gives type 2 and any other id gives type 0; for example, id
                    // 57 gives 0.
                    musicInfo.setType(musicId == -1 ? 2 : 0);
                    musicInfo.setPlaylistId(String.valueOf(playlistId));
                    musicInfo.setPlaylistName(playlistName);
                    playlist.add(musicInfo);
                } while (cursor.moveToNext());
            }
            emitter.onNext(playlist);
            emitter.onComplete();
        });
    }

}
