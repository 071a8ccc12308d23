/*
 * Records listening counts for a track. Each method updates a per-title count in ListenStatsStore
 * and a per-artist count in ArtistAnalyzeUtils: one method updates the finish counts and the other
 * the tens counts.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database2.ArtistAnalyzeUtils;
import free.tube.music.player.cloud.downloader.database2.ListenStatsStore;

public class MusicListenRecorder {
    public static void recordMusicListenFinishData(Context context, MusicInfo musicInfo) {
        // A null context or track records nothing in either store.
        if (context == null || musicInfo == null) {
            return;
        }
        ListenStatsStore.saveOrUpdateListenFinishTimes(context, musicInfo.getTitle());
        ArtistAnalyzeUtils.saveOrUpdateListenFinishTimes(context, musicInfo.getArtistName());
    }

    public static void recordMusicListenTensData(Context context, MusicInfo musicInfo) {
        if (context == null || musicInfo == null) {
            return;
        }
        ListenStatsStore.saveOrUpdateListenTensTimes(context, musicInfo.getTitle());
        ArtistAnalyzeUtils.saveOrUpdateListenTensTimes(context, musicInfo.getArtistName());
    }
}
