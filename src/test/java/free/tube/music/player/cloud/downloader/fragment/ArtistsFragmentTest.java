package free.tube.music.player.cloud.downloader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import free.tube.music.player.cloud.downloader.DeviceHost;
import free.tube.music.player.cloud.downloader.activity.LocalMusicActivity;
import free.tube.music.player.cloud.downloader.activity.ScanActivity;
import free.tube.music.player.cloud.downloader.database.ArtistRepository;
import free.tube.music.player.cloud.downloader.greendao.entity.ArtistInfo;
import free.tube.music.player.cloud.downloader.service.MusicDataService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ArtistsFragmentTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void artistsTabStoresLastFmPicturesAndKeepsNoneForAnArtistLastFmDoesNotKnow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        DeviceHost.writeWav(new File(root, "Music/Aurora Lane - Morning Glow.mp3"), 40);
        DeviceHost.writeWav(new File(root, "Music/Nobody Known - Quiet.mp3"), 45);
        DeviceHost.installMusic(root);
        Robolectric.buildActivity(ScanActivity.class).setup();
        for (int i = 0; i < 60; i++) {
            idle(100);
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                if (service.getComponent() != null && service.getComponent().getClassName().equals(MusicDataService.class.getName())) {
                    Robolectric.buildService(MusicDataService.class, service).create().startCommand(0, 1);
                }
            }
        }

        LocalMusicActivity library = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        idle(500);
        pager(library.getWindow().getDecorView()).setCurrentItem(1);
        idle(3000);
        ArtistInfo known = ArtistRepository.getArtistByArtistName(app, "Aurora Lane");
        ArtistInfo unknown = ArtistRepository.getArtistByArtistName(app, "Nobody Known");
        assertEquals("https://lastfm.freetls.fastly.net/i/u/300x300/aurora_lane.png", known.getArtistBigPicUrl());
        assertNull(unknown.getArtistPicUrl());
    }

    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewPager found = pager(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
