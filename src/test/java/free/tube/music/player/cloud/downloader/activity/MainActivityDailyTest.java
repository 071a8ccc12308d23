package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.event.ShowFlag;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

/** The me tab's red tip stays off on the local calendar day of the first launch. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDailyTest {

    @Test
    public void redTipWaitsForTheDayAfterTheFirstLaunch() throws Exception {
        // A zone far from UTC tells local days from UTC days.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        PrefStore prefs = PrefStore.getInstance();
        prefs.setFirstLaunchTime(midnight.getTimeInMillis() + 60000);
        prefs.setShowedMeRedpoint(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object tab = main.findViewById(R.id.rbtn_main_tab_my);
        assertFalse("first launch earlier today", redTip(tab));

        prefs.setFirstLaunchTime(midnight.getTimeInMillis() - 60000);
        ShowFlag flag = new ShowFlag();
        flag.setShow(true);
        EventBus.getDefault().post(flag);
        assertTrue("first launch a minute before today", redTip(tab));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(null);
    }

    private static boolean redTip(Object tab) throws Exception {
        Field f = tab.getClass().getDeclaredField("redTipVisible");
        f.setAccessible(true);
        return f.getBoolean(tab);
    }
}
