package free.tube.music.player.cloud.downloader.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.OnlineMusicListDetailActivity;
import free.tube.music.player.cloud.downloader.activity.RecommendLockActivity;
import free.tube.music.player.cloud.downloader.service.PlayHost;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenManagerTest {
    private final PlayHost host = new PlayHost();

    @After
    public void tearDown() {
        host.destroy();
    }

    /** Nothing playing: no lock screen with both locks off; with the recommend lock on, the stored playlist, which a tap opens. */
    @Test
    public void screenOffWithoutMusicShowsTheRecommendLockOnlyWhenItIsOn() throws Exception {
        PrefStore prefs = PrefStore.getInstance();
        prefs.setPlaylockOpen(false);
        prefs.setSettingOpenRecommendPlaylist(false);
        prefs.setRecommendPlaylistJson("[{\"p_id\":\"p1\",\"title\":\"Chill Mix\",\"view_count\":5,\"source\":\"y\",\"music_count\":\"10\",\"img\":\"\"}]");
        host.startServices();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.run(1000);
        assertNull(host.front());

        prefs.setSettingOpenRecommendPlaylist(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.run(1000);
        Activity lock = host.front();
        assertTrue(lock instanceof RecommendLockActivity);
        assertEquals("Chill Mix", ((TextView) lock.findViewById(R.id.title)).getText().toString());
        lock.findViewById(R.id.click_area).performClick();
        host.run(1000);
        assertTrue(host.front() instanceof OnlineMusicListDetailActivity);
        assertTrue(lock.isFinishing());
    }
}
