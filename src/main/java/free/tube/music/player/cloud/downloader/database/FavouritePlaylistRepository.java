/*
 * Rebuilds the user's saved online playlists as HomeBean objects. On subscription, getAll loads
 * every favourite playlist row and copies its fields into a HomeBean. It then attaches the tag
 * names and cover images stored in two side tables under the same playlist id, and emits the whole
 * list once. thisPlaylistIsFavourite answers synchronously whether any favourite row carries a
 * given playlist id.
 */
package free.tube.music.player.cloud.downloader.database;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.FavouriteOnlineMusicListInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.OnlineMusicListSrcInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.OnlineMusicListTagInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.FavouriteOnlineMusicListInfoDao;

import java.util.ArrayList;
import java.util.List;

public class FavouritePlaylistRepository {
//所有收藏的播放列表
    public static io.reactivex.Observable<List<HomeBean>> getAll(Context context){
        return io.reactivex.Observable.create(new ObservableOnSubscribe<List<HomeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HomeBean>> emitter) throws Exception {
                List<HomeBean> listBeans=new ArrayList<>();
                DaoSession daoSession= DaoSessionFactory.createDaoSession(context,true);
                if (daoSession!=null){
                    // The emitted beans follow the order that loadAll returns for the favourite
                    // table; no sort is applied.
                    for (FavouriteOnlineMusicListInfo obj:daoSession.getFavouriteOnlineMusicListInfoDao().loadAll() ){
                        HomeBean homeBean=new HomeBean();
                        homeBean.setList_source(obj.getList_source());
                        homeBean.setSub(obj.getSub());
                        homeBean.setUpdate_time(obj.getUpdate_time());
                        homeBean.setTitle(obj.getTitle());
                        homeBean.setPlaylistId(obj.getPlaylistId());
                        homeBean.setView_count(obj.getView_count());
                        homeBean.setType(obj.getType());
                        homeBean.setArtistName(obj.getArtistName());
                        homeBean.setPlaylistSource(obj.getPlaylist_source());
                        // The empty list is attached before it is filled, so getTags().add below
                        // appends straight into the bean's list.
                        List<HomeBean.TagBean> tagBeans=new ArrayList<>();
                        homeBean.setTags(tagBeans);
                        homeBean.setMusicCount(obj.getMusic_count());
                        // Both side tables are loaded in full once per favourite and filtered in
                        // memory; with 3 favourites and 50 tag rows that is 3 loads and 150
                        // comparisons. equals is called on the side-table id, so matching is exact
                        // string equality.
                        for (OnlineMusicListTagInfo tagInfo:daoSession.getOnlineMusicListTagInfoDao().loadAll()){
                            if (tagInfo.getPlaylistId().equals(obj.getPlaylistId())){
                                HomeBean.TagBean tagBean=new HomeBean.TagBean();
                                tagBean.setTagname(tagInfo.getTag_name());
                                homeBean.getTags().add(tagBean);
                            }
                        }
                        // Covers follow the same pattern as tags: attach an empty list, then add
                        // one CoverImage per matching source row with its small and big URLs.
                        List<HomeBean.CoverImage> coverImages=new ArrayList<>();
                        homeBean.setSrc(coverImages);
                        for (OnlineMusicListSrcInfo srcInfo:daoSession.getOnlineMusicListSrcInfoDao().loadAll()){
                            if (srcInfo.getPlaylistId().equals(obj.getPlaylistId())){
                                HomeBean.CoverImage coverImage=new HomeBean.CoverImage();
                                coverImage.setSrc_small(srcInfo.getSrc_small());
                                coverImage.setSrc_big(srcInfo.getSrc_big());
                                homeBean.getSrc().add(coverImage);
                            }
                        }
                        listBeans.add(homeBean);
                    }
                }

                // With no session the emitted list is empty and the stream still completes
                // normally.
                emitter.onNext(listBeans);
                emitter.onComplete();
            }
        });
    }

    public static boolean thisPlaylistIsFavourite(Context context, String playList) {
        boolean isFavourite = false;
        if (context != null && !TextUtils.isEmpty(playList)) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
            if (daoSession != null) {
                FavouriteOnlineMusicListInfoDao onlineMusicListInfoDao = daoSession.getFavouriteOnlineMusicListInfoDao();
                if (onlineMusicListInfoDao != null) {
                    // One or more rows with this id means the playlist is a favourite; a null
                    // context, an empty id or no session all give false.
                    long count = onlineMusicListInfoDao.queryBuilder().where(FavouriteOnlineMusicListInfoDao.Properties.PlaylistId.eq(playList)).count();
                    if (count > 0) {
                        isFavourite = true;
                    }
                }
            }
        }
        return isFavourite;
    }
}
