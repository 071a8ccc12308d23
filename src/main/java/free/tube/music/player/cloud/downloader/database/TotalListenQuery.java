/*
 * Adds up the per-title listen counts stored in MusicTitleAnalyzeData into one total and emits it
 * through an Observable. The stream emits exactly once and completes. It emits 0 when the context
 * or session is missing or the table is empty.
 */
package free.tube.music.player.cloud.downloader.database;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicTitleAnalyzeData;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;

import java.util.List;

public class TotalListenQuery {
    /**
     * 查询累计听歌次数
     */
    public static Observable<Long> getTotalListenMusicCount(final Context context) {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                long count = 0;
                if (context != null) {
                    DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
                    if (daoSession != null) {
                        List<MusicTitleAnalyzeData> musicTitleAnalyzeDataList = daoSession.getMusicTitleAnalyzeDataDao().loadAll();
                        for (MusicTitleAnalyzeData musicTitleAnalyzeData : musicTitleAnalyzeDataList) {
                            // Each row adds its getListenMoreThanTenSTimes value to a long total;
                            // e.g. rows holding 3 and 5 emit 8.
                            count += musicTitleAnalyzeData.getListenMoreThanTenSTimes();
                        }
                    }
                }
                emitter.onNext(count);
                emitter.onComplete();
            }
        });
    }
}
