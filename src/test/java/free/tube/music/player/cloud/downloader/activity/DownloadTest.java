package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.DeviceHost;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.fragment.DownloadSongsFragment;
import free.tube.music.player.cloud.downloader.receiver.MainReceiver;
import free.tube.music.player.cloud.downloader.service.PlayHost;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DownloadTest {
    private final PlayHost host = new PlayHost();

    @BeforeClass
    public static void server() {
        StubServer.start();
        StubServer.setConfig(Collections.singletonMap("music_config", Collections.singletonMap("enable_scdl", 1)));
    }

    /** A search result's download button downloads the song; the downloads list and the library then hold it. */
    @Test
    public void searchResultDownloadsIntoListsAndLibrary() throws Exception {
        DeviceHost.installMusic(Environment.getExternalStorageDirectory());
        for (int i = 0; i < 300 && !RemoteConfig.getInstance().isCanDownload(); i++) {
            host.run(100);
        }
        SearchNewActivity search = Robolectric.buildActivity(SearchNewActivity.class).setup().get();
        EditText edit = search.findViewById(R.id.edit_text);
        edit.setText("Morning Glow");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            host.run(100);
            ListView list = search.findViewById(R.id.list_view);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 6000);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView t = list.getChildAt(c).findViewById(R.id.title);
                if (t != null && t.getText().toString().equals("Aurora Lane - Morning Glow")) {
                    row = list.getChildAt(c);
                }
            }
        }
        View button = row.findViewById(R.id.download);
        assertTrue(button.isShown());
        button.performClick();
        host.run(300);
        Activity download = host.front();
        assertTrue(download instanceof DownloadActivity);
        download.findViewById(R.id.progress_button).performClick();
        TextView state = download.findViewById(R.id.progress_text);
        for (int i = 0; i < 300 && !state.getText().toString().equals(download.getString(R.string.play)); i++) {
            host.run(100);
        }
        assertEquals(download.getString(R.string.play), state.getText().toString());
        host.run(1000);

        File[] files = new File(Environment.getExternalStorageDirectory(), "MusicDownload").listFiles((d, n) -> n.endsWith(".mp3"));
        assertEquals(1, files.length);
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url("https://music.api-host.example/stream/auroraGlow1.wav").build())
                .execute().body().bytes();
        assertArrayEquals(served, Files.readAllBytes(files[0].toPath()));
        // Its "Play" plays the downloaded file.
        download.findViewById(R.id.progress_button).performClick();
        host.run(1500);
        assertTrue(host.playing(files[0].getAbsolutePath()));

        AppCompatActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        host.run(1500);
        List<String> downloaded = new ArrayList<>();
        for (Fragment f : manager.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownloadSongsFragment) {
                texts(f.getView().findViewById(R.id.list_view), R.id.tv_music_name, downloaded);
            }
        }
        assertEquals(Collections.singletonList("Aurora Lane - Morning Glow"), downloaded);

        Activity library = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        host.run(1500);
        assertEquals(Collections.singletonList("Aurora Lane - Morning Glow"),
                texts(library.findViewById(R.id.songs_recycler_view), R.id.tv_music_name, new ArrayList<>()));
    }

    /** On mobile data the download starts only after the user's yes, which is then remembered. */
    @Test
    public void mobileDataAsksFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        new MainReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MusicInfo song = paperBoats();
        Activity download = Robolectric.buildActivity(DownloadActivity.class, new Intent(app, DownloadActivity.class)
                .putExtra("music_info", song)).setup().get();
        long asked = realUrlRequests();
        download.findViewById(R.id.progress_button).performClick();
        host.run(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(asked, realUrlRequests());
        dialog.findViewById(R.id.action_handle).performClick();
        TextView state = download.findViewById(R.id.progress_text);
        for (int i = 0; i < 300 && !state.getText().toString().equals(download.getString(R.string.play)); i++) {
            host.run(100);
        }
        assertEquals(download.getString(R.string.play), state.getText().toString());
        assertEquals(asked + 1, realUrlRequests());
        assertTrue(PrefStore.getInstance().isMobileDataDownload());
    }

    /** A stream that the server answers with an error is reported as failed, and no file is kept as the song. */
    @Test
    public void aServerErrorIsNotSavedAsTheSong() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MusicInfo song = paperBoats();
        StubServer.setFailing("/stream/auroraBoat2", true);
        try {
            Activity download = Robolectric.buildActivity(DownloadActivity.class, new Intent(app, DownloadActivity.class)
                    .putExtra("music_info", song)).setup().get();
            download.findViewById(R.id.progress_button).performClick();
            TextView state = download.findViewById(R.id.progress_text);
            String failed = app.getString(R.string.download_download_failed);
            for (int i = 0; i < 300 && !failed.equals(ShadowToast.getTextOfLatestToast())
                    && !state.getText().toString().equals(app.getString(R.string.play)); i++) {
                host.run(100);
            }
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
            File[] files = new File(Environment.getExternalStorageDirectory(), "MusicDownload").listFiles((d, n) -> n.endsWith(".mp3"));
            assertTrue(files == null || files.length == 0);
        } finally {
            StubServer.setFailing("/stream/auroraBoat2", false);
        }
    }

    /** A catalogue song that is not downloaded yet. */
    private static MusicInfo paperBoats() {
        MusicInfo song = new MusicInfo();
        song.setTitle("Paper Boats");
        song.setData("auroraBoat2");
        song.setType(2);
        return song;
    }

    private static long realUrlRequests() {
        return StubServer.requests().stream().filter(r -> r.body.contains("get_real_url")).count();
    }

    private static List<String> texts(View v, int id, List<String> out) {
        if (v.getId() == id && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
        return out;
    }
}
