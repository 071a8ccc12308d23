package free.tube.music.player.cloud.downloader.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database2.DownloadMusicDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadMusicRepositoryTest {
    @Test
    public void countsOnlyFinishedDownloads() {
        Context context = RuntimeEnvironment.getApplication();
        for (int id = 1; id <= 3; id++) {
            MusicInfo song = new MusicInfo(-1, "t" + id, "a", "b", "https://x/" + id, "", 1000, 0);
            DownloadMusicDbHelper.saveDownLoadMusic(context, song, "/dl/" + id + ".mp3", id);
        }
        assertEquals(0, DownloadMusicRepository.getDownloadMusicCount(context));
        DownloadMusicDbHelper.updateDownLoadMusicFinishType(context, 1);
        DownloadMusicDbHelper.updateDownLoadMusicFinishType(context, 3);
        DownloadMusicDbHelper.updateDownLoadMusicFailed(context, 2);
        assertEquals(2, DownloadMusicRepository.getDownloadMusicCount(context));
        assertEquals(2, DownloadMusicRepository.getTodayDownloadMusicCount(context));
        assertEquals(2L, (long) DownloadMusicRepository.getDownloadMusicCountAsync(context).blockingFirst());
    }
}
