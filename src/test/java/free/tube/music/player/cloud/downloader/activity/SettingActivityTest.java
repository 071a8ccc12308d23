package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.service.MainService;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void playLockAndMobileDataDownloadSwitchesChangeTheirUsers() {
        Application app = RuntimeEnvironment.getApplication();
        PrefStore.getInstance().setPlaylockOpen(true);
        PrefStore.getInstance().setMobileDataDownload(false);
        MusicPlayStatusUtil.setMusicPlayStatus(0);
        Robolectric.buildService(MainService.class).create();
        ApplicationEx.getInstance().setNetType(8192);
        MusicInfo song = new MusicInfo(1, "One", "Ann", "Road", "https://api.soundcloud.com/tracks/1/stream", "", 60000, 1);

        assertTrue("lock player on screen off", playLockOnScreenOff(app));
        assertTrue("mobile data hint before downloading", mobileDataHint(app, song));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_playlock).performClick();
        settings.findViewById(R.id.setting_mobile_data_download).performClick();

        assertFalse(playLockOnScreenOff(app));
        assertFalse(mobileDataHint(app, song));
    }

    /** A setting screen opened from the recommend window opens the main screen when it is closed, not when it is recreated. */
    @Test
    public void aScreenFromTheToolBarOpensMainOnlyWhenClosed() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toSettingMoreItem(app, true, 1);
        ActivityController<SettingItemActivity> screen = Robolectric.buildActivity(SettingItemActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        screen.recreate();
        assertFalse("main opened by the recreation", started(app, MainActivity.class));
        screen.get().findViewById(R.id.back).performClick();
        screen.pause().stop().destroy();
        assertTrue("main opened on close", started(app, MainActivity.class));
    }

    /** Whether the app started the activity since the last look. */
    static boolean started(Application app, Class<?> activity) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(activity.getName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean playLockOnScreenOff(Application app) {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return started(app, PlayLockActivity.class);
    }

    private static boolean mobileDataHint(Application app, MusicInfo song) {
        ShadowDialog.reset();
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(app, DownloadActivity.class).putExtra("music_info", song)).setup().get();
        download.findViewById(R.id.progress_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_content) != null;
    }
}
