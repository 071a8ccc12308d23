/*
 * Keeps the list of recently played online playlists: a RecentPlayOnlineMusicListInfo row per
 * insert plus image and tag side rows keyed by playlist id, in tables shared with the favourites
 * store. Inserting replaces the id's side rows with bulk delete queries, writes the main row, then
 * posts an ArtistsUpdatedEvent on the default EventBus so listeners can reload. Removal loads the
 * whole table and matches rows in memory.
 */
package free.tube.music.player.cloud.downloader.database2;

import android.content.Context;

import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.event.ArtistsUpdatedEvent;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.OnlineMusicListSrcInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.OnlineMusicListTagInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.RecentPlayOnlineMusicListInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.OnlineMusicListSrcInfoDao;
import free.tube.music.player.cloud.downloader.greendao.gen.OnlineMusicListTagInfoDao;
import free.tube.music.player.cloud.downloader.greendao.gen.RecentPlayOnlineMusicListInfoDao;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 最近播放的在线歌单
 */
public class RecentPlaylistStore {

    /**
     * Saves one recently played playlist from a HomeBean; null arguments write nothing and post no
     * event.
     */
    public static void insert(Context context, HomeBean homeBean) {
        if (context == null || homeBean == null) {
            return;
        }
        // Fields are copied one to one, the same set the favourites store copies.
        RecentPlayOnlineMusicListInfo recentPlay = new RecentPlayOnlineMusicListInfo();
        recentPlay.setPlaylistId(homeBean.getPlaylistId());
        recentPlay.setList_source(homeBean.getList_source());
        recentPlay.setSub(homeBean.getSub());
        recentPlay.setPlaylist_source(homeBean.getPlaylistSource());
        recentPlay.setTitle(homeBean.getTitle());
        recentPlay.setUpdate_time(homeBean.getUpdate_time());
        recentPlay.setView_count(homeBean.getView_count());
        recentPlay.setType(homeBean.getType());
        recentPlay.setArtistName(homeBean.getArtistName());
        recentPlay.setMusic_count(homeBean.getMusicCount());
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            OnlineMusicListSrcInfoDao srcInfoDao = daoSession.getOnlineMusicListSrcInfoDao();
            // Old image and tag rows for this id are cleared first, so each call replaces them.
            if (homeBean.getSrc() != null) {
                // A null playlist id skips the delete, so for such a bean images are only
                // appended.
                if (homeBean.getPlaylistId() != null) {
                    // The delete runs as one SQL statement; executeDeleteWithoutDetachingEntities
                    // leaves any cached entity objects for these rows in greenDAO's identity
                    // scope.
                    srcInfoDao.queryBuilder()
                            .where(OnlineMusicListSrcInfoDao.Properties.PlaylistId.eq(homeBean.getPlaylistId()))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }
                for (int i = 0; i < homeBean.getSrc().size(); i++) {
                    OnlineMusicListSrcInfo srcInfo = new OnlineMusicListSrcInfo();
                    srcInfo.setPlaylistId(homeBean.getPlaylistId());
                    srcInfo.setSrc_big(homeBean.getSrc().get(i).getSrc_big());
                    srcInfo.setSrc_small(homeBean.getSrc().get(i).getSrc_small());
                    srcInfoDao.insertInTx(srcInfo);
                }
            }
            // Tags are handled like images: a null list leaves old tags, while an empty list
            // clears them when the id is non-null.
            if (homeBean.getTags() != null) {
                OnlineMusicListTagInfoDao tagInfoDao = daoSession.getOnlineMusicListTagInfoDao();
                if (homeBean.getPlaylistId() != null) {
                    tagInfoDao.queryBuilder()
                            .where(OnlineMusicListTagInfoDao.Properties.PlaylistId.eq(homeBean.getPlaylistId()))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }
                for (int i = 0; i < homeBean.getTags().size(); i++) {
                    OnlineMusicListTagInfo tagInfo = new OnlineMusicListTagInfo();
                    tagInfo.setPlaylistId(homeBean.getPlaylistId());
                    tagInfo.setTag_name(homeBean.getTags().get(i).getTagname());
                    tagInfoDao.insertInTx(tagInfo);
                }
            }
            RecentPlayOnlineMusicListInfoDao recentPlayDao = daoSession.getRecentPlayOnlineMusicListInfoDao();
            // A plain insert adds a new main row and replaces nothing; the event is posted only
            // after it returns and only when a session was opened.
            recentPlayDao.insertInTx(recentPlay);
            // 发送事件
            EventBus.getDefault().post(new ArtistsUpdatedEvent());
        }
    }

    /**
     * Removes every recent-play row for the id; its image and tag rows stay.
     */
    public static void deleteByPlaylistId(Context context, String playlistId) {
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            RecentPlayOnlineMusicListInfoDao recentPlayOnlineMusicListInfoDao = daoSession.getRecentPlayOnlineMusicListInfoDao();
            // The whole table is loaded and filtered in Java rather than by a query, so the cost
            // grows with the number of rows.
            List<RecentPlayOnlineMusicListInfo> recentPlayOnlineMusicListInfoList = recentPlayOnlineMusicListInfoDao.loadAll();
            for (RecentPlayOnlineMusicListInfo recentPlayOnlineMusicListInfo : recentPlayOnlineMusicListInfoList) {
                // The stored id is the receiver of equals, so a null playlistId argument matches
                // no row.
                if (recentPlayOnlineMusicListInfo.getPlaylistId().equals(playlistId)) {
                    recentPlayOnlineMusicListInfoDao.delete(recentPlayOnlineMusicListInfo);
                }
            }
        }
    }
}
