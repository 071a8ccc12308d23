package free.tube.music.player.cloud.downloader.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.common.sdk.base.tracking.TestParams;

import free.tube.music.player.cloud.downloader.activity.SettingActivity;
import free.tube.music.player.cloud.downloader.activity.SplashActivity;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Leaving the app loads the splash ad (SplashCache); coming back after the through-time shows the splash again. */
@RunWith(RobolectricTestRunner.class)
public class SplashCacheTest {
    private String params;

    @After
    public void tearDown() {
        TestParams.set(params);
    }

    private static void renew(Class<?> type) throws Exception {
        Field f = type.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void comingBackFromTheBackgroundShowsTheLoadedSplash() throws Exception {
        params = TestParams.set("{\"splash_config\": {\"through_time_limit\": 60000}}");
        renew(SplashCache.class);
        renew(LifecycleTracker.class);
        PrefStore.getInstance().setShowSplashTime(System.currentTimeMillis() - 120000);
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class).setup();
        page.userLeaving().pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        page.restart().start().resume();
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }
}
