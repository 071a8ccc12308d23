package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.StartApp;
import free.tube.music.player.cloud.downloader.helper.UpgradeChecker;
import free.tube.music.player.cloud.downloader.service.PlayHost;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.Field;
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

    /** From the start: the catalogue's artist, one of its albums with its songs from YouTube, and the server's artist. */
    @Test
    public void homeArtistSectionsOpenTheCatalogueArtistItsAlbumAndTheOnlineArtist() throws Exception {
        Activity main = StartApp.launch();
        StartApp.host.grantPermissions = true;
        // The overlay guide follows the allowed permissions: closed.
        main = StartApp.press(StartApp.agree(main), R.id.font_icon_close, 1000);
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

        StartApp.find(artistRows.get(0), "The Quiet Hours").performClick();
        Activity local = StartApp.follow(2000);
        assertEquals(LocalArtistDetailActivity.class, local.getClass());
        List<String> albums = texts(local);
        assertTrue(albums.toString(), albums.contains("Night Drive") && albums.contains("Slow Motion"));
        AbsListView grid = local.findViewById(R.id.grid_view);
        int night = 0;
        while (!StartApp.texts(grid.getChildAt(night), new ArrayList<String>()).contains("Night Drive")) {
            night++;
        }
        grid.performItemClick(grid.getChildAt(night), night, 0);
        Activity album = StartApp.follow(2000);
        assertEquals(OnlineMusicListDetailActivity.class, album.getClass());
        assertTrue(texts(album).toString(), texts(album).contains("The Quiet Hours - City Lights"));

        StartApp.find(artistRows.get(1), "Aurora Lane").performClick();
        Activity online = StartApp.follow(2000);
        assertEquals(OnlineArtistDetailActivity.class, online.getClass());
        List<String> rows = texts(online);
        assertTrue(rows.toString(), rows.contains("Aurora Lane - Morning Glow") && rows.contains("First Light"));
    }

    /** The server's artist list: a tap on its load-more row below the artists opens no artist. */
    @Test
    public void theArtistListsLoadMoreRowOpensNoArtist() throws Exception {
        PlayHost host = new PlayHost();
        Activity artists = Robolectric.buildActivity(OnlineArtistListActivity.class).setup().get();
        ListView list = artists.findViewById(R.id.list_view);
        for (int i = 0; i < 50 && list.getAdapter().getCount() < 2; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            host.run(100);
        }
        int footer = list.getAdapter().getCount() - 1;
        assertTrue(footer > 0);
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, 0);
        assertNull(shadowOf(artists).getNextStartedActivity());
        host.destroy();
    }

    private static List<String> texts(Activity activity) {
        return StartApp.texts(activity.getWindow().getDecorView(), new ArrayList<String>());
    }
}
