package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.service.PlayHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** MainActivity asks for storage and phone after start, then moves on to the overlay guide. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPermissionTest {
    private MainActivity main;

    @Before
    public void setUp() {
        new PlayHost();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The system's permission screen answers the app's pending request. */
    private void answer(int... results) {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        for (int i = 0; i < names.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names[i]);
            }
        }
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void pressHintOk() {
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.action_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storageDeniedOnceThenGrantedScansAndShowsTheOverlayGuideOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        answer(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        pressHintOk();
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);

        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent.getAction());
        }
        assertTrue(started.contains("3"));
        int guides = 0;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            guides += intent.getComponent() != null && intent.getComponent().getClassName().equals(BalloonActivity.class.getName()) ? 1 : 0;
        }
        assertEquals(1, guides);
    }

    @Test
    public void aStorageDenialForGoodOpensTheAppsSettingsFromTheHint() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        answer(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        pressHintOk();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.fromParts("package", main.getPackageName(), null), settings.intent.getData());
        assertEquals(1001, settings.requestCode);
    }
}
