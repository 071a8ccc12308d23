package free.tube.music.player.cloud.downloader.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.common.sdk.base.tracking.TestParams;

import free.tube.music.player.cloud.downloader.activity.SplashActivity;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.TimeZone;

/** The splash ad's manual-close rule: at most N manual closes a day, and none while the install is younger than the limit. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdControllerTest {
    private static final long HOUR = 3600000L;

    private SplashAdController controller;

    @Test
    public void manualCloseWaitsForTheInstallAgeAndCountsPerDay() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).create().get();
        controller = new SplashAdController(activity, null);
        PrefStore prefs = PrefStore.getInstance();
        long now = System.currentTimeMillis();

        // Days are local calendar days: a zone far from UTC tells them from UTC days.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        config(24);
        prefs.setLong("KEY_RT_FIRST_INSTALL", now - HOUR);
        assertTrue("installed 1 h ago, limit 24 h: closes by itself", autoClose(0, 0));
        prefs.setLong("KEY_RT_FIRST_INSTALL", now - 25 * HOUR);
        assertFalse("installed 25 h ago: the user closes it", autoClose(0, 0));
        assertEquals(1, prefs.getInt("splash_last_manual_close_count", 0));

        // Unknown stored install time: the package's first install time stands in and is kept.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = now - HOUR;
        prefs.setLong("KEY_RT_FIRST_INSTALL", 0);
        assertTrue(autoClose(0, 0));
        assertEquals(now - HOUR, prefs.getRTFirstInstall());

        config(0);
        assertFalse("a limit of 0 hours never holds", autoClose(0, 0));

        // Two manual closes a day: today's two used up, yesterday's (just before midnight) not counted.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertTrue(autoClose(midnight.getTimeInMillis() + 60000, 2));
        assertFalse(autoClose(midnight.getTimeInMillis() - 60000, 2));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(null);
    }

    private boolean autoClose(long lastCloseTime, int lastCloseCount) throws Exception {
        PrefStore.getInstance().setLong("splash_last_manual_close_time", lastCloseTime);
        PrefStore.getInstance().setInt("splash_last_manual_close_count", lastCloseCount);
        Method m = SplashAdController.class.getDeclaredMethod("shouldAutoClose");
        m.setAccessible(true);
        return (Boolean) m.invoke(controller);
    }

    /** The server parameters the controller reads: two manual closes a day, after limitHours since install. */
    private static void config(int limitHours) throws Exception {
        JSONObject json = new JSONObject().put("splash_manuclose_count", 2).put("splash_manuclose_limit", limitHours);
        TestParams.set(json.toString());
    }
}
