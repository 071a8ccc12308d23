/*
 * Queries the download-record table. getDownLoadMusic lazily loads every record into one emitted
 * list; the other methods run synchronously on the caller's thread. The count methods return -1
 * when they could not query and 0 when nothing matches, and they filter on DownloadType equal to
 * 1. getTodayDownloadMusicCount also bounds DownloadTime by the pair from TimeUtils, and
 * isDownloaded matches a track by local path. getDownloadMusicCountAsync reuses the synchronous
 * count inside an Observable.
 */
package free.tube.music.player.cloud.downloader.database;

import android.content.Context;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.DownloadMusicInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.DownloadMusicInfoDao;
import free.tube.music.player.cloud.downloader.remote.Pair;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadMusicRepository {
    public static io.reactivex.Observable<List<DownloadMusicInfo>> getDownLoadMusic(final Context context) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<List<DownloadMusicInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DownloadMusicInfo>> emitter) throws Exception {
                List<DownloadMusicInfo> downloadMusicInfos = new ArrayList<>();
                DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
                if (daoSession != null) {
                    downloadMusicInfos.addAll(daoSession.getDownloadMusicInfoDao().loadAll());
                }
                // No session yields an empty list and normal completion.
                emitter.onNext(downloadMusicInfos);
                emitter.onComplete();
            }
        });
    }
//按本地路径或在线地址查下载记录
    public static List<DownloadMusicInfo> getDownloadMusicByDataAndType(Context context, String data, boolean isOnline) {
        List<DownloadMusicInfo> infoList = new ArrayList<>();
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
        if (daoSession != null) {
            org.greenrobot.greendao.query.QueryBuilder<DownloadMusicInfo> builder = daoSession.getDownloadMusicInfoDao().queryBuilder();
            // isOnline picks the column compared with data: false matches LocalPath and true
            // matches OnlineUrl, by exact equality in both cases.
            if (!isOnline) {
                List<DownloadMusicInfo> downloadMusicInfos = builder.where(DownloadMusicInfoDao.Properties.LocalPath.eq(data)).build().list();
                infoList.addAll(downloadMusicInfos);
            } else {
                List<DownloadMusicInfo> downloadMusicInfos = builder.where(DownloadMusicInfoDao.Properties.OnlineUrl.eq(data)).build().list();
                infoList.addAll(downloadMusicInfos);
            }

        }
        // All matching rows are returned, possibly several; with no session the list is empty,
        // never null.
        return infoList;
    }
//按下载类型算数量
    public static long getDownloadMusicCount(Context context) {
        // -1 marks that no query ran (null context or no session), which is distinct from a real
        // count of 0.
        long downloadCount = -1;
        if (context != null) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                // Only rows with DownloadType 1 are counted; records with any other type value are
                // ignored.
                downloadCount = daoSession.getDownloadMusicInfoDao().queryBuilder()
                        .where(DownloadMusicInfoDao.Properties.DownloadType.eq(1)).count();
            }
        }
        return downloadCount;
    }
//获取下载音乐的数量异步
    public static io.reactivex.Observable<Long> getDownloadMusicCountAsync(final Context context) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                // The -1 sentinel passes through unchanged, so subscribers must handle it as well
                // as real counts.
                long result = getDownloadMusicCount(context);
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }
//今天下载的音乐
    public static long getTodayDownloadMusicCount(Context context) {
        long downloadCount = -1;
        if (context != null) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                Pair todayStatAndEndTime = TimeUtils.getTodayStatAndEndTime();
                // Both where calls are combined with AND, and greenDAO's between is inclusive at
                // both ends; for example, bounds 1000 and 2000 include a record whose time is
                // exactly 2000.
                downloadCount = daoSession.getDownloadMusicInfoDao().queryBuilder()
                        .where(DownloadMusicInfoDao.Properties.DownloadTime.between(todayStatAndEndTime.first, todayStatAndEndTime.second))
                        .where(DownloadMusicInfoDao.Properties.DownloadType.eq(1)).count();
            }
        }
        return downloadCount;
    }

    public static boolean isDownloaded(Context context, MusicInfo musicInfo) {
        boolean isDownloaded = false;
        if (context != null) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                // musicInfo must be non-null whenever context is, since its getData() supplies the
                // local path; a track counts as downloaded only if some DownloadType 1 row has
                // that exact path.
                long count = daoSession.getDownloadMusicInfoDao().queryBuilder()
                        .where(DownloadMusicInfoDao.Properties.LocalPath.eq(musicInfo.getData()))
                        .where(DownloadMusicInfoDao.Properties.DownloadType.eq(1)).count();
                if (count > 0) {
                    isDownloaded = true;
                }
            }
        }
        return isDownloaded;
    }
}
