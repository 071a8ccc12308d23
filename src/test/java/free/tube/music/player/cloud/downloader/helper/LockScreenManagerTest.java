package free.tube.music.player.cloud.downloader.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.StartApp;
import free.tube.music.player.cloud.downloader.activity.MainActivity;
import free.tube.music.player.cloud.downloader.activity.OnlineMusicListDetailActivity;
import free.tube.music.player.cloud.downloader.activity.RecommendLockActivity;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LockScreenManagerTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /**
     * From the start, nothing playing: no lock screen with both locks off; with the recommend lock on (and the server's
     * recommend window off), the stored playlist, which a tap opens; back from it, the main screen, built anew once.
     */
    @Test
    public void screenOffWithoutMusicShowsTheRecommendLockOnlyWhenItIsOn() throws Exception {
        StubServer.setConfig(Collections.singletonMap("rwm_enable", 0));
        Activity main = StartApp.agree(StartApp.launch());
        PrefStore prefs = PrefStore.getInstance();
        prefs.setPlaylockOpen(false);
        prefs.setSettingOpenRecommendPlaylist(false);
        prefs.setRecommendPlaylistJson("[{\"p_id\":\"p1\",\"title\":\"Chill Mix\",\"view_count\":5,\"source\":\"y\",\"music_count\":\"10\",\"img\":\"\"}]");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertSame(main, StartApp.follow(1000));

        prefs.setSettingOpenRecommendPlaylist(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Activity lock = StartApp.follow(1000);
        assertTrue(lock instanceof RecommendLockActivity);
        assertEquals("Chill Mix", ((TextView) lock.findViewById(R.id.title)).getText().toString());
        lock.findViewById(R.id.click_area).performClick();
        Activity playlist = StartApp.follow(1000);
        assertTrue(playlist instanceof OnlineMusicListDetailActivity);
        assertTrue(lock.isFinishing());

        playlist.onBackPressed();
        assertTrue(StartApp.follow(1000) instanceof MainActivity);
        // The playlist's back opens the main screen with CLEAR_TOP, which builds it anew once.
        assertEquals(2, StartApp.host.activities.stream().filter(c -> c.get() instanceof MainActivity).count());
    }
}
