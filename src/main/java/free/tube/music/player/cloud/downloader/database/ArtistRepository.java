/*
 * Reads artist rows from the greenDAO database opened through DaoSessionFactory. getAllArtists
 * defers a full table load until subscription, then emits one list sorted by
 * ArtistInfo.PINYIN_ORDER and completes. getArtistByArtistName runs on the caller's thread and
 * returns the first row whose artist name equals the argument, or null.
 */
package free.tube.music.player.cloud.downloader.database;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.ArtistInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.ArtistInfoDao;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArtistRepository {
//所有艺术家
    public static io.reactivex.Observable<List<ArtistInfo>> getAllArtists(final Context context) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<List<ArtistInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ArtistInfo>> emitter) throws Exception {
                // With no session the sort runs on an empty list and subscribers get an empty
                // emission rather than an error.
                List<ArtistInfo> artists = new ArrayList<>();
                DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
                if (daoSession != null) {
                    ArtistInfoDao artistInfoDao = daoSession.getArtistInfoDao();
                    artists.addAll(artistInfoDao.loadAll());
                }
                Collections.sort(artists, ArtistInfo.PINYIN_ORDER);
                emitter.onNext(artists);
                emitter.onComplete();
            }
        });

    }
//查单个艺术家
    public static ArtistInfo getArtistByArtistName(Context context, String artistName) {
        ArtistInfo matchedArtist = null;
        // A null context, a null name and an empty name all return null without opening a session.
        if (context != null && !TextUtils.isEmpty(artistName)) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                org.greenrobot.greendao.query.QueryBuilder<ArtistInfo> where = daoSession.getArtistInfoDao().queryBuilder().where(ArtistInfoDao.Properties.ArtistName.eq(artistName));
                List<ArtistInfo> artistInfoList = where.build().list();
                if (artistInfoList != null && artistInfoList.size() > 0) {
                    // Matching is exact equality on the name column; several rows may share a
                    // name, and the first returned row wins.
                    matchedArtist = artistInfoList.get(0);
                }
            }
        }
        return matchedArtist;
    }

}
