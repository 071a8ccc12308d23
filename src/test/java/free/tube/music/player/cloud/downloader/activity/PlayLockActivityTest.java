package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.service.PlayHost;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayLockActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final PlayHost host = new PlayHost();

    @After
    public void tearDown() {
        host.destroy();
    }

    /** With play lock on, the screen turning off while a song plays shows the lock screen, whose next button plays the next song. */
    @Test
    public void screenOffWhilePlayingShowsLockScreenAndNextPlaysNextSong() throws Exception {
        List<MusicInfo> songs = PlayHost.localSongs(tmp.newFolder("Music"), 3, 60);
        PrefStore.getInstance().setPlaylockOpen(true);
        host.startPlaying(songs);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.run(1000);
        Activity lock = host.front();
        assertTrue(lock instanceof PlayLockActivity);
        assertEquals("song0", ((TextView) lock.findViewById(R.id.lockplay_title)).getText().toString());
        lock.findViewById(R.id.lockplay_next).performClick();
        host.run(1000);
        assertTrue(host.playing(songs.get(1).getData()));
        assertEquals("song1", ((TextView) lock.findViewById(R.id.lockplay_title)).getText().toString());
    }
}
