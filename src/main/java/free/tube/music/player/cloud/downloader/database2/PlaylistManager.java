/*
 * Reads and writes the app's playlist tables through a greenDAO session: user playlist entries,
 * favourites, recently played songs and the playlist category rows that hold each list's song
 * count, cover and order. Most calls open a session with
 * DaoSessionFactory.createDaoSession(context, true) and run queries or bulk deletes. They then
 * refresh the matching category row and post MusicListResult or FavouriteData on the default
 * EventBus so listeners can reload. Songs are matched by their data string, a local path or an
 * online URL; for downloaded songs both forms are checked. Playlist type codes in use are 0 for
 * user lists, 1 for favourites, 2 for recently added and 3 for recently played.
 */
package free.tube.music.player.cloud.downloader.database2;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database.DownloadMusicRepository;
import free.tube.music.player.cloud.downloader.database.FavouriteMusicRepository;
import free.tube.music.player.cloud.downloader.database.MusicRecentPlayedQuery;
import free.tube.music.player.cloud.downloader.database.PlaylistCategoryQuery;
import free.tube.music.player.cloud.downloader.event.FavouriteData;
import free.tube.music.player.cloud.downloader.event.MusicListResult;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.dao.PlaylistCategoryOperator;
import free.tube.music.player.cloud.downloader.greendao.entity.DownloadMusicInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.FavouriteMusicInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistDetailInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicRecentPlayedInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.FavouriteMusicInfoDao;
import free.tube.music.player.cloud.downloader.greendao.gen.MusicPlaylistCategoryDao;
import free.tube.music.player.cloud.downloader.greendao.gen.MusicPlaylistDetailInfoDao;
import free.tube.music.player.cloud.downloader.greendao.gen.MusicRecentPlayedInfoDao;
import free.tube.music.player.cloud.downloader.remote.Pair;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.DeleteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Declares no fields: all state lives in the database tables, apart from the highest playlist
 * order, which is cached in PrefStore.
 */
public class PlaylistManager {

    /* 增加歌曲 */

