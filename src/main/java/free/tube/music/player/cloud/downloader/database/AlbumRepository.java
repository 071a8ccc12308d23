/*
 * Reads album rows from the greenDAO database opened through DaoSessionFactory. getAlbums wraps a
 * full table load in an RxJava Observable: nothing is read until a subscriber arrives, and then
 * one sorted list is emitted, followed by completion. getAlbumByAlbumName is synchronous and
 * returns the first row whose album name equals the argument, or null.
 */
package free.tube.music.player.cloud.downloader.database;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.AlbumInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.AlbumInfoDao;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumRepository {
    public static io.reactivex.Observable<List<AlbumInfo>> getAlbums(final Context context) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<List<AlbumInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AlbumInfo>> emitter) throws Exception {
                // When no session can be created the list stays empty, so subscribers still
                // receive one empty list and completion, not an error.
                List<AlbumInfo> albums = new ArrayList<>();
                DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
                if (daoSession != null) {
                    AlbumInfoDao albumInfoDao = daoSession.getAlbumInfoDao();
                    albums.addAll(albumInfoDao.loadAll());
                }
                // Sorting happens after loading, so callers get the order defined by
                // AlbumInfo.PINYIN_ORDER rather than the table order.
                Collections.sort(albums, AlbumInfo.PINYIN_ORDER);
                emitter.onNext(albums);
                emitter.onComplete();
            }
        });

    }
//查单个专辑
    public static AlbumInfo getAlbumByAlbumName(Context context, String albumName) {
        AlbumInfo matchedAlbum = null;
        // A null context or a null or empty name skips the query and returns null.
        if (context != null && !TextUtils.isEmpty(albumName)) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                org.greenrobot.greendao.query.QueryBuilder<AlbumInfo> where = daoSession.getAlbumInfoDao().queryBuilder().where(AlbumInfoDao.Properties.AlbumName.eq(albumName));
                List<AlbumInfo> albumInfoList = where.build().list();
                if (albumInfoList != null && albumInfoList.size() > 0) {
                    // Album names are not treated as unique; with several matches only the first
                    // row of an unordered query is returned.
                    matchedAlbum = albumInfoList.get(0);
                }
            }
        }
        return matchedAlbum;
    }

}
