package free.tube.music.player.cloud.downloader.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.DeviceHost;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.MainActivity;
import free.tube.music.player.cloud.downloader.database.LocalMusicUpdater;
import free.tube.music.player.cloud.downloader.database.MusicQuery;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.permissionutil.PermissionConstants;
import free.tube.music.player.cloud.downloader.service.DataJobService;
import free.tube.music.player.cloud.downloader.service.PlayHost;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MeFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final PlayHost host = new PlayHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** Lets app time pass; the system runs the DataJobService jobs the app schedules (PlayHost runs MyJobService's). */
    private void play(long ms) throws Exception {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (long t = 0; t < ms; t += 1000) {
            host.run(1000);
            for (JobInfo job : scheduler.getAllPendingJobs()) {
                if (job.getService().getClassName().equals(DataJobService.class.getName())) {
                    scheduler.cancel(job.getId());
                    Robolectric.buildService(DataJobService.class).create().get().onStartJob(new JobParameters(null, null,
                            job.getId(), job.getExtras(), null, null, 0, true, false, false, null, null, null));
                }
            }
            for (int i = 0; i < 10; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void playsThroughTheServiceShowUpOnTheMeTab() throws Exception {
        shadowOf(app).grantPermissions(PermissionConstants.storagePhonePermissions);
        for (String name : new String[]{"The Quiet Hours - City Lights", "Aurora Lane - Morning Glow", "Aurora Lane - Paper Boats"}) {
            DeviceHost.writeWav(new File(folder.getRoot(), name + ".mp3"), 60);
        }
        DeviceHost.installMusic(folder.getRoot());
        LocalMusicUpdater.updateLocalMusic(app).blockingLast();

        host.startServices();
        PlayerController.getInstance().play(app, MusicQuery.getAllMusic(app).blockingFirst(), 0, "local_music_-1");
        play(20000);
        PlayerController.getInstance().next();   // City Lights past a quarter: a listen
        play(13000);
        PlayerController.getInstance().next();   // Morning Glow skipped early
        play(62000);                             // Paper Boats to its end
        PlayerController.getInstance().pause();
        play(3000);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.run(1000);
        main.findViewById(R.id.rbtn_main_tab_my).performClick();
        play(2000);
        assertEquals("3", ((TextView) main.findViewById(R.id.music_layout).findViewById(R.id.count)).getText());
        assertEquals("1", ((TextView) main.findViewById(R.id.day_layout).findViewById(R.id.count)).getText());
        GridView artists = main.findViewById(R.id.grid_view);
        assertEquals(2, artists.getAdapter().getCount());
        assertEquals("The Quiet Hours", ((TextView) artists.getChildAt(0).findViewById(R.id.artist_name)).getText());
        assertEquals("Aurora Lane", ((TextView) artists.getChildAt(1).findViewById(R.id.artist_name)).getText());
    }
}
