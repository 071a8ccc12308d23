package free.tube.music.player.cloud.downloader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.StartApp;
import free.tube.music.player.cloud.downloader.activity.MainActivity;
import free.tube.music.player.cloud.downloader.activity.OnlineMusicListDetailActivity;
import free.tube.music.player.cloud.downloader.database.FavouritePlaylistRepository;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OnlineFragmentTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** A fresh process: the settings singleton of an earlier test holds that test's cached home list. */
    @Before
    public void freshSettings() throws Exception {
        Field f = PrefStore.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void serverBack() {
        StubServer.reset();
    }

    @Test
    public void onlineTabOpensAPlaylistReadsItsSongsAndCollectsItIntoTheLibrary() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3000);
        List<String> home = StartApp.texts(main.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(home.toString(), home.contains("Late Night Beats"));

        StartApp.find(main.getWindow().getDecorView(), "Chill Mix").performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(OnlineMusicListDetailActivity.class, next).setup().get();
        idle(3000);
        List<String> songs = StartApp.texts(detail.getWindow().getDecorView(), new ArrayList<String>());
        assertEquals("4", ((TextView) detail.findViewById(R.id.songs_num)).getText().toString());
        assertTrue(songs.toString(), songs.toString().contains("City Lights") && songs.toString().contains("Open Window"));

        detail.findViewById(R.id.collection).performClick();
        assertTrue(FavouritePlaylistRepository.thisPlaylistIsFavourite(detail, "chill_mix"));
        ((RadioButton) main.findViewById(R.id.rbtn_main_tab_library)).setChecked(true);
        idle(1000);
        assertTrue(StartApp.texts(main.getWindow().getDecorView(), new ArrayList<String>()).contains("Chill Mix"));
    }

    @Test
    public void withTheServerStoppedTheBundledHomeListShows() throws Exception {
        StubServer.setFailing("music.api-host.example", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2000);
        List<String> home = StartApp.texts(main.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(home.toString(), home.contains("Top Hits") && home.contains("New Songs"));
        assertFalse(home.toString(), home.contains("Late Night Beats"));
    }

    private static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
