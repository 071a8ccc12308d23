/*
 * Saves and removes favourite online playlists. Each saved playlist is one
 * FavouriteOnlineMusicListInfo row plus side rows in the image table and, for the HomeBean form,
 * the tag table, all keyed by playlist id. Both insert overloads clear that id's old side rows
 * before writing fresh ones, so repeated saves do not pile up images or tags, and the main row is
 * written last. Deleting by id removes only main rows.
 */
package free.tube.music.player.cloud.downloader.database2;

import android.content.Context;

import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.FavouriteOnlineMusicListInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.OnlineMusicListSrcInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.OnlineMusicListTagInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.FavouriteOnlineMusicListInfoDao;
import free.tube.music.player.cloud.downloader.greendao.gen.OnlineMusicListSrcInfoDao;
import free.tube.music.player.cloud.downloader.greendao.gen.OnlineMusicListTagInfoDao;

import java.util.List;

/**
 * 收藏的在线歌单
 * 使用的收藏的歌单表
 */
public class OnlinePlaylistStore {

    /**
     * 插入此歌单
     */
    public static void insert(Context context, HomeBean homeBean) {
        // Null input writes nothing.
        if (context == null || homeBean == null) {
            return;
        }
        // The main row is built before the session is opened, copying the HomeBean fields one to
        // one.
        FavouriteOnlineMusicListInfo listInfo = new FavouriteOnlineMusicListInfo();
        listInfo.setPlaylistId(homeBean.getPlaylistId());
        listInfo.setList_source(homeBean.getList_source());
        listInfo.setSub(homeBean.getSub());
        listInfo.setTitle(homeBean.getTitle());
        listInfo.setUpdate_time(homeBean.getUpdate_time());
        listInfo.setView_count(homeBean.getView_count());
        listInfo.setType(homeBean.getType());
        listInfo.setArtistName(homeBean.getArtistName());
        listInfo.setPlaylist_source(homeBean.getPlaylistSource());
        listInfo.setMusic_count(homeBean.getMusicCount());
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            // 存储大小图
            if (homeBean.getSrc() != null) {
                // The image table is also written by RecentPlaylistStore, so clearing here removes
                // images saved there for the same id; a null image list leaves old rows alone,
                // while an empty list clears them.
                OnlineMusicListSrcInfoDao srcInfoDao = daoSession.getOnlineMusicListSrcInfoDao();
                if (srcInfoDao != null) {
                    List<OnlineMusicListSrcInfo> list = srcInfoDao.queryBuilder().where(OnlineMusicListSrcInfoDao.Properties.PlaylistId.eq(homeBean.getPlaylistId())).build().list();
                    // Old rows are removed one by one with delete, which also drops them from
                    // greenDAO's identity scope.
                    for (OnlineMusicListSrcInfo onlineMusicListSrcInfo : list) {
                        srcInfoDao.delete(onlineMusicListSrcInfo);
                    }
                }
                for (int i = 0; i < homeBean.getSrc().size(); i++) {
                    OnlineMusicListSrcInfo srcInfo = new OnlineMusicListSrcInfo();
                    srcInfo.setPlaylistId(homeBean.getPlaylistId());
                    srcInfo.setSrc_big(homeBean.getSrc().get(i).getSrc_big());
                    srcInfo.setSrc_small(homeBean.getSrc().get(i).getSrc_small());
                    // Each image is inserted in its own transaction, so a bean with three images
                    // runs three transactions.
                    srcInfoDao.insertInTx(srcInfo);
                }
            }
            // 歌单分类
            if (homeBean.getTags() != null) {
                // Tags follow the same clear-then-insert pattern, with the same difference between
                // a null list and an empty one.
                OnlineMusicListTagInfoDao tagInfoDao = daoSession.getOnlineMusicListTagInfoDao();
                if (tagInfoDao != null) {
                    List<OnlineMusicListTagInfo> list = tagInfoDao.queryBuilder().where(OnlineMusicListTagInfoDao.Properties.PlaylistId.eq(homeBean.getPlaylistId())).build().list();
                    for (OnlineMusicListTagInfo onlineMusicListTagInfo : list) {
                        tagInfoDao.delete(onlineMusicListTagInfo);
                    }
                }
                for (int i = 0; i < homeBean.getTags().size(); i++) {
                    OnlineMusicListTagInfo tagInfo = new OnlineMusicListTagInfo();
                    tagInfo.setPlaylistId(homeBean.getPlaylistId());
                    // The bean's tag name is stored in the tag_name column of a new row per tag.
                    tagInfo.setTag_name(homeBean.getTags().get(i).getTagname());
                    tagInfoDao.insertInTx(tagInfo);
                }
            }
            FavouriteOnlineMusicListInfoDao infoDao = daoSession.getFavouriteOnlineMusicListInfoDao();
            // The favourite row is added after its images and tags, with a plain insert rather
            // than insert-or-replace.
            infoDao.insertInTx(listInfo);
        }
    }

    /**
     * 根据播放列表的id删除此播放列表
     */
    public static void deleteByPlaylistId(Context context, String playlistId) {
        // Unlike insert, there is no null check on context; matching rows are found with a query
        // on the playlist id and deleted one at a time.
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            FavouriteOnlineMusicListInfoDao collectionPlaylistInfoDao = daoSession.getFavouriteOnlineMusicListInfoDao();
            if (collectionPlaylistInfoDao != null) {
                List<FavouriteOnlineMusicListInfo> collectionPlayListInfoList = collectionPlaylistInfoDao.queryBuilder().where(FavouriteOnlineMusicListInfoDao.Properties.PlaylistId.eq(playlistId)).build().list();
                for (FavouriteOnlineMusicListInfo collectionPlaylistInfo : collectionPlayListInfoList) {
                    // Only favourite rows are removed; image and tag rows for the id stay in their
                    // tables.
                    collectionPlaylistInfoDao.delete(collectionPlaylistInfo);
                }
            }
        }
    }

    /**
     * 插入一个歌单
     */
    public static void insert(Context context, String playlistId, String playlistName, String musicCount, String featureImage, int type, int listSource) {
        // Builds a favourite from separate values when no HomeBean is at hand; the music count is
        // kept as the string passed in.
        FavouriteOnlineMusicListInfo collectionPlaylistInfo = new FavouriteOnlineMusicListInfo();
        collectionPlaylistInfo.setPlaylistId(playlistId);
        // list_source 使用歌单id
        collectionPlaylistInfo.setList_source(playlistId);
        collectionPlaylistInfo.setTitle(playlistName);
        // No update time is passed in, so it is fixed at 0.
        collectionPlaylistInfo.setUpdate_time(0L);
        collectionPlaylistInfo.setType(type);
        collectionPlaylistInfo.setPlaylist_source(listSource);
        collectionPlaylistInfo.setMusic_count(musicCount);
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            OnlineMusicListSrcInfoDao srcInfoDao = daoSession.getOnlineMusicListSrcInfoDao();
            if (srcInfoDao != null) {
                // Clears every image row for the id, including any written by the HomeBean
                // overload, before adding one.
                List<OnlineMusicListSrcInfo> infoList = srcInfoDao.queryBuilder().where(OnlineMusicListSrcInfoDao.Properties.PlaylistId.eq(playlistId)).build().list();
                for (OnlineMusicListSrcInfo onlineMusicListSrcInfo : infoList) {
                    srcInfoDao.delete(onlineMusicListSrcInfo);
                }
            }
            OnlineMusicListSrcInfo onlineMusicListSrcInfo = new OnlineMusicListSrcInfo();
            onlineMusicListSrcInfo.setPlaylistId(playlistId);
            // The single feature image fills both the big and small slots, so one row replaces any
            // earlier set; tags are not touched by this overload.
            onlineMusicListSrcInfo.setSrc_big(featureImage);
            onlineMusicListSrcInfo.setSrc_small(featureImage);
            srcInfoDao.insertInTx(onlineMusicListSrcInfo);
            FavouriteOnlineMusicListInfoDao collectionPlaylistInfoDao = daoSession.getFavouriteOnlineMusicListInfoDao();
            collectionPlaylistInfoDao.insertInTx(collectionPlaylistInfo);
        }
    }
}
