package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.DeviceHost;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.helper.MusicDataDispatcher;
import free.tube.music.player.cloud.downloader.remote.DownloadPaths;
import free.tube.music.player.cloud.downloader.service.PlayHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    private final PlayHost host = new PlayHost();
    private File root;

    @Before
    public void setUp() throws Exception {
        // A scan result of an earlier test would stand in for this test's scan.
        EventBus.getDefault().removeAllStickyEvents();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        root = Environment.getExternalStorageDirectory();
        DeviceHost.writeWav(new File(root, "Music/Road/Ann - One.mp3"), 40);
        DeviceHost.writeWav(new File(root, "Music/Road/Ann - Two.mp3"), 45);
        DeviceHost.writeWav(new File(root, "Other/Sea/Bob - Three.mp3"), 50);
        DeviceHost.writeWav(new File(root, "Other/Sea/Bob - Short.mp3"), 10);
        DeviceHost.writeWav(new File(DownloadPaths.getDownloadFolderPathRoot(), "Cat-Four.mp3"), 60);
        DeviceHost.installMusic(root);
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    @Test
    public void scanReportsTheSongsAndTheSongsTabListsThem() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        TextView count = scan.findViewById(R.id.add_view_count_tv);
        for (int i = 0; i < 600 && !count.getText().toString().contains("song"); i++) {
            host.run(100);
        }
        assertEquals("4 song(s) found on this device", count.getText().toString());

        LocalMusicActivity library = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        host.run(1000);
        assertEquals(Arrays.asList("Four", "One", "Three", "Two"), rows(library, R.id.songs_recycler_view, R.id.tv_music_name));
    }

    /** Downloaded songs are found while the media store lists none yet. */
    @Test
    public void downloadedSongsAreFoundWhileTheMediaStoreListsNone() throws Exception {
        DeviceHost.installMusic(new File(root, "Empty"));
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class).setup();
        TextView count = scan.get().findViewById(R.id.add_view_count_tv);
        for (int i = 0; i < 600 && !count.getText().toString().contains("song"); i++) {
            host.run(100);
        }
        assertEquals("1 song(s) found on this device", count.getText().toString());
        scan.pause().stop().destroy();
    }

    @Test
    public void aRemovedFileLeavesTheLibraryAndItsTabsOnTheNextScan() throws Exception {
        LocalMusicActivity library = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        host.run(2000);
        new File(root, "Music/Road/Ann - Two.mp3").delete();
        library.findViewById(R.id.scan_library_btn).performClick();
        // The scan runs on the app's own threads: on a busy machine it takes longer.
        for (int i = 0; i < 100 && rows(library, R.id.songs_recycler_view, R.id.tv_music_name).size() != 3; i++) {
            host.run(100);
        }
        assertEquals(Arrays.asList("Four", "One", "Three"), rows(library, R.id.songs_recycler_view, R.id.tv_music_name));
        ViewPager pager = library.findViewById(R.id.local_music_viewPager);
        pager.setCurrentItem(3);
        host.run(500);
        assertEquals(Arrays.asList("MusicDownload 1 songs", "Road 1 songs", "Sea 1 songs"), rows(library, R.id.folders_recycler_view, R.id.tv_title, R.id.tv_des));
    }

    @Test
    public void deletingASongRemovesItsFileAndItFromTheTabs() throws Exception {
        LocalMusicActivity library = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        host.run(2000);
        File two = new File(root, "Music/Road/Ann - Two.mp3");
        MusicDataDispatcher.getInstance().deleteLocalMusic(new ArrayList<>(Arrays.asList(two.getAbsolutePath())));
        for (int i = 0; i < 100 && two.exists(); i++) {
            host.run(100);
        }
        host.run(1000);
        assertFalse(two.exists());
        assertEquals(Arrays.asList("Four", "One", "Three"), rows(library, R.id.songs_recycler_view, R.id.tv_music_name));
        ViewPager pager = library.findViewById(R.id.local_music_viewPager);
        pager.setCurrentItem(1);
        host.run(500);
        assertEquals(Arrays.asList("Ann 1 songs", "Bob 1 songs", "Cat 1 songs"), rows(library, R.id.artists_recycler_view, R.id.tv_music_name, R.id.tv_music_des));
    }

    /** Each row's texts in the given views, joined by a space. */
    private static List<String> rows(android.app.Activity activity, int list, int... views) {
        List<String> rows = new ArrayList<>();
        ViewGroup recycler = activity.findViewById(list);
        layout(recycler);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : views) {
                TextView text = recycler.getChildAt(i).findViewById(id);
                if (text != null) {
                    row.append(row.length() > 0 ? " " : "").append(text.getText());
                }
            }
            if (row.length() > 0) {
                rows.add(row.toString());
            }
        }
        return rows;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
