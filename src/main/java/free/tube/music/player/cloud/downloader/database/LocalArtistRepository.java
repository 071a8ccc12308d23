/*
 * Looks up locally stored artist data and assembles an artist detail bean from it. The artist
 * lookups in getLocalArtist and isContain are gated by the remote flag enableArtistTest; the album
 * lookup in getArtistAlbums is not. getLocalArtistDetail chains getArtistAlbums and the by-name
 * getLocalArtist synchronously on the trampoline scheduler, and emits one ArtistBean only if
 * neither step reported an error. Name lookups normalise the input to trimmed lowercase and match
 * it against artistNameQuery as an equal value, a prefix or a suffix.
 */
package free.tube.music.player.cloud.downloader.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.beans.ArtistBean;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtist;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtistAlbum;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.LocalArtistAlbumDao;
import free.tube.music.player.cloud.downloader.greendao.gen.LocalArtistDao;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

public class LocalArtistRepository {
//本地艺术家
    @SuppressLint("CheckResult")
    public static io.reactivex.Observable<List<LocalArtist>> getLocalArtist(final Context context){
        return io.reactivex.Observable.create(new ObservableOnSubscribe<List<LocalArtist>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalArtist>> emitter) throws Exception {
                List<LocalArtist> artist=new ArrayList<>();
                // With the flag off no query runs and an empty list is emitted, not an error.
                if (RemoteConfig.getInstance().enableArtistTest()){
                    DaoSession daoSession=DaoSessionFactory.createDaoSession(context,false);
                    if (daoSession!=null){
                        org.greenrobot.greendao.query.QueryBuilder<LocalArtist> where=daoSession.getLocalArtistDao().queryBuilder();
                        artist.addAll(where.build().list());
                    }
                }

                emitter.onNext(artist);
                emitter.onComplete();
            }
        });
    }
//按名称查本地艺术家
    @SuppressLint("CheckResult")
    public static io.reactivex.Observable<LocalArtist> getLocalArtist(final Context context, final String artistName){
        return io.reactivex.Observable.create(new ObservableOnSubscribe<LocalArtist>() {
            @Override
            public void subscribe(ObservableEmitter<LocalArtist> emitter) throws Exception {
                LocalArtist artist=null;
                if (RemoteConfig.getInstance().enableArtistTest()){
                    DaoSession daoSession=DaoSessionFactory.createDaoSession(context,false);
                    if (daoSession!=null){
                        // artistName must be non-null here, because trim is called on it. The
                        // input '  Adele ' becomes 'adele', which then matches stored values
                        // 'adele', 'adele live' (as a prefix) or 'the adele' (as a suffix), but
                        // not 'the adele live'.
                        String artistNameQuery=artistName.trim().toLowerCase();
                        org.greenrobot.greendao.query.QueryBuilder<LocalArtist> where=daoSession.getLocalArtistDao()
                                .queryBuilder()
                                .whereOr(LocalArtistDao.Properties.artistNameQuery.eq(artistNameQuery),
                                        LocalArtistDao.Properties.artistNameQuery.like(artistNameQuery+"%"),
                                        LocalArtistDao.Properties.artistNameQuery.like("%" + artistNameQuery));
                        List<LocalArtist> list=where.build().list();
                        // Several rows can match the three patterns; the first one returned by the
                        // unordered query is used.
                        if (list.size()>0){
                            artist=list.get(0);
                        }
                    }

                }

                if (artist!=null){
                    emitter.onNext(artist);
                    emitter.onComplete();
                }else {
                    // Flag off, no session and no match all end in this error rather than an empty
                    // emission, so subscribers must supply an error handler.
                    emitter.onError(new Throwable("no data"));
                }
            }
        });
    }
