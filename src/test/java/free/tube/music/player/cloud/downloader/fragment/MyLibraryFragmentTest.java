package free.tube.music.player.cloud.downloader.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.DeviceHost;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.MainActivity;
import free.tube.music.player.cloud.downloader.activity.MusicListDetailActivity;
import free.tube.music.player.cloud.downloader.activity.SelectMusicActivity;
import free.tube.music.player.cloud.downloader.database.LocalMusicUpdater;
import free.tube.music.player.cloud.downloader.permissionutil.PermissionConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyLibraryFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Lets the io threads finish and the main looper run what they post. */
    private static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The Library tab's playlist rows as "[name count]...". */
    static String rows(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            text.append('[').append(((TextView) list.getChildAt(i).findViewById(R.id.playlist_name)).getText()).append(' ')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.playlist_song_count)).getText()).append(']');
        }
        return text.toString();
    }

    @Test
    public void playlistCreatedInTheLibraryTakesTwoSongsAndShowsThem() throws Exception {
        DeviceHost.writeWav(new File(folder.getRoot(), "Ann - One.mp3"), 60);
        DeviceHost.writeWav(new File(folder.getRoot(), "Ann - Two.mp3"), 60);
        DeviceHost.installMusic(folder.getRoot());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.storagePhonePermissions);
        LocalMusicUpdater.updateLocalMusic(RuntimeEnvironment.getApplication()).blockingLast();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.rbtn_main_tab_library).performClick();
        settle();
        main.findViewById(R.id.playlist_create).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.edit_text)).setText("Mine");
        create.findViewById(R.id.button).performClick();
        settle();
        RecyclerView playlists = main.findViewById(R.id.recyclerView_playlist);
        assertEquals("[Favourites 0 songs][Mine 0 songs]", rows(playlists));

        playlists.getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        MusicListDetailActivity detail = Robolectric.buildActivity(MusicListDetailActivity.class, open).setup().get();
        settle();
        detail.findViewById(R.id.btn_add_music).performClick();
        Intent select = shadowOf(detail).getNextStartedActivityForResult().intent;
        SelectMusicActivity picker = Robolectric.buildActivity(SelectMusicActivity.class, select).setup().get();
        settle();
        picker.findViewById(R.id.checkbox).performClick();
        picker.findViewById(R.id.complete).performClick();
        settle();
        shadowOf(detail).receiveResult(select, Activity.RESULT_CANCELED, null);
        settle();

        assertEquals("2", ((TextView) detail.findViewById(R.id.songs_num)).getText().toString());
        RecyclerView songs = detail.findViewById(R.id.recycler_view_songs);
        assertEquals("One Two", ((TextView) songs.getChildAt(1).findViewById(R.id.tv_music_name)).getText() + " "
                + ((TextView) songs.getChildAt(2).findViewById(R.id.tv_music_name)).getText());
        assertEquals("[Favourites 0 songs][Mine 2 songs]", rows(playlists));
    }
}
