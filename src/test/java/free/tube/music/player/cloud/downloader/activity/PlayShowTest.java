package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixsavo.onlinethemes.api.ThemeFileApi;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.service.PlayHost;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.view.PlayShowPlayer;
import free.tube.music.player.cloud.downloader.view.ProgressButton;

import org.junit.After;
import org.junit.Rule;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlayShowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final PlayHost host = new PlayHost();

    @After
    public void tearDown() {
        host.destroy();
    }

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** A play show from the list is downloaded on its detail screen, where its preview plays, applied, and then plays behind now-playing. */
    @Test
    public void downloadApplyAndPlayBehindNowPlaying() throws Exception {
        String url = "https://material.api-host.example/files/show/waves.mp4";
        PlayShowActivity list = Robolectric.buildActivity(PlayShowActivity.class).setup().get();
        RecyclerView shows = list.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && shows.getAdapter().getItemCount() < 3; i++) {
            host.run(100);
        }
        assertEquals(3, shows.getAdapter().getItemCount());
        shows.measure(0, 0);
        shows.layout(0, 0, 1080, 3000);
        shows.getChildAt(1).performClick();
        host.run(300);
        PlayShowDetailActivity detail = (PlayShowDetailActivity) host.front();
        TextView state = detail.findViewById(R.id.progress_text);
        assertEquals(detail.getString(R.string.download), state.getText().toString());

        int made = host.players.size();
        detail.findViewById(R.id.progress_button).performClick();
        for (int i = 0; i < 100 && !state.getText().toString().equals(detail.getString(R.string.theme_use)); i++) {
            host.run(100);
        }
        assertEquals(detail.getString(R.string.theme_use), state.getText().toString());
        assertEquals(100f, ((ProgressButton) detail.findViewById(R.id.progress_button)).getProgress(), 0f);
        File file = ThemeFileApi.getFileByUrl(detail, url);
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        assertTrue(plays(made, file));

        detail.findViewById(R.id.progress_button).performClick();
        host.run(5500);
        assertTrue(detail.isFinishing());
        assertTrue(host.front() instanceof PlayShowResultActivity);
        assertEquals(file.getAbsolutePath(), PrefStore.getInstance().getPlayShowCurrentFilePath());

        made = host.players.size();
        host.startPlaying(PlayHost.localSongs(tmp.newFolder("Music"), 1, 3));
        PlayShowPlayer show = host.front().findViewById(R.id.play_show_player);
        assertTrue(host.front() instanceof MusicPlayDetailActivity);
        assertEquals(View.VISIBLE, show.getVisibility());
        assertTrue(plays(made, file));
    }

    /** The play-show list opened from the lock screen opens the main screen when it is closed, not when the system destroys it to recreate it. */
    @Test
    public void aListFromTheLockScreenOpensMainOnlyWhenClosed() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = ActivityNavigator.getToPlayShowActivityIntent(app, true);
        Robolectric.buildActivity(PlayShowActivity.class, intent).setup().pause().stop().destroy();
        assertFalse("main opened by the recreation", SettingActivityTest.started(app, MainActivity.class));
        ActivityController<PlayShowActivity> list = Robolectric.buildActivity(PlayShowActivity.class, intent).setup();
        list.get().finish();
        list.pause().stop().destroy();
        assertTrue("main opened on close", SettingActivityTest.started(app, MainActivity.class));
    }

    /** Whether a player made since the first made ones plays the file, once its surface is up as the host brings it. */
    private boolean plays(int made, File file) throws Exception {
        host.run(500);
        for (ShadowMediaPlayer p : host.players.subList(made, host.players.size())) {
            if (p.getState() == ShadowMediaPlayer.State.STARTED && DataSource.toDataSource(file.getAbsolutePath()).equals(p.getDataSource())) {
                return true;
            }
        }
        return false;
    }
}
