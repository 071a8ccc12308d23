package free.tube.music.player.cloud.downloader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.StartApp;
import free.tube.music.player.cloud.downloader.activity.MusicListDetailActivity;
import free.tube.music.player.cloud.downloader.dialog.ImportPlaylistDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** From the start, the Library tab's YouTube import: GET_ACCOUNTS, the account chooser, the server's playlists in the dialog, two imported. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class YouTubeImportTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** From the start, with the system's permission screen allowing or refusing, the Library tab's import is tapped. */
    private static Activity tapImport(boolean allow) throws Exception {
        Activity main = StartApp.launch();
        StartApp.host.grantPermissions = allow;
        // The overlay guide follows the allowed storage permission: closed.
        main = StartApp.press(StartApp.agree(main), R.id.font_icon_close, 1000);
        main.findViewById(R.id.rbtn_main_tab_library).performClick();
        StartApp.follow(1000);
        View importView = main.findViewById(R.id.import_youtube_playlist);
        assertTrue(importView.isShown());
        importView.performClick();
        StartApp.follow(1000);
        return main;
    }

    @Test
    public void importsTheTwoCheckedPlaylistsAndOpensTheFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(app)).addAccount(new Account("listener@gmail.com", "com.google"));
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        Activity main = tapImport(true);
        // The account chooser is Play services' screen: the user picks the account there.
        Intent chooser = StartApp.host.elsewhere.get(StartApp.host.elsewhere.size() - 1);
        assertEquals("com.google.android.gms", chooser.getPackage());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "listener@gmail.com"));
        for (int i = 0; i < 10 && !(ShadowDialog.getLatestDialog() instanceof ImportPlaylistDialog); i++) {
            StartApp.follow(1500);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_view);
        list.layout(0, 0, 1080, 2000);
        assertEquals("Morning Run Focus Favourites ", titles(list, R.id.playlist_title));
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        dialog.findViewById(R.id.ok).performClick();
        Activity detail = StartApp.follow(1500);
        assertEquals(MusicListDetailActivity.class, detail.getClass());
        assertEquals("2", ((TextView) detail.findViewById(R.id.songs_num)).getText().toString().replaceAll("\\D", ""));
        RecyclerView playlists = main.findViewById(R.id.recyclerView_playlist);
        playlists.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        playlists.layout(0, 0, 1080, 4000);
        String rows = MyLibraryFragmentTest.rows(playlists);
        assertTrue(rows, rows.contains("[Morning Run 2 songs]") && rows.contains("[Favourites 2 songs]") && !rows.contains("Focus"));
    }

    @Test
    public void deniedAccountsShowTheHint() throws Exception {
        Activity main = tapImport(false);
        assertEquals(main.getString(R.string.permission_request_content_contacts),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    private static String titles(ListView list, int id) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(' ');
        }
        return sb.toString();
    }
}
