/*
 * Keeps a table of downloaded songs that links each online URL to its local file and to a download
 * manager id. Rows are saved by saveDownLoadMusic, later given a new download id by local path, or
 * a new status by download id. They are looked up by online URL to find a local copy and deleted
 * by local path. Every single-row lookup acts on the first matching row only, and each method does
 * nothing when no session is returned.
 */
package free.tube.music.player.cloud.downloader.database2;

import android.content.Context;
import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.DownloadMusicInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.DownloadMusicInfoDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存下载的music信息的类
 */
public class DownloadMusicDbHelper {

    /**
     * 保存下载的music
     * @param musicInfo 下载的歌曲信息
     * @param localPath 下载到本地的url
     * @param downloadId 下载管理器中歌曲id
     */
    public static void saveDownLoadMusic(Context context,MusicInfo musicInfo,String localPath,long downloadId){
        // A null context or null song info is ignored, and each save stamps the current time.
        if(null == context || null == musicInfo) return;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            DownloadMusicInfoDao dao = daoSession.getDownloadMusicInfoDao();
            DownloadMusicInfo item = new DownloadMusicInfo(musicInfo.getTitle(),
                    musicInfo.getArtistName(),musicInfo.getAlbumName(),
                    musicInfo.getAlbumUrl(),musicInfo.getData(),localPath,
                    musicInfo.getDuration(), -1L,0, downloadId,
                    System.currentTimeMillis());
            //根据downloadId查出是否存在，如果存在就覆盖
            List<DownloadMusicInfo> infoList = dao.queryBuilder()
                    .where(DownloadMusicInfoDao.Properties.DownloadId.eq(downloadId))
                    .build().list();
            // Copying the existing row's _id makes insertOrReplace replace that row in place, so
            // repeated saves for one downloadId do not pile up rows.
            if(null != infoList && infoList.size() > 0) {
                item.set_id(infoList.get(0).get_id());
            }
            dao.insertOrReplace(item);
        }
    }

    /**
     * 根据下载的歌曲路径更新下载管理器的id
     * @param localPath 下载的文件路径
     * @param downloadId 下载管理器的id
     */
    public static void updateDownLoadMusicDownload(Context context, String localPath, long downloadId) {
        // Only the first row whose local path equals localPath gets the new id, and nothing
        // changes when no row matches.
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            DownloadMusicInfoDao dao = daoSession.getDownloadMusicInfoDao();
            List<DownloadMusicInfo> list = dao.queryBuilder()
                    .where(DownloadMusicInfoDao.Properties.LocalPath.eq(localPath))
                    .build().list();

            if (list.size() > 0) {
                DownloadMusicInfo downloadMusicInfo = list.get(0);
                downloadMusicInfo.setDownloadId(downloadId);
                dao.insertOrReplace(downloadMusicInfo);
            }
        }
    }

    /**
     * 删除已经下载的歌曲
     * @param localPaths 歌曲下载到本地的local的路径
     */
    public static void deleteDownLoadMusicByData(Context context, List<String> localPaths) {
        if (null == context || null == localPaths) return;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            DownloadMusicInfoDao dao = daoSession.getDownloadMusicInfoDao();
            QueryBuilder<DownloadMusicInfo> builder = dao.queryBuilder();
            // Deletes every row whose local path is in the list in one SQL statement, without
            // detaching matching entities the session already holds. An empty context or list
            // returns early.
            builder.where(DownloadMusicInfoDao.Properties.LocalPath.in(localPaths)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * 删除已经下载的歌曲
     * @param path 歌曲下载到本地的local的路径
     */
    public static void deleteDownLoadMusicByData(Context context, String path) {
        // Wraps the single path in a one-element list, an anonymous ArrayList subclass, and reuses
        // the bulk delete.
        deleteDownLoadMusicByData(context, new ArrayList<String>() {{
            add(path);
        }});
    }

    /**
     * 根据歌曲的线上地址查询本地是否已经下载该歌曲
     * @param url 歌曲的线上地址
     * @return 如果已经下载，则返回本地地址，否则返回null
     */
    public static String getLocalPlayPath(Context context,String url) {
        if(null == context || TextUtils.isEmpty(url)) return null;
        // This read passes false to createDaoSession, where every writer in this class passes
        // true.
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
        if (null != daoSession) {
            DownloadMusicInfoDao dao = daoSession.getDownloadMusicInfoDao();
            List<DownloadMusicInfo> infoList = dao.queryBuilder()
                    .where(DownloadMusicInfoDao.Properties.OnlineUrl.eq(url))
                    .build().list();
            // If two rows share the online URL, the first row's local path is returned. If none
            // match, the result is null.
            if(null != infoList && infoList.size() > 0) {
                return infoList.get(0).getLocalPath();
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 更新歌曲下载信息到失败
     */
    public static void updateDownLoadMusicFailed(Context context, long downloadId){
        // Marks the first row with this download id with type 2. The finished update below sets
        // type 1 the same way.
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            DownloadMusicInfoDao dao = daoSession.getDownloadMusicInfoDao();
            List<DownloadMusicInfo> list = dao.queryBuilder()
                    .where(DownloadMusicInfoDao.Properties.DownloadId.eq(downloadId))
                    .build()
                    .list();
            if(list.size() > 0) {
                DownloadMusicInfo downloadMusicInfo = list.get(0);
                downloadMusicInfo.setDownloadType(2);
                dao.insertOrReplace(downloadMusicInfo);
            }
        }
    }

    /**
     * 更新歌曲下载信息到完成
     */
    public static void updateDownLoadMusicFinishType(Context context, long downloadId) {
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            DownloadMusicInfoDao dao = daoSession.getDownloadMusicInfoDao();
            List<DownloadMusicInfo> list = dao.queryBuilder()
                    .where(DownloadMusicInfoDao.Properties.DownloadId.eq(downloadId))
                    .build()
                    .list();
            // No row with this download id leaves the table unchanged.
            if (list.size() > 0) {
                DownloadMusicInfo downloadMusicInfo = list.get(0);
                downloadMusicInfo.setDownloadType(1);
                dao.insertOrReplace(downloadMusicInfo);
            }
        }
    }
}
