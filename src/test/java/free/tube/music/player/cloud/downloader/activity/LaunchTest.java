package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.widget.ListView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.StartApp;
import free.tube.music.player.cloud.downloader.service.MainService;
import free.tube.music.player.cloud.downloader.service.MusicDataService;
import free.tube.music.player.cloud.downloader.service.MusicPlayService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LaunchTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void firstRunShowsTermsThenAgreeOpensMainWithTheServersHomeFeed() throws Exception {
        Activity splash = StartApp.launch();
        assertEquals(SplashActivity.class, splash.getClass());
        assertTrue(splash.findViewById(R.id.btn_start).isShown());
        assertTrue(texts(splash).toString().contains(splash.getString(R.string.splash_terms_of_service)));

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(StartApp.host.services.keySet().containsAll(Arrays.asList(MainService.class, MusicPlayService.class, MusicDataService.class)));
        assertNotNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(20));

        Activity front = StartApp.agree(splash);
        assertEquals(MainActivity.class, front.getClass());
        List<String> texts = texts(front);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Online", "Library", "Me", "Top", "New")));
        // The bundled default list has two sections (Top, New); the server's feed has more.
        assertTrue(((ListView) front.findViewById(R.id.list_view)).getAdapter().getCount() > 2);
    }

    private static List<String> texts(Activity activity) {
        return StartApp.texts(activity.getWindow().getDecorView(), new ArrayList<String>());
    }
}
