package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.event.PlayerHolder;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayModelUtil;
import free.tube.music.player.cloud.downloader.remote.AudioVisualizer;
import free.tube.music.player.cloud.downloader.service.PlayHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayDetailActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final PlayHost host = new PlayHost();
    private PlayerHolder given;

    @After
    public void tearDown() {
        host.destroy();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tapped song plays and opens the now-playing screen; next plays the second; repeat one replays it at its end. */
    @Test
    public void tapPlaysThenNextThenRepeatOne() throws Exception {
        List<MusicInfo> songs = PlayHost.localSongs(tmp.newFolder("Music"), 3, 3);
        MusicPlayModelUtil.setMusicPlayModel(2);
        host.startPlaying(songs);
        Activity detail = host.front();
        assertTrue(detail instanceof MusicPlayDetailActivity);
        assertEquals("song0", text(detail, R.id.title));
        assertEquals("artist0", text(detail, R.id.artist_name));
        assertEquals("00:03", text(detail, R.id.tv_music_duration));
        assertEquals(detail.getString(R.string.icon_pause_large), text(detail, R.id.playing_play));
        assertTrue(host.playing(songs.get(0).getData()));

        detail.findViewById(R.id.playing_next).performClick();
        host.run(1000);
        assertEquals("song1", text(detail, R.id.title));
        assertTrue(host.playing(songs.get(1).getData()));

        detail.findViewById(R.id.play_model).performClick();
        assertEquals(3, MusicPlayModelUtil.getMusicPlayModel());
        assertEquals(detail.getString(R.string.icon_one_music), text(detail, R.id.play_model));
        int made = host.players.size();
        host.run(3500);
        assertTrue(host.players.size() > made);
        assertEquals("song1", text(detail, R.id.title));
        assertTrue(host.playing(songs.get(1).getData()));
    }

    /** A song tapped from another list while one plays goes to the one now-playing screen (singleTask), which shows and plays it. */
    @Test
    public void aSecondListsSongReusesTheNowPlayingScreen() throws Exception {
        List<MusicInfo> songs = PlayHost.localSongs(tmp.newFolder("Music"), 3, 3);
        host.startPlaying(songs.subList(0, 1));
        PlayerController.getInstance().play(RuntimeEnvironment.getApplication(), songs.subList(1, 3), 1, "local_music_-2");
        for (int i = 0; i < 100 && !("song2".equals(text(host.front(), R.id.title)) && host.playing(songs.get(2).getData())); i++) {
            host.run(100);
        }
        long screens = host.activities.stream().filter(c -> c.get() instanceof MusicPlayDetailActivity && !c.get().isFinishing()).count();
        assertEquals(1, screens);
        assertEquals("song2", text(host.front(), R.id.title));
        assertTrue(host.playing(songs.get(2).getData()));
    }

    /** An online song chosen from now-playing's own List plays, and the screen shows its title. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void anOnlineSongChosenFromTheListShowsItsTitle() throws Exception {
        StubServer.start();
        List<MusicInfo> songs = new ArrayList<>();
        for (String[] s : new String[][]{{"quietHome05", "Long Way Home"}, {"auroraWind3", "Open Window"}}) {
            MusicInfo song = new MusicInfo();
            song.setData(s[0]);
            song.setTitle(s[1]);
            song.setType(2);
            songs.add(song);
        }
        host.startPlaying(songs);
        Activity detail = host.front();
        detail.findViewById(R.id.playing_list).performClick();
        host.run(500);
        RecyclerView queue = detail.getFragmentManager().findFragmentByTag("playing_list").getView().findViewById(R.id.recycler_play_queue);
        queue.getChildAt(1).performClick();
        String stream = "https://music.api-host.example/stream/auroraWind3.wav";
        for (int i = 0; i < 50 && !host.playing(stream); i++) {
            host.run(100);
        }
        assertTrue(host.playing(stream));
        assertEquals("Open Window", text(host.front(), R.id.title));
    }

    /** The visualizer screen, opened while a song plays, captures on that player's audio session. */
    @Test
    public void visualizerCapturesThePlayingSession() throws Exception {
        host.startPlaying(PlayHost.localSongs(tmp.newFolder("Music"), 1, 60));
        EventBus.getDefault().register(this);
        MusicAnimationActivity screen = Robolectric.buildActivity(MusicAnimationActivity.class).setup().get();
        EventBus.getDefault().unregister(this);
        ShadowMediaPlayer playing = host.players.get(host.players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
        assertEquals((int) ReflectionHelpers.callInstanceMethod(playing, "getAudioSessionId"), given.player.getAudioSessionId());
        AudioVisualizer capture = ReflectionHelpers.getField(screen, "audioVisualizer");
        assertNotNull(capture.getFormattedData(1, 1));
    }

    @Subscribe
    public void onEvent(PlayerHolder playerHolder) {
        given = playerHolder;
    }
}
