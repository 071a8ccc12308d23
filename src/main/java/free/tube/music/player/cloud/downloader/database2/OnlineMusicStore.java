/*
 * Records an online track in the local database once per stream path, doing the lookup and the
 * insert off the caller's thread with RxJava.
 */
package free.tube.music.player.cloud.downloader.database2;

import android.annotation.SuppressLint;
import android.content.Context;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.OnlineMusicInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.OnlineMusicInfoDao;

import java.util.List;

/**
 * 此类保存在线音乐记录
 */
public class OnlineMusicStore {
    /**
     * 在后台插入一条在线音乐记录，已存在相同路径的记录则跳过
     */
    @SuppressLint("CheckResult")
    public static void insertOnlineMusic(final Context context, MusicInfo musicInfo) {
        // Null input returns before any thread is started.
        if (context == null || musicInfo == null) {
            return;
        }
        // The callback runs on a fresh thread from Schedulers.newThread, so the method returns
        // before the row is written; the returned Disposable is discarded, which the CheckResult
        // suppression covers.
        io.reactivex.Observable.just(musicInfo).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribe(new io.reactivex.functions.Consumer<MusicInfo>() {
            @Override
            public void accept(MusicInfo musicInfo) throws Exception {
                DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
                if (daoSession != null) {
                    OnlineMusicInfoDao onlineMusicInfoDao = daoSession.getOnlineMusicInfoDao();
                    // The duplicate check compares the data field, so two records with different
                    // ids but the same path count as one.
                    List<OnlineMusicInfo> musicInfoList = onlineMusicInfoDao.queryBuilder().where(OnlineMusicInfoDao.Properties.Data.eq(musicInfo.getData())).build().list();
                    if (musicInfoList == null || musicInfoList.size() <= 0) {
                        OnlineMusicInfo onlineMusicInfo = new OnlineMusicInfo(musicInfo.getId(), musicInfo.getData(), musicInfo.getTitle(), musicInfo.getDuration(), musicInfo.getArtistName(), musicInfo.getAlbumName(), musicInfo.getAlbumUrl());
                        // A plain insert, not insert-or-replace: an existing row for the path
                        // keeps its title and artwork.
                        onlineMusicInfoDao.insert(onlineMusicInfo);
                    }
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            // Errors from the database work end here and are dropped without logging, so a failed
            // insert is invisible to the caller.
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }
}