//本地艺术家资料及专辑
    @SuppressLint("CheckResult")
    public static io.reactivex.Observable<ArtistBean> getLocalArtistDetail(final Context context, final String artistName) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<ArtistBean>() {
            @Override
            public void subscribe(final ObservableEmitter<ArtistBean> emitter) throws Exception {
                // A one-element array lets the anonymous callbacks below set a flag that the
                // enclosing method reads afterwards; a plain local would have to be effectively
                // final.
                final boolean[] error = {false};
                final ArtistBean detail = new ArtistBean();
                // Trampoline runs the inner subscription on the current thread, so its callbacks
                // finish before subscribe returns, and error[0] is already set when it is checked
                // below.
                getArtistAlbums(context, artistName)
                        .subscribeOn(Schedulers.trampoline())
                        .observeOn(Schedulers.trampoline())
                        .subscribe(new Consumer<List<LocalArtistAlbum>>() {
                            @Override
                            public void accept(List<LocalArtistAlbum> topTracks) throws Exception {
                                // An empty album list is accepted; only an error from the album
                                // query stops the chain.
                                detail.setAlbums(topTracks);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                emitter.onError(throwable);
                                error[0] = true;
                            }
                        });




                // Once an error has been emitted the artist lookup is skipped, so the outer
                // emitter gets at most one onError from this method.
                if (!error[0]) {
                    getLocalArtist(context,artistName)
                            .subscribeOn(Schedulers.trampoline())
                            .observeOn(Schedulers.trampoline())
                            .subscribe(new Consumer<LocalArtist>() {
                                @Override
                                public void accept(LocalArtist artistDetail) throws Exception {
                                    if (artistDetail != null) {
                                        // Only the image URL, the name and the top-tracks id are
                                        // copied from the artist row into the bean.
                                        detail.setArtist_img(artistDetail.getImgUrl());
                                        detail.setArtist_name(artistDetail.getArtistName());
                                        detail.setTop_tracks_playlist_id(artistDetail.getTopTracksId());
                                    } else {
                                        emitter.onError(new Throwable("data error"));
                                        error[0] = true;
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // This path receives the 'no data' error from getLocalArtist,
                                    // so a missing artist or a disabled flag makes the whole
                                    // detail fail even when albums were found.
                                    emitter.onError(throwable);
                                    error[0] = true;
                                }
                            });
                }




                // The bean is emitted only when neither step set the flag; otherwise the stream
                // has already ended with that step's error.
                if (!error[0]) {
                    emitter.onNext(detail);
                    emitter.onComplete();
                }
            }
        });
    }



    //艺术家的专辑
    @SuppressLint("CheckResult")
    public static io.reactivex.Observable<List<LocalArtistAlbum>> getArtistAlbums(final Context context, final String artistName){
        return io.reactivex.Observable.create(new ObservableOnSubscribe<List<LocalArtistAlbum>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalArtistAlbum>> emitter) throws Exception {
                // Unlike the artist lookups, this query ignores the remote flag and compares
                // ArtistName exactly, without trimming or lowercasing the input.
                List<LocalArtistAlbum> album=new ArrayList<>();
                DaoSession daoSession=DaoSessionFactory.createDaoSession(context,false);
                if (daoSession!=null){
                    org.greenrobot.greendao.query.QueryBuilder<LocalArtistAlbum> where=daoSession.getLocalArtistAlbumDao()
                            .queryBuilder()
                            .where(LocalArtistAlbumDao.Properties.ArtistName.eq(artistName));
                    album.addAll(where.build().list());
                }
                // No session and no matching albums both yield an empty list, never an error.
                emitter.onNext(album);
                emitter.onComplete();
            }
        });
    }

    public static boolean isContain(Context context, String artistName){
        if (!TextUtils.isEmpty(artistName)){
            if (RemoteConfig.getInstance().enableArtistTest()){
                // The passed-in context is replaced by the application context from ApplicationEx,
                // so the argument itself is never used for the query.
                context=ApplicationEx.getInstance().getApplicationContext();
                DaoSession daoSession=DaoSessionFactory.createDaoSession(context,false);
                if (daoSession!=null){
                    String artistNameQuery=artistName.trim().toLowerCase();
                    org.greenrobot.greendao.query.QueryBuilder<LocalArtist> where=daoSession.getLocalArtistDao()
                            .queryBuilder()
                            .whereOr(LocalArtistDao.Properties.artistNameQuery.eq(artistNameQuery),
                                    LocalArtistDao.Properties.artistNameQuery.like(artistNameQuery+"%"),
                                    LocalArtistDao.Properties.artistNameQuery.like("%" + artistNameQuery));
                    // This uses the same three-way match as getLocalArtist but only counts rows:
                    // any match gives true, while an empty name, the flag being off or no session
                    // give false.
                    return where.buildCount().count() >0;
                }
            }




        }
        return false;
    }
}
