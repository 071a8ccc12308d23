/*
 * Rebuilds HomeBean playlist entries for recently played online playlists from three tables. Each
 * stored RecentPlayOnlineMusicListInfo is copied field by field into a HomeBean. Its tags and
 * cover images are then attached by scanning every tag row and every cover row for a matching
 * playlist id. The result keeps loadAll order, and it is an empty list rather than null when there
 * is no session or there are no rows.
 */
package free.tube.music.player.cloud.downloader.database;

import android.content.Context;

import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.OnlineMusicListSrcInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.OnlineMusicListTagInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.RecentPlayOnlineMusicListInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayListQuery {

    public static List<HomeBean> getRecentPlayList(Context context) {
        List<HomeBean> homeBeans = new ArrayList<>();
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            List<RecentPlayOnlineMusicListInfo> recentPlayOnlineMusicListInfos = daoSession.getRecentPlayOnlineMusicListInfoDao().loadAll();
            for (RecentPlayOnlineMusicListInfo recentPlayOnlineMusicListInfo : recentPlayOnlineMusicListInfos) {
                HomeBean homeBean = new HomeBean();
                // Declared outside the inner loops but reassigned for each match, so every tag or
                // cover added is a new object.
                HomeBean.CoverImage coverImage;
                HomeBean.TagBean tagBean;

                homeBean.setList_source(recentPlayOnlineMusicListInfo.getList_source());
                homeBean.setSub(recentPlayOnlineMusicListInfo.getSub());
                homeBean.setUpdate_time(recentPlayOnlineMusicListInfo.getUpdate_time());
                homeBean.setTitle(recentPlayOnlineMusicListInfo.getTitle());
                homeBean.setPlaylistId(recentPlayOnlineMusicListInfo.getPlaylistId());
                homeBean.setView_count(recentPlayOnlineMusicListInfo.getView_count());
                homeBean.setType(recentPlayOnlineMusicListInfo.getType());
                homeBean.setArtistName(recentPlayOnlineMusicListInfo.getArtistName());
                homeBean.setPlaylistSource(recentPlayOnlineMusicListInfo.getPlaylist_source());
                homeBean.setMusicCount(recentPlayOnlineMusicListInfo.getMusic_count());

                // The whole tag table is read again for each playlist and filtered in memory by
                // playlist id; the cover table below is handled the same way.
                List<OnlineMusicListTagInfo> onlineMusicListTagInfos = daoSession.getOnlineMusicListTagInfoDao().loadAll();
                List<HomeBean.TagBean> tags = new ArrayList<>();
                // The list is attached before it is filled, so a playlist with no tags gets an
                // empty list, not null.
                homeBean.setTags(tags);
                for (OnlineMusicListTagInfo onlineMusicListTagInfo : onlineMusicListTagInfos) {
                    // equals is called on the tag row's id, so every tag row needs a non-null
                    // playlist id, or the loop throws.
                    if (onlineMusicListTagInfo.getPlaylistId().equals(recentPlayOnlineMusicListInfo.getPlaylistId())) {
                        tagBean = new HomeBean.TagBean();
                        tagBean.setTagname(onlineMusicListTagInfo.getTag_name());
                        tags.add(tagBean);
                    }
                }

                List<OnlineMusicListSrcInfo> onlineMusicListSrcInfos = daoSession.getOnlineMusicListSrcInfoDao().loadAll();
                List<HomeBean.CoverImage> coverImages = new ArrayList<>();
                // As with tags, an empty cover list is attached even when nothing matches, and
                // each cover row must carry a non-null playlist id.
                homeBean.setSrc(coverImages);
                for (OnlineMusicListSrcInfo onlineMusicListSrcInfo : onlineMusicListSrcInfos) {
                    if (onlineMusicListSrcInfo.getPlaylistId().equals(recentPlayOnlineMusicListInfo.getPlaylistId())) {
                        coverImage = new HomeBean.CoverImage();
                        coverImage.setSrc_small(onlineMusicListSrcInfo.getSrc_small());
                        coverImage.setSrc_big(onlineMusicListSrcInfo.getSrc_big());
                        coverImages.add(coverImage);
                    }

                }
                homeBeans.add(homeBean);
            }

        }
        return homeBeans;

    }
}
