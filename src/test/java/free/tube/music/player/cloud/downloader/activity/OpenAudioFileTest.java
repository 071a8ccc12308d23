package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import free.tube.music.player.cloud.downloader.DeviceHost;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database.MusicQuery;
import free.tube.music.player.cloud.downloader.permissionutil.PermissionConstants;
import free.tube.music.player.cloud.downloader.service.PlayHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenAudioFileTest {
    private final PlayHost host = new PlayHost();

    @After
    public void tearDown() {
        host.destroy();
    }

    @Test
    public void anAudioFileOpenedByAnotherAppPlaysAndJoinsTheLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File song = DeviceHost.writeWav(new File(Environment.getExternalStorageDirectory(), "Music/Road/Ann - One.mp3"), 40);
        DeviceHost.installMusic(Environment.getExternalStorageDirectory());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(song), "audio/mpeg");
        String target = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(MusicPlayDetailActivity.class.getName(), target);

        Robolectric.buildActivity(MusicPlayDetailActivity.class, view).setup();
        host.run(3000);
        assertTrue(host.playing(song.getAbsolutePath()));
        List<MusicInfo> stored = MusicQuery.getMusicByData(app, song.getAbsolutePath()).blockingFirst();
        assertEquals("One", stored.get(0).getTitle());
        assertEquals("Ann", stored.get(0).getArtistName());
    }

    /** A file that is gone, opened by another app, opens the main screen. */
    @Test
    public void aMissingFileOpenedByAnotherAppOpensTheMainScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.storagePhonePermissions);
        File gone = new File(Environment.getExternalStorageDirectory(), "Music/Road/Gone.mp3");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(gone), "audio/mpeg");
        Robolectric.buildActivity(MusicPlayDetailActivity.class, view).setup();
        host.run(3000);
        assertTrue(host.activities.get(0).get() instanceof MainActivity);
    }
}
