package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.StartApp;
import free.tube.music.player.cloud.downloader.helper.UpgradeChecker;
import free.tube.music.player.cloud.downloader.service.MusicDataService;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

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
public class ArtistDetailTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** A fresh process: singletons of an earlier test hold that test's settings (and its data version). */
    @Before
    public void freshSettings() throws Exception {
        for (Class<?> c : new Class<?>[]{PrefStore.class, UpgradeChecker.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void homeArtistSectionsOpenTheCatalogueArtistAndTheOnlineArtist() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 30; i++) {
            idle(100);
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                if (service.getComponent() != null && service.getComponent().getClassName().equals(MusicDataService.class.getName())) {
                    Robolectric.buildService(MusicDataService.class, service).create().startCommand(0, 1);
                }
            }
        }
        ListView home = main.findViewById(R.id.list_view);
        List<View> artistRows = new ArrayList<>();
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            View row = home.getAdapter().getView(i, null, home);
            row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            row.layout(0, 0, 480, 400);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(main.getString(R.string.local_artist_artists))) {
                artistRows.add(row);
            }
        }
        assertEquals("the catalogue's and the server's artist sections", 2, artistRows.size());

        Activity local = open(StartApp.find(artistRows.get(0), "The Quiet Hours"));
        assertEquals(LocalArtistDetailActivity.class, local.getClass());
        List<String> albums = StartApp.texts(local.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(albums.toString(), albums.contains("Night Drive") && albums.contains("Slow Motion"));

        Activity online = open(StartApp.find(artistRows.get(1), "Aurora Lane"));
        assertEquals(OnlineArtistDetailActivity.class, online.getClass());
        List<String> rows = StartApp.texts(online.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(rows.toString(), rows.contains("Aurora Lane - Morning Glow") && rows.contains("First Light"));
    }

    private static Activity open(View clicked) throws Exception {
        clicked.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle(2000);
        return activity;
    }

    private static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
