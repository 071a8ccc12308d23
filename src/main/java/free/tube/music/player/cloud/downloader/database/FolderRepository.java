/*
 * Reads folder rows from the greenDAO database. getAllFolders loads the whole table when
 * subscribed and emits it once, sorted with FolderInfo.pinyinComparator. getFolderByFolderRoot
 * looks up one folder synchronously by its root path.
 */
package free.tube.music.player.cloud.downloader.database;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.FolderInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.FolderInfoDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderRepository {
//所有文件夹
    public static io.reactivex.Observable<List<FolderInfo>> getAllFolders(final Context context){
        return io.reactivex.Observable.create(new ObservableOnSubscribe<List<FolderInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FolderInfo>> emitter) throws Exception {
                // An unavailable session leaves this list empty, so the emission is an empty list
                // followed by completion.
                List<FolderInfo> folders=new ArrayList<>();
                DaoSession daoSession=DaoSessionFactory.createDaoSession(context,true);
                if (daoSession!=null){
                    FolderInfoDao folderInfoDao=daoSession.getFolderInfoDao();
                    folders.addAll(folderInfoDao.loadAll());
                }
                // Sorting runs after loading, so table order never reaches subscribers.
                Collections.sort(folders, FolderInfo.pinyinComparator);
                emitter.onNext(folders);
                emitter.onComplete();
            }
        });

    }

    public static FolderInfo getFolderByFolderRoot(Context context, String folderRoot){
        FolderInfo folderInfo=null;
        // A null context or a null or empty root returns null without querying.
        if (context!=null&&!TextUtils.isEmpty(folderRoot)){
            DaoSession daoSession=DaoSessionFactory.createDaoSession(context,false);
            if (daoSession!=null){
                org.greenrobot.greendao.query.QueryBuilder<FolderInfo> where=daoSession.getFolderInfoDao().queryBuilder().where(FolderInfoDao.Properties.FolderRoot.eq(folderRoot));
                List<FolderInfo> folderInfoList=where.build().list();
                if (folderInfoList!=null && folderInfoList.size()>0){
                    // The root is compared by exact equality; if several rows share it, the first
                    // one the unordered query returns is used.
                    folderInfo=folderInfoList.get(0);
                }
            }
        }
        return folderInfo;
    }

}
