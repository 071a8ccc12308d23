package free.tube.music.player.cloud.downloader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import free.tube.music.player.cloud.downloader.DeviceHost;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database.MusicQuery;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicRecentPlayedInfo;
import free.tube.music.player.cloud.downloader.helper.MusicDataDispatcher;
import free.tube.music.player.cloud.downloader.remote.DownloadPaths;
import free.tube.music.player.cloud.downloader.remote.Pair;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Data work the dispatcher hands to DataJobService on API 26+. */
@RunWith(RobolectricTestRunner.class)
public class DataJobServiceTest {
    private final PlayHost host = new PlayHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private final JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

    /** The system runs the pending jobs; returns their services once all have settled. */
    private List<JobService> runJobs() throws Exception {
        host.run(10000);
        return host.jobServices;
    }

    private List<Integer> pendingJobIds() {
        List<Integer> ids = new ArrayList<>();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            ids.add(job.getId());
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void aCompletedDownloadJoinsTheLibraryAndAnUnknownOneIsIgnored() throws Exception {
        File file = DeviceHost.writeWav(new File(DownloadPaths.getDownloadFolderPathRoot(), "Cat-Four.mp3"), 60);
        MusicInfo music = new MusicInfo();
        music.setTitle("Four");
        music.setArtistName("Cat");
        music.setAlbumName("Four");
        music.setDuration(60000);
        music.setSize(file.length());
        music.setDownloadMusicAbsolutePtah(file.getAbsolutePath());
        PrefStore.getInstance().setDownloadMusicInfo("77", music);

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 78L));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Collections.emptyList(), pendingJobIds());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 77L));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(java.util.Arrays.asList(5, 13), pendingJobIds());
        for (JobService job : runJobs()) {
            assertTrue(shadowOf(job).getIsJobFinished());
        }
        List<MusicInfo> stored = MusicQuery.getMusicByData(app, file.getAbsolutePath()).blockingFirst();
        assertEquals("Four", stored.get(0).getTitle());
        assertEquals("Cat", stored.get(0).getArtistName());
    }

    @Test
    public void listenCountAndRecentPlayJobsFinish() throws Exception {
        MusicInfo music = new MusicInfo();
        music.setTitle("One");
        music.setArtistName("Ann");
        music.setData("/sdcard/Music/Ann - One.mp3");
        MusicDataDispatcher.getInstance().playMoreThanTens(music);
        MusicDataDispatcher.getInstance().recordRecentPlay("cover", Collections.singletonList(new Pair<>(3L, music.getData())));
        assertEquals(java.util.Arrays.asList(14, 18), pendingJobIds());
        for (JobService job : runJobs()) {
            assertTrue(shadowOf(job).getIsJobFinished());
        }
        List<MusicRecentPlayedInfo> recent = DaoSessionFactory.createDaoSession(app, false).getMusicRecentPlayedInfoDao().loadAll();
        assertEquals(music.getData(), recent.get(0).getData());
    }
}
