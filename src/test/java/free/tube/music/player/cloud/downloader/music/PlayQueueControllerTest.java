package free.tube.music.player.cloud.downloader.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayModelUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayQueueControllerTest {
    private final PlayQueueController controller = new PlayQueueController();

    @Before
    public void setUp() {
        PlayerManager manager = PlayerManager.getInstance();
        manager.getQueue().setQueue(songs(3));
        manager.getMusicPlayMessage().setPlayPosition(2);
    }

    /** Songs song0 to song(n-1), each its own file. */
    private static List<MusicInfo> songs(int n) {
        List<MusicInfo> songs = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            MusicInfo song = new MusicInfo();
            song.setTitle("song" + i);
            song.setData("/music/song" + i + ".mp3");
            songs.add(song);
        }
        return songs;
    }

    private int position() {
        return PlayerManager.getInstance().getMusicPlayMessage().getPlayPosition();
    }

    @Test
    public void stopAtEndModeGivesNoNextSongAfterTheLast() {
        MusicPlayModelUtil.setMusicPlayModel(0);
        assertNull(controller.getNextMusicInfo(true, false));
        assertEquals(2, position());
        assertEquals("song1", controller.getPreMusicInfo(true).getTitle());
    }

    @Test
    public void loopModeWrapsBothWays() {
        MusicPlayModelUtil.setMusicPlayModel(2);
        assertEquals("song0", controller.getNextMusicInfo(true, false).getTitle());
        assertEquals("song2", controller.getPreMusicInfo(false).getTitle());
    }

    @Test
    public void repeatOneRepeatsUnlessTheUserSteps() {
        MusicPlayModelUtil.setMusicPlayModel(3);
        assertEquals("song2", controller.getPreMusicInfo(false).getTitle());
        assertEquals("song0", controller.getNextMusicInfo(true, false).getTitle());
        // The song's own completion is a system step: it stops at the end like mode 0.
        PlayerManager.getInstance().getMusicPlayMessage().setPlayPosition(2);
        assertNull(controller.getNextMusicInfo(false, true));
    }

    /** Appending songs that are already queued moves them to the end, each once. */
    @Test
    public void appendingQueuedSongsMovesEachOnce() {
        controller.addMusicToQueue(songs(2), 0, 1);
        List<String> titles = new ArrayList<>();
        for (MusicInfo song : PlayerManager.getInstance().getQueue().getQueueList()) {
            titles.add(song.getTitle());
        }
        assertEquals(Arrays.asList("song2", "song0", "song1"), titles);
    }
}