    private static void insertMusics(Context context, MusicPlaylistCategory category, int playlistType, List<MusicInfo> musics) {
        // A non-null category replaces playlistType with its own type. Only types 0 and 1 insert
        // anything; any other type leaves insertResult false, so no MusicListResult(true, musics)
        // is posted and the call does nothing visible.
        boolean insertResult = false;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            if (category != null) {
                playlistType = category.getPlaylistType();
            }
            switch (playlistType) {
                case 0://插入到用户播放列表
                    // Type 0 needs a non-null category, because insertPlaylistDetails reads its
                    // playlist id. The public addMusicToPlaylist checks for this before it gets
                    // here.
                    insertResult = insertPlaylistDetails(context, daoSession, category, musics);
                    break;
                case 1://插入到喜爱播放列表
                    // Favourites are a single list, so the category is not needed here. The
                    // favourites category row is found later by its type, 1.
                    insertResult = insertFavourites(context, daoSession, musics);
                    break;
            }

            //通知插入后的结果
            if (insertResult) {
                EventBus.getDefault().post(new MusicListResult(true, musics));
            }
        }
    }

    /**
     * 根据歌曲的数据从列表中删除歌曲
     */
    private static void removeMusicsByData(Context context, MusicPlaylistCategory category, int playlistType, List<MusicInfo> musics, List<String> datas) {
        // The data strings to remove are datas plus
        // the data of each entry in musics, and a caller's datas list is added to in place. A
        // non-null category overrides playlistType: 0 is a user list, 1 is favourites and 3 is
        // recently played.
        boolean insertResult = false;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            // Reusing the caller's list means removeDataFromFavourite's two-element list, path
            // plus URL, becomes the exact set passed to the delete query.
            List<String> deleteDatas;
            if (null == datas) {
                deleteDatas = new ArrayList<>();
            } else {
                deleteDatas = datas;
            }

            if (musics != null) {
                for (MusicInfo musicInfo : musics) {
                    deleteDatas.add(musicInfo.getData());
                }
            }

            if (category != null) {
                playlistType = category.getPlaylistType();
            }
            switch (playlistType) {
                case 0://从用户播放列表删除
                    // Returns true whenever the detail DAO exists, even if no row matched. The
                    // count update below therefore runs on every call that gets this far.
                    insertResult = removePlaylistDetails(daoSession, category, deleteDatas);
                    break;
                case 1://从喜爱播放列表删除
                    insertResult = removeFavouriteByData(context, daoSession, deleteDatas);
                    break;
                case 3://从最近播放列表删除
                    // Recently played rows are deleted by data alone, whatever the category. The
                    // type-3 count is not recomputed on this path.
                    insertResult = removeRecentPlayed(daoSession, deleteDatas);
                    break;
            }
        }
        //删除成功后更新列表数量
        if (insertResult) {
            // The new count is the stored count minus musics.size(). For example, a count of 5
            // with 2 songs removed gives 3. Removing 7 from 5 gives 0 and also clears the cover
            // path, since an empty list has no cover. The change is saved through
            // updatePlaylistCategory, which posts its own MusicListResult before the removal event
            // below.
            if (null != category) {
                long count = category.getMusicCount() - musics.size();
                if (count <= 0) {
                    category.setMusicCount(0);
                    category.setPlaylistCoverPicPath("");
                } else {
                    category.setMusicCount(count);
                }

                updatePlaylistCategory(context, category);
            }
            //通知删除后的结果
            EventBus.getDefault().post(new MusicListResult(false, musics));
        }
    }

    /**
     * Adds songs to one user playlist, skipping any song whose data is already stored for that
     * playlist id. Example: the playlist holds A and B, and musics is A, C, D. Then C and D are
     * inserted in one transaction, the count rises by 2, and C's album URL becomes the cover if
     * the category had none. Returns false when nothing new was inserted, so insertMusics posts no
     * event.
     */
    private static boolean insertPlaylistDetails(Context context, DaoSession daoSession, MusicPlaylistCategory category, List<MusicInfo> musics) {
        boolean result = false;

        // The map is built only from rows already stored for this playlist. It is a lookup of
        // existing data strings, not of the incoming list.
        Map<String, MusicPlaylistDetailInfo> map = new HashMap<>();
        MusicPlaylistDetailInfoDao musicPlaylistDetailInfoDao = daoSession.getMusicPlaylistDetailInfoDao();
        List<MusicPlaylistDetailInfo> musicPlaylistDetailInfos = musicPlaylistDetailInfoDao.queryBuilder()
                .where(MusicPlaylistDetailInfoDao.Properties.playlistId.eq(category.getPlaylistId()))
                .build()
                .list();
        for (MusicPlaylistDetailInfo musicPlaylistDetailInfo : musicPlaylistDetailInfos) {
            map.put(musicPlaylistDetailInfo.getData(), musicPlaylistDetailInfo);
        }

        List<MusicPlaylistDetailInfo> insertMusicPlaylistDetailInfo = new ArrayList<>();
        String coverPicPath = "";
        if (musics != null) {
            for (MusicInfo musicInfo : musics) {
                String data = musicInfo.getData();
                if (!map.containsKey(data)) {
                    // Keeps the first non-empty album URL among the songs being added. If the
                    // first new song has no URL, the next one's is tried.
                    coverPicPath = TextUtils.isEmpty(coverPicPath) ? musicInfo.getAlbumUrl() : coverPicPath;
                    insertMusicPlaylistDetailInfo.add(new MusicPlaylistDetailInfo(musicInfo.getId(), category.getPlaylistId(), data));
                }
            }
        }

        if (insertMusicPlaylistDetailInfo.size() > 0) {
            musicPlaylistDetailInfoDao.insertInTx(insertMusicPlaylistDetailInfo);

            // The category object is changed in place, so the caller's instance reflects the new
            // count and cover after this call.
            category.setMusicCount(category.getMusicCount() + insertMusicPlaylistDetailInfo.size());
            if (TextUtils.isEmpty(category.getPlaylistCoverPicPath())) {
                category.setPlaylistCoverPicPath(coverPicPath);
            }

            // The result depends on updatePlaylistCategory succeeding, which also posts a
            // MusicListResult refresh.
            result = updatePlaylistCategory(context, category);
        }
        return result;
    }

    /**
     * 喜爱列表增加歌曲
     */
    private static boolean insertFavourites(Context context, DaoSession daoSession, List<MusicInfo> musics) {
        // Adds each song that is not already a favourite, stamping it with the current time.
        // Returns true only when rows were inserted and the favourites category row was found and
        // updated.
        boolean result = false;
        FavouriteMusicInfoDao favouriteMusicInfoDao = daoSession.getFavouriteMusicInfoDao();
        List<FavouriteMusicInfo> insertFavouriteMusicInfos = new ArrayList<>();
        String coverPicPath = "";
        if (musics != null) {
            for (MusicInfo musicInfo : musics) {
                String data = musicInfo.getData();
                // theMusicIsFavourite opens its own session for every song. For a downloaded song
                // it checks both the local path and the online URL, so a song favourited under
                // either form is skipped.
                if (!theMusicIsFavourite(context, data)) {
                    coverPicPath = TextUtils.isEmpty(coverPicPath) ? musicInfo.getAlbumUrl() : coverPicPath;
                    insertFavouriteMusicInfos.add(new FavouriteMusicInfo(musicInfo.getId(), data, System.currentTimeMillis()));
                }
            }
        }

        int size = insertFavouriteMusicInfos.size();
        if (size > 0) {
            favouriteMusicInfoDao.insertInTx(insertFavouriteMusicInfos);
            // isAdd is true, so the favourites count grows by the number inserted. The cover path
            // is applied only if the favourites category has none yet. isEarasePlaylist is false,
            // so no MusicListResult comes from here; insertMusics posts it.
            result = updatePlaylistCategoryMusicCount(context, 1L, insertFavouriteMusicInfos.size(), coverPicPath, true, false);

            // Only the last inserted song's data is announced in FavouriteData, marked true for
            // added, even when several songs were added.
            FavouriteMusicInfo favouriteMusicInfo = insertFavouriteMusicInfos.get(size - 1);
            EventBus.getDefault().post(new FavouriteData(favouriteMusicInfo.getData(), true));
        }
        return result;
    }

    /**
     * 从喜爱列表移除歌曲，已下载的歌曲同时按本地路径和在线地址移除
     */
    private static boolean removeDataFromFavourite(Context context, String data, boolean isOnline) {
        // Returns true as soon as a session is obtained. It does not report whether any favourite
        // row was actually deleted.
        boolean result = false;
        if (context != null || !TextUtils.isEmpty(data)) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
            if (daoSession != null) {

                // isOnline tells the download lookup whether data is an online URL or a local
                // path. A match lets both stored forms of the song be removed.
                final List<DownloadMusicInfo> downloadMusicInfos = DownloadMusicRepository.getDownloadMusicByDataAndType(context, data, isOnline);
                if (downloadMusicInfos != null && downloadMusicInfos.size() > 0) {
                    DownloadMusicInfo downloadMusicInfo = downloadMusicInfos.get(0);
                    // With a null category the type is 1, favourites. musics is null, so the
                    // list-count branch in removeMusicsByData is skipped.
                    removeMusicsByData(context, null, 1, null, new ArrayList<String>() {
                        {
                            add(downloadMusicInfo.getLocalPath());
                            add(downloadMusicInfo.getOnlineUrl());
                        }
                    });
                } else {
                    removeMusicsByData(context, null, 1, null, new ArrayList<String>() {
                        {
                            add(data);
                        }
                    });
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * 移除列表歌曲
     */
    private static boolean removePlaylistDetails(DaoSession daoSession, MusicPlaylistCategory category, List<String> deleteDatas) {
        // Deletes the rows of one playlist, given by category's id, whose data is in deleteDatas,
        // so category must be non-null. With an empty deleteDatas the IN clause matches nothing.
        boolean result = false;
        MusicPlaylistDetailInfoDao musicPlaylistDetailInfoDao = daoSession.getMusicPlaylistDetailInfoDao();
        if (musicPlaylistDetailInfoDao != null) {
            DeleteQuery<MusicPlaylistDetailInfo> deleteQuery = musicPlaylistDetailInfoDao.queryBuilder()
                    .where(MusicPlaylistDetailInfoDao.Properties.playlistId.eq(category.getPlaylistId()))
                    .where(MusicPlaylistDetailInfoDao.Properties.data.in(deleteDatas))
                    .buildDelete();
            // Runs the SQL delete directly, without removing matching entity instances from the
            // session's identity scope.
            deleteQuery.executeDeleteWithoutDetachingEntities();
            result = true;
        }
        return result;
    }

    /**
     * 移除最近播放的数据
     */
    private static boolean removeRecentPlayed(DaoSession daoSession, List<String> deleteDatas) {
        // Removes recently played rows by data across the whole table. Returns true whenever the
        // DAO exists, whatever the number of rows deleted.
        boolean result = false;
        MusicRecentPlayedInfoDao musicRecentPlayedInfoDao = daoSession.getMusicRecentPlayedInfoDao();
        if (musicRecentPlayedInfoDao != null) {
            DeleteQuery<MusicRecentPlayedInfo> deleteQuery = musicRecentPlayedInfoDao.queryBuilder()
                    .where(MusicRecentPlayedInfoDao.Properties.data.in(deleteDatas))
                    .buildDelete();
            deleteQuery.executeDeleteWithoutDetachingEntities();
            result = true;
        }
        return result;
    }

    public static void addMusicToFavourite(Context context, MusicInfo musicInfo) {
        // Wraps the single song in a list so the list overload does the work.
        addMusicToFavourite(context, new ArrayList<MusicInfo>() {
            {
                add(musicInfo);
            }
        });
    }

    public static void addMusicToFavourite(Context context, List<MusicInfo> musics) {
        if (context == null || musics == null)
            return;
        // Null category with type 1 sends the songs to insertFavourites. A null context or list
        // returns without doing anything.
        insertMusics(context, null, 1, musics);
    }

    public static void addMusicToPlaylist(Context context, MusicPlaylistCategory category, List<MusicInfo> musics) {
        if (context == null || category == null || musics == null)
            return;
        // -1 is a placeholder: insertMusics always takes the type from the non-null category.
        insertMusics(context, category, -1, musics);
    }

    /* 删除歌曲 */

    /**
     * 通过歌曲的数据从喜爱列表删除
     */
    private static boolean removeFavouriteByData(Context context, DaoSession daoSession, List<String> deleteDatas) {
        // result stays true unless the favourites DAO is missing. A delete that matches no row
        // still counts as success.
        boolean result = true;
        FavouriteMusicInfoDao favouriteMusicInfoDao = daoSession.getFavouriteMusicInfoDao();
        if (favouriteMusicInfoDao != null) {
            DeleteQuery<FavouriteMusicInfo> deleteQuery = favouriteMusicInfoDao.queryBuilder()
                    .where(FavouriteMusicInfoDao.Properties.Data.in(deleteDatas))
                    .buildDelete();
            deleteQuery.executeDeleteWithoutDetachingEntities();

            // The favourites count is taken again from the table, since a downloaded song passes
            // two data strings, path and URL, of which only one may match.
            if (deleteDatas.size() > 0) {
                // The negative count is not used: with isAdd false,
                // updatePlaylistCategoryMusicCount replaces the favourites count with the row
                // total from FavouriteMusicRepository, clamped at 0.
                updatePlaylistCategoryMusicCount(context, 1L, -deleteDatas.size(), null, false, false);
                // The last data string is announced, flagged false for removed. For a downloaded
                // song that is the online URL, because removeDataFromFavourite adds it after the
                // local path.
                EventBus.getDefault().post(new FavouriteData(deleteDatas.get(deleteDatas.size() - 1), false));
            }
        } else {
            result = false;
        }
        return result;
    }

    /* 新建列表 */

    public static long createPlaylist(Context context, String createName, int playlistType, long musicCount, String youtubePlaylistId, String coverPicPath) {
        // Returns the new category's playlist id, or -1 when there is no context, no session, or
        // the order came out as -1.
        long result = -1;
        if (context != null) {
            // Any existing category found for the same YouTube playlist id is deleted first,
            // together with its detail rows. This way importing that playlist again leaves a
            // single category.
            if (!TextUtils.isEmpty(youtubePlaylistId)) {
                //删除已经存在的youtube歌单
                deletePlaylistCategory(context, PlaylistCategoryQuery.getPlayListCategoryByYoutubeId(context, youtubePlaylistId));
            }
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
            if (daoSession != null) {
                MusicPlaylistCategoryDao musicPlaylistCategoryDao = daoSession.getMusicPlaylistCategoryDao();
                long playlistId;
                Database database = musicPlaylistCategoryDao.getDatabase();
                // The new id is the playlist_id of the most recently inserted row, by highest _id,
                // plus one. For example, a last row with playlist_id 7 gives 8. If the query
                // returns no row or no cursor, playlistId is -1 and that value is still used for
                // the insert.
                String sql = "select playlist_id,playlist_order from " + musicPlaylistCategoryDao.getTablename() + " order by _id desc limit 1";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        playlistId = cursor.getLong(0) + 1;
                    } else {
                        playlistId = -1;
                    }
                    cursor.close();
                } else {
                    playlistId = -1;
                }

                // -1 in PrefStore means no cached maximum order. In that case every category is
                // loaded and sorted with its own compareTo, and the last one's order plus one is
                // used. Otherwise the cached value plus one avoids the scan.
                long playListMaxOrder = PrefStore.getInstance().getPlayListMaxOrder();
                long playListOrder;
                if (playListMaxOrder == -1) {
                    List<MusicPlaylistCategory> musicPlaylistCategoryList = musicPlaylistCategoryDao.loadAll();
                    Collections.sort(musicPlaylistCategoryList);
                    MusicPlaylistCategory category = musicPlaylistCategoryList.get(musicPlaylistCategoryList.size() - 1);
                    playListOrder = category.getPlaylistOrder() + 1;
                } else {
                    playListOrder = playListMaxOrder + 1;
                }

                if (playListOrder == -1) {
                    result = -1;
                } else {
                    // Caches the new order so the next call can take the fast path.
                    PrefStore.getInstance().setPlayListMaxOrder(playListOrder);

                    MusicPlaylistCategory musicPlaylistCategory = new MusicPlaylistCategory(playlistId, createName, playlistType, musicCount, System.currentTimeMillis(), playListOrder, coverPicPath);
                    musicPlaylistCategory.setYoutubePlaylistId(youtubePlaylistId);
                    musicPlaylistCategoryDao.insert(musicPlaylistCategory);

                    // The empty MusicListResult only signals that the category list changed.
                    EventBus.getDefault().post(new MusicListResult());

                    result = playlistId;
                }
            }
        }
        return result;
    }

    /* 删除列表 */

    public static void deletePlaylistCategory(Context context, MusicPlaylistCategory category) {
        // A null context or category returns without posting anything.
        if (context == null || category == null)
            return;

        deletePlaylistCategory(context, new ArrayList<MusicPlaylistCategory>() {
            {
                add(category);
            }
        });

        // The list overload has already posted MusicListResult, so this single-category path posts
        // it a second time.
        EventBus.getDefault().post(new MusicListResult());
    }

    /**
     * Processes each category in turn: its row is deleted through PlaylistCategoryOperator, then
     * its detail rows are removed by removeMusicAtPlaylist. That method opens its own session for
     * every category.
     */
    public static void deletePlaylistCategory(Context context, List<MusicPlaylistCategory> categories) {
        if (context == null || categories == null)
            return;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            MusicPlaylistCategoryDao musicPlaylistCategoryDao = daoSession.getMusicPlaylistCategoryDao();
            for (MusicPlaylistCategory category : categories) {
                new PlaylistCategoryOperator().deletePlaylistCategory(musicPlaylistCategoryDao, category);

                removeMusicAtPlaylist(context, category);
            }
        }
        // Posted even when no session was obtained and nothing was deleted.
        EventBus.getDefault().post(new MusicListResult());
    }

    /* 删除报错的歌曲 */

    public static void removeFailureMusicAtPlaylist(Context context, Set<String> datas) {
        // Removes the given data strings from favourites, recently played and every user playlist,
        // whatever the playlist id. No category count is changed and no event is posted, so stored
        // counts can stay above the real row counts until they are recomputed elsewhere.
        if (context == null || datas == null || datas.size() <= 0)
            return;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            FavouriteMusicInfoDao favouriteMusicInfoDao = daoSession.getFavouriteMusicInfoDao();
            MusicRecentPlayedInfoDao musicRecentPlayedInfoDao = daoSession.getMusicRecentPlayedInfoDao();
            MusicPlaylistDetailInfoDao musicPlaylistDetailInfoDao = daoSession.getMusicPlaylistDetailInfoDao();

            DeleteQuery<FavouriteMusicInfo> deleteQuery0 = favouriteMusicInfoDao.queryBuilder()
                    .where(FavouriteMusicInfoDao.Properties.Data.in(datas))
                    .buildDelete();
            deleteQuery0.executeDeleteWithoutDetachingEntities();

            DeleteQuery<MusicRecentPlayedInfo> deleteQuery1 = musicRecentPlayedInfoDao.queryBuilder()
                    .where(MusicRecentPlayedInfoDao.Properties.data.in(datas))
                    .buildDelete();
            deleteQuery1.executeDeleteWithoutDetachingEntities();

            DeleteQuery<MusicPlaylistDetailInfo> deleteQuery2 = musicPlaylistDetailInfoDao.queryBuilder()
                    .where(MusicPlaylistDetailInfoDao.Properties.data.in(datas))
                    .buildDelete();
            deleteQuery2.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Same three deletes as the Set overload, for callers holding a List. An empty or null list
     * returns at once.
     */
    public static void removeFailureMusicAtPlaylistByData(Context context, List<String> datas) {
        if (context == null || datas == null || datas.size() <= 0)
            return;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            FavouriteMusicInfoDao favouriteMusicInfoDao = daoSession.getFavouriteMusicInfoDao();
            MusicRecentPlayedInfoDao musicRecentPlayedInfoDao = daoSession.getMusicRecentPlayedInfoDao();
            MusicPlaylistDetailInfoDao musicPlaylistDetailInfoDao = daoSession.getMusicPlaylistDetailInfoDao();

            DeleteQuery<FavouriteMusicInfo> deleteQuery0 = favouriteMusicInfoDao.queryBuilder()
                    .where(FavouriteMusicInfoDao.Properties.Data.in(datas))
                    .buildDelete();
            deleteQuery0.executeDeleteWithoutDetachingEntities();

            DeleteQuery<MusicRecentPlayedInfo> deleteQuery1 = musicRecentPlayedInfoDao.queryBuilder()
                    .where(MusicRecentPlayedInfoDao.Properties.data.in(datas))
                    .buildDelete();
            deleteQuery1.executeDeleteWithoutDetachingEntities();

            DeleteQuery<MusicPlaylistDetailInfo> deleteQuery2 = musicPlaylistDetailInfoDao.queryBuilder()
                    .where(MusicPlaylistDetailInfoDao.Properties.data.in(datas))
                    .buildDelete();
            deleteQuery2.executeDeleteWithoutDetachingEntities();
        }
    }

    /* 删除歌曲 */

    public static void removeMusicAtFavourite(Context context, MusicInfo musicInfo) {
        // Wraps the single song so the list overload handles it.
        removeMusicAtFavourite(context, new ArrayList<MusicInfo>() {
            {
                add(musicInfo);
            }
        });
    }

    /**
     * Each song is removed separately, with its own session, deletes and events. Type 2 is passed
     * as the online flag for the download lookup. musicInfos is iterated without a null check.
     */
    public static void removeMusicAtFavourite(Context context, List<MusicInfo> musicInfos) {
        for (MusicInfo musicInfo : musicInfos) {
            removeDataFromFavourite(context, musicInfo.getData(), musicInfo.getType() == 2);
        }
    }

    /**
     * 删除播放列表的歌曲
     */
    public static void removeMusicAtPlaylist(Context context, MusicPlaylistCategory category) {
        // Clears every detail row of the playlist at once. The category's count, cover and events
        // are left unchanged; deletePlaylistCategory relies on this after dropping the category
        // row.
        if (context == null || category == null)
            return;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            MusicPlaylistDetailInfoDao musicPlaylistDetailInfoDao = daoSession.getMusicPlaylistDetailInfoDao();
            DeleteQuery<MusicPlaylistDetailInfo> deleteQuery = musicPlaylistDetailInfoDao.queryBuilder()
                    .where(MusicPlaylistDetailInfoDao.Properties.playlistId.eq(category.getPlaylistId()))
                    .buildDelete();
            deleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }

    public static void removeMusicAtPlaylist(Context context, MusicPlaylistCategory category, MusicInfo musicInfo) {
        if (context == null || musicInfo == null || category == null)
            return;
        // -1 is replaced by the category's own type in removeMusicsByData. The removed song's data
        // string comes from the MusicInfo, and the count drops by one.
        removeMusicsByData(context, category, -1,
                new ArrayList<MusicInfo>() {{
                    add(musicInfo);
                }}, null);
    }

    public static void removeMusicAtPlaylist(Context context, MusicPlaylistCategory category, List<MusicInfo> musics) {
        if (context == null || category == null || musics == null)
            return;
        // The category's stored count drops by musics.size(), and a MusicListResult(false, musics)
        // is posted once the delete reports success.
        removeMusicsByData(context, category, -1, musics, null);
    }

    /**
     * Inserts three fixed categories in one transaction, with playlist ids 0, 1, 2, types 1, 2, 3
     * and orders 0, 1, 2. updatePlaylistCategoryMusicCount finds these rows by type, using the
     * first match.
     */
    public void createDefaultPlaylist(Context context) {
        if (context != null) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
            if (daoSession != null) {
                List<MusicPlaylistCategory> musicPlaylistCategories = new ArrayList<>();
                //播放列表
                musicPlaylistCategories.add(new MusicPlaylistCategory(0L, "Favourites", 1, 0, System.currentTimeMillis(), 0, ""));
                musicPlaylistCategories.add(new MusicPlaylistCategory(1L, "Recently add", 2, 0, System.currentTimeMillis(), 1, ""));
                musicPlaylistCategories.add(new MusicPlaylistCategory(2L, "Recently played", 3, 0, System.currentTimeMillis(), 2, ""));
                daoSession.getMusicPlaylistCategoryDao().insertInTx(musicPlaylistCategories);
            }
        }
    }

    /* 判断歌曲 */

    public static boolean theMusicIsFavourite(Context context, String data) {
        // Returns false for a null context, empty data or no session.
        boolean result = false;
        if (context != null && !TextUtils.isEmpty(data)) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
            if (daoSession != null) {
                FavouriteMusicInfoDao favouriteMusicInfoDao = daoSession.getFavouriteMusicInfoDao();
                //判断本地路径
                List<DownloadMusicInfo> downloadMusicInfos = DownloadMusicRepository.getDownloadMusicByDataAndType(context, data, data.startsWith("http"));
                if (downloadMusicInfos != null && downloadMusicInfos.size() > 0) {
                    DownloadMusicInfo downloadMusicInfo = downloadMusicInfos.get(0);
                    result = favouriteMusicInfoDao.queryBuilder()
                            .whereOr(FavouriteMusicInfoDao.Properties.Data.eq(downloadMusicInfo.getLocalPath()), FavouriteMusicInfoDao.Properties.Data.eq(downloadMusicInfo.getOnlineUrl()))
                            .count() != 0;
                } else {
                    // A song with no download record matches only by the exact data string.
                    result = favouriteMusicInfoDao.queryBuilder().where(FavouriteMusicInfoDao.Properties.Data.eq(data)).count() != 0;
                }
            }
        }
        return result;
    }


    /* 播放列表修改 */

    /**
     * 全部修改
     */
    public static void updatePlaylistCategory(Context mContext, List<MusicPlaylistCategory> musicPlaylistCategories) {
        // Writes all given categories through PlaylistCategoryOperator. MusicListResult is posted
        // even when the session could not be opened.
        if (mContext == null || musicPlaylistCategories == null)
            return;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(mContext, true);
        if (daoSession != null) {
            MusicPlaylistCategoryDao musicPlaylistCategoryDao = daoSession.getMusicPlaylistCategoryDao();
            new PlaylistCategoryOperator().updatePlaylistCategory(musicPlaylistCategoryDao, musicPlaylistCategories);
        }
        EventBus.getDefault().post(new MusicListResult());
    }

    /**
     * 单个修改
     */
    public static boolean updatePlaylistCategory(Context mContext, MusicPlaylistCategory musicPlaylistCategory) {
        // Returns false for null input or a missing session. The refresh event is posted only
        // after a successful update.
        boolean result = true;
        if (mContext == null || musicPlaylistCategory == null) {
            result = false;
        } else {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(mContext, true);
            if (daoSession != null) {
                MusicPlaylistCategoryDao musicPlaylistCategoryDao = daoSession.getMusicPlaylistCategoryDao();
                new PlaylistCategoryOperator().updatePlaylistCategory(musicPlaylistCategoryDao, musicPlaylistCategory);
                EventBus.getDefault().post(new MusicListResult());
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 根据PlaylistType修改，增加或者删除，isAdd为true，则说明增加
     */
    public static boolean updatePlaylistCategoryMusicCount(Context mContext, long playlistType, long musicCount, String coverPicPath, boolean isAdd, boolean isEarasePlaylist) {
        // Updates the first category row of the given type and returns true only if one was found.
        // A failed query is logged and treated as no row, which returns false.
        boolean result = false;
        if (mContext == null)
            return result;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(mContext, true);
        if (daoSession != null) {
            MusicPlaylistCategoryDao musicPlaylistCategoryDao = daoSession.getMusicPlaylistCategoryDao();
            List<MusicPlaylistCategory> musicPlaylistCategoryList = new ArrayList<>();
            try {
                musicPlaylistCategoryList.addAll(musicPlaylistCategoryDao.queryBuilder()
                        .where(MusicPlaylistCategoryDao.Properties.playlistType.eq(playlistType))
                        .build()
                        .list());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (musicPlaylistCategoryList.size() > 0) {
                MusicPlaylistCategory musicPlaylistCategory = musicPlaylistCategoryList.get(0);

                long existCount = musicPlaylistCategory.getMusicCount();
                long updateCount = existCount;
                // Favourites: isAdd adds musicCount, so 10 plus 3 gives 13. Otherwise musicCount
                // is ignored and the real row total is used. The result is clamped at 0.
                if (playlistType == 1L) {
                    //喜爱列表，isAdd为true则直接加；否则更新为从数据库获取出来的总数
                    if (isAdd) {
                        updateCount += musicCount;
                    } else {
                        updateCount = FavouriteMusicRepository.getMusicCount(mContext);
                    }
                    if (updateCount < 0) {
                        updateCount = 0;
                    }

                    // An existing favourites cover is kept: setting coverPicPath to null skips the
                    // cover update below.
                    if (!TextUtils.isEmpty(musicPlaylistCategory.getPlaylistCoverPicPath())) {
                        coverPicPath = null;
                    }

                } else if (playlistType == 2L) {
                    // Recently added: isAdd adds musicCount, otherwise musicCount becomes the
                    // count as given. For example, isAdd false with 4 sets the count to 4.
                    if (isAdd) {
                        updateCount += musicCount;
                    } else {
                        updateCount = musicCount;
                    }
                } else if (playlistType == 3L) {
                    // Recently played: musicCount is ignored and the table is counted, capped at
                    // 100 to match the trim in updateRecentPlayedListCount. Other types keep their
                    // count and only take the cover.
                    updateCount = MusicRecentPlayedQuery.getMusicCount(mContext);
                    if (updateCount > 100) {
                        updateCount = 100;
                    }
                }

                musicPlaylistCategory.setMusicCount(updateCount);
                // A null cover, passed in or cleared above, leaves the stored cover unchanged. An
                // empty string replaces it.
                if (coverPicPath != null) {
                    musicPlaylistCategory.setPlaylistCoverPicPath(coverPicPath);
                }

                // insertOrReplace writes the whole row back, keyed by its primary key.
                musicPlaylistCategoryDao.insertOrReplace(musicPlaylistCategory);

                result = true;
                // Only callers that pass isEarasePlaylist as true get a MusicListResult from here.
                // The favourites paths pass false and post their own events.
                if (isEarasePlaylist) {
                    EventBus.getDefault().post(new MusicListResult());
                }
            }
        }
        return result;
    }

    /* 最近播放列表 */

    /**
     * 更新到最近播放列表的数据库中
     */
    public void updateMusicToRecentPlayedPlaylist(Context mContext, String coverPicPath, final List<Pair<Long, String>> musics) {
        // Removes duplicate data strings from musics, keeping the first pair for each. It then
        // deletes any stored rows with those data strings and inserts fresh rows with the current
        // time, so a replayed song becomes a new entry instead of a second one.
        if (mContext == null || musics == null)
            return;

        DaoSession daoSession = DaoSessionFactory.createDaoSession(mContext, true);
        if (daoSession == null)
            return;

        MusicRecentPlayedInfoDao musicRecentPlayedInfoDao = daoSession.getMusicRecentPlayedInfoDao();

        List<MusicRecentPlayedInfo> musicRecentPlayedInfos = new ArrayList<>();
        List<String> datas = new ArrayList<>();
        for (Pair<Long, String> pair : musics) {
            // datas keeps insertion order and is searched linearly, so the check costs grow with
            // the square of the list size.
            if (datas.contains(pair.second)) {
                continue;
            } else {
                musicRecentPlayedInfos.add(new MusicRecentPlayedInfo(pair.first, pair.second, System.currentTimeMillis()));
                datas.add(pair.second);
            }
        }

        //每5条删除一次已存在的记录
        List<String> datasList = new ArrayList<>();
        int size = datas.size();
        // Deletes in batches of five data strings, plus the final partial batch. For 12 strings,
        // batches fire at index 4, 9 and 11 with 5, 5 and 2 strings. multiple is reset to 0 and
        // then incremented to 1 as the next batch starts.
        for (int index = 0, multiple = 1; index < size; index++, multiple++) {
            datasList.add(datas.get(index));
            if (multiple == 5 || (index + 1) == size) {
                DeleteQuery<MusicRecentPlayedInfo> deleteQueryAdd = musicRecentPlayedInfoDao.queryBuilder()
                        .where(MusicRecentPlayedInfoDao.Properties.data.in(datasList))
                        .buildDelete();
                deleteQueryAdd.executeDeleteWithoutDetachingEntities();
                datasList.clear();
                multiple = 0;
            }
        }

        // After the insert, the recently played count is recomputed from the table and capped at
        // 100, and the cover is set when coverPicPath is non-null. Because isEarasePlaylist is
        // true, MusicListResult is posted.
        musicRecentPlayedInfoDao.insertOrReplaceInTx(musicRecentPlayedInfos);

        //更新最近播放列表的图标、数量
        updatePlaylistCategoryMusicCount(mContext, 3L, -1, coverPicPath, false, true);
    }

    /**
     * 更新最近播放列表的图标、数量
     */
    public void updateRecentPlayedListCount(final Context context) {
        // Keeps the recently played table at 100 rows by deleting the oldest ones, then refreshes
        // its category. Any exception is logged and otherwise ignored.
        if (context == null)
            return;
        try {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
            if (daoSession != null) {
                Database database = daoSession.getDatabase();
                String countSQL = "SELECT count(*) from music_recent_played_info";
                Cursor cursor = database.rawQuery(countSQL, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            // The count is taken before trimming, so it can be above 100.
                            int totalCount = cursor.getInt(0);

                            //只保留最新的100条
                            if (totalCount > 100) {
                                int updateCount = totalCount - 100;
                                // Oldest rows are taken to be those with the lowest _id. For
                                // example, 130 rows give updateCount 30, and the 30 lowest _id
                                // rows are deleted. updateCount is a computed int, never caller
                                // text.
                                String executeSQL = "delete from music_recent_played_info where _id in (select _id from music_recent_played_info order by _id limit 0 ," + updateCount + ")";
                                database.execSQL(executeSQL);
                            }

                            //更新最近播放列表的图标、数量
                            updatePlaylistCategoryMusicCount(context, 3L, totalCount, null, false, true);
                        }
                    } finally {
                        // The cursor is closed even if the trim or the category update throws.
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
