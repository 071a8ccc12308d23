package free.tube.music.player.cloud.downloader.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.service.PlayHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaButtonReceiverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final PlayHost host = new PlayHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private List<MusicInfo> songs;

    @Before
    public void setUp() throws Exception {
        songs = PlayHost.localSongs(tmp.newFolder("Music"), 3, 60);
        host.openActivities = false;
        host.startPlaying(songs);
        assertTrue(host.playing(songs.get(0).getData()));
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    /** A headset-hook press and release, as the system sends them. */
    private void hook() {
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(time, time, action, KeyEvent.KEYCODE_HEADSETHOOK, 0);
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event));
        }
    }

    /** One headset-hook click pauses what plays (job 21 in MyJobService hands it on) and the next one resumes it. */
    @Test
    public void oneHookClickToggles() throws Exception {
        hook();
        host.run(1000);
        assertEquals(1, MusicPlayStatusUtil.getMusicPlayStatus());
        assertEquals(ShadowMediaPlayer.State.PAUSED, host.players.get(host.players.size() - 1).getState());
        hook();
        host.run(1000);
        assertTrue(MusicPlayStatusUtil.isMusicPlaying());
        assertTrue(host.playing(songs.get(0).getData()));
    }

    /** The notification's next button, then two quick hook clicks, each play the next song. */
    @Test
    public void notificationNextAndDoubleHookClickPlayTheNextSong() throws Exception {
        PendingIntent next = PendingIntent.getBroadcast(app, 3, new Intent("com.music_cloud_next_music"), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(next);
        next.send();
        host.run(1000);
        assertTrue(host.playing(songs.get(1).getData()));
        hook();
        host.run(200);
        hook();
        host.run(1500);
        assertTrue(host.playing(songs.get(2).getData()));
    }

    /** Becoming noisy pauses; a passing loss of audio focus pauses until focus comes back, a lasting one for good. */
    @Test
    public void noisyAndFocusLossPause() throws Exception {
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        host.run(1000);
        assertEquals(1, MusicPlayStatusUtil.getMusicPlayStatus());
        PlayerController.getInstance().playOrPause();
        host.run(1000);
        assertTrue(host.playing(songs.get(0).getData()));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        host.run(500);
        assertEquals(1, MusicPlayStatusUtil.getMusicPlayStatus());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        host.run(500);
        assertTrue(host.playing(songs.get(0).getData()));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        host.run(500);
        assertEquals(1, MusicPlayStatusUtil.getMusicPlayStatus());
    }
}
