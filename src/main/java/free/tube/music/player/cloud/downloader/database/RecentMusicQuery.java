/*
 * Lists every local song in reversed query order. It reuses MusicQuery's all-songs cursor with
 * sorting off and the local tag, then reverses the emitted list in place.
 */
package free.tube.music.player.cloud.downloader.database;

import android.content.Context;
import android.database.Cursor;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.List;

public class RecentMusicQuery {

    public static Observable<List<MusicInfo>> getAllMusicRecentAdd(Context context) {
        Cursor cursor = MusicQuery.queryAllMusicCursor(context);
        // Sorting must stay off here; otherwise the reverse would give reverse pinyin order
        // instead of reversed row order.
        return MusicQuery.toMusicObservable(cursor, false, false)
                .map(new Function<List<MusicInfo>, List<MusicInfo>>() {
                    @Override
                    public List<MusicInfo> apply(List<MusicInfo> musicInfos) throws Exception {
                        Collections.reverse(musicInfos);
                        return musicInfos;
                    }
                });
    }

}
