/*
 * Reads playlist category rows through greenDAO; every method opens a DaoSession with true as the
 * second argument. Two methods load all categories inside a deferred Observable. The others run on
 * the caller's thread and return the first row matching a playlist id, a YouTube playlist id or a
 * playlist type, or null.
 */
package free.tube.music.player.cloud.downloader.database;

import android.content.Context;

import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.MusicPlaylistCategoryDao;
import free.tube.music.player.cloud.downloader.remote.Pair;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class PlaylistCategoryQuery {

    /**
     * Loads all rows on subscription; with no session it emits an empty list rather than an error.
     */
    public static Observable<List<MusicPlaylistCategory>> getAllMusicPlayListCategory(Context context) {
        return Observable.create(emitter -> {
            List<MusicPlaylistCategory> musicPlaylistCategorys = new ArrayList<>();
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
            if (null != daoSession) {
                List<MusicPlaylistCategory> list = daoSession.getMusicPlaylistCategoryDao().loadAll();
                musicPlaylistCategorys.addAll(list);
            }
            emitter.onNext(musicPlaylistCategorys);
            emitter.onComplete();
        });
    }

    /**
     * Emits a Pair: the first value counts categories whose playlistType is 0 or 1, and the second
     * is the full list. For example, types [0, 1, 3] give (2, all three rows). Without a session
     * it emits (0, empty list).
     */
    public static Observable<Pair<Integer, List<MusicPlaylistCategory>> > getAllMusicPlayListCategory2(Context context) {
        return Observable.create(emitter -> {
            int ret = 0;
            List<MusicPlaylistCategory> musicPlaylistCategorys = new ArrayList<>();
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
            if (null != daoSession) {
                List<MusicPlaylistCategory> list = daoSession.getMusicPlaylistCategoryDao().loadAll();
                for (MusicPlaylistCategory category : list) {
                    if(category.getPlaylistType() == 0 || category.getPlaylistType() == 1) {
                        ret ++;
                    }
                }
                musicPlaylistCategorys.addAll(list);

            }
            emitter.onNext(new Pair<Integer, List<MusicPlaylistCategory>> (ret, musicPlaylistCategorys));
            emitter.onComplete();
        });
    }

    /**
     * Returns the first category whose playlistId equals the argument. It returns null when the
     * context or session is null or nothing matches.
     */
    public static MusicPlaylistCategory getPlayListCategoryByPlaylistId(Context context, int playlistId) {
        if (null != context) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
            if (null != daoSession) {
                List<MusicPlaylistCategory> list = daoSession.getMusicPlaylistCategoryDao()
                        .queryBuilder().where(MusicPlaylistCategoryDao.Properties.playlistId.eq(playlistId)).build().list();
                if (null != list && list.size() > 0) {
                    return list.get(0);
                } else {
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * Unlike the playlist id lookup, this passes the context to the factory without a null check.
     * It returns the first matching row or null.
     */
    public static MusicPlaylistCategory getPlayListCategoryByYoutubeId(Context context, String youtubePlaylistId) {
        DaoSession daoSession=DaoSessionFactory.createDaoSession(context, true);
        if(null!=daoSession){
            List<MusicPlaylistCategory> list=daoSession.getMusicPlaylistCategoryDao()
                    .queryBuilder().where(MusicPlaylistCategoryDao.Properties.youtubePlaylistId.eq(youtubePlaylistId)).build().list();
            if(null!=list&&list.size()>0){
                return list.get(0);
            }else{
                return null;
            }
        }
        return null;
    }

    /**
     * No ordering is set, so if several categories share a type, the one returned is whichever the
     * database lists first.
     */
    public static MusicPlaylistCategory getPlayListCategoryByPlaylistType(Context context, int playlistType) {
        DaoSession daoSession=DaoSessionFactory.createDaoSession(context, true);
        if(null!=daoSession){
            List<MusicPlaylistCategory> list=daoSession.getMusicPlaylistCategoryDao()
                    .queryBuilder().where(MusicPlaylistCategoryDao.Properties.playlistType.eq(playlistType)).build().list();
            if(null!=list&&list.size()>0){
                return list.get(0);
            }else{
                return null;
            }
        }
        return null;
    }
}
