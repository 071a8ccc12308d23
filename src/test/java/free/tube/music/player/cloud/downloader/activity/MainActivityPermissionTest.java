package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.DeviceHost;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.StartApp;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.StubServer;

/** From the start, MainActivity asks for storage and phone, as the system's permission screen answers; then the overlay guide. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityPermissionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** The refusal hint shows; its OK goes on as the hint's kind says. */
    private static Activity pressHintOk() throws Exception {
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals(hint.getContext().getString(R.string.permission_request_content_storage_phone),
                ((TextView) hint.findViewById(R.id.tv_content)).getText().toString());
        hint.findViewById(R.id.action_ok).performClick();
        return StartApp.follow(1000);
    }

    @Test
    public void storageRefusedOnceThenAllowedScansAndShowsTheOverlayGuideOnce() throws Exception {
        File music = tmp.newFolder("Music");
        DeviceHost.writeWav(new File(music, "Ann - One.mp3"), 40);
        DeviceHost.installMusic(music);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        StartApp.agree(StartApp.launch());
        StartApp.host.grantPermissions = true;
        Activity front = pressHintOk();

        assertEquals(BalloonActivity.class, front.getClass());
        assertEquals(1, DaoSessionFactory.createDaoSession(app, false).getLocalMusicInfoDao().count());
        long guides = StartApp.host.activities.stream().filter(c -> c.get() instanceof BalloonActivity).count();
        assertEquals(1, guides);
    }

    @Test
    public void aStorageRefusalForGoodOpensTheAppsSettingsFromTheHint() throws Exception {
        Activity main = StartApp.agree(StartApp.launch());
        pressHintOk();
        Intent settings = StartApp.host.elsewhere.get(StartApp.host.elsewhere.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", main.getPackageName(), null), settings.getData());
    }
}
