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
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.MainActivity;
import free.tube.music.player.cloud.downloader.activity.MusicListDetailActivity;
import free.tube.music.player.cloud.downloader.dialog.ImportPlaylistDialog;
import free.tube.music.player.cloud.downloader.service.PlayHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

/** The Library tab's YouTube import: GET_ACCOUNTS, the account, the server's playlists in the dialog, two imported. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeImportTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private static void settle() {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Answers the pending GET_ACCOUNTS request as the system would. */
    private static void answer(Activity host, int result) {
        ShadowActivity.IntentForResult req = shadowOf(host).getNextStartedActivityForResult();
        String[] names = req.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        shadowOf(host).receiveResult(req.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        settle();
    }

    /** Starts the app's main screen once the server config (impytb_enable) and the YouTube key are in, and taps import. */
    private static MainActivity tapImport() throws Exception {
        // The key comes as MainService's first repeating alarm asks for it.
        new PlayHost().startServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.rbtn_main_tab_library).performClick();
        settle();
        View importView = main.findViewById(R.id.import_youtube_playlist);
        assertTrue(importView.isShown());
        importView.performClick();
        settle();
        return main;
    }

    @Test
    public void importsTheTwoCheckedPlaylistsAndOpensTheFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(app)).addAccount(new Account("listener@gmail.com", "com.google"));
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        MainActivity main = tapImport();
        answer(main, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, chooser.requestCode);
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "listener@gmail.com"));
        for (int i = 0; i < 10 && !(ShadowDialog.getLatestDialog() instanceof ImportPlaylistDialog); i++) {
            settle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_view);
        list.layout(0, 0, 1080, 2000);
        assertEquals("Morning Run Focus Favourites ", titles(list, R.id.playlist_title));
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        dialog.findViewById(R.id.ok).performClick();
        settle();

        MusicListDetailActivity detail = Robolectric.buildActivity(MusicListDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("2", ((TextView) detail.findViewById(R.id.songs_num)).getText().toString().replaceAll("\\D", ""));
        RecyclerView playlists = main.findViewById(R.id.recyclerView_playlist);
        playlists.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        playlists.layout(0, 0, 1080, 4000);
        String rows = MyLibraryFragmentTest.rows(playlists);
        assertTrue(rows, rows.contains("[Morning Run 2 songs]") && rows.contains("[Favourites 2 songs]") && !rows.contains("Focus"));
    }

    @Test
    public void deniedAccountsShowTheHint() throws Exception {
        MainActivity main = tapImport();
        answer(main, PackageManager.PERMISSION_DENIED);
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
