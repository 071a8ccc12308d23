package free.tube.music.player.cloud.downloader.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.common.sdk.base.tracking.TestParams;

import free.tube.music.player.cloud.downloader.activity.MainActivity;
import free.tube.music.player.cloud.downloader.activity.MusicPlayDetailActivity;
import free.tube.music.player.cloud.downloader.activity.NativeIntersActivity;
import free.tube.music.player.cloud.downloader.interstitial.AdScheduler;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main interstitial: checkCondition seen through tryShowMainAd (a show is queued only when it passes), then the
 * native and the classic show as the screens reach them.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    private static final long MIN = 60000L;
    private final long now = System.currentTimeMillis();
    private final PrefStore prefs = PrefStore.getInstance();
    private String params;

    /** From install on: at most 2 shows an hour and 3 a day, no gap between them, 10 min after a pop ad, 3 points. */
    private static String rules(String more) {
        String rule = "{\"0,end\": \"2,3,0,10,3\"}";
        return TestParams.set("{" + more + "\"inters_main_rule\": " + rule + ", \"inters_main_rookie_rule\": " + rule + "}");
    }

    @Before
    public void setUp() {
        params = rules("");
    }

    @After
    public void tearDown() {
        prefs.setNativeIntersClicked(false);
        TestParams.set(params);
    }

    /** The managers as a new process finds them in PrefStore. */
    private InterstitialAdManager manager(float point, long lastShow, int hourCount, int dayCount, long popShown, long searchPopShown)
            throws Exception {
        prefs.setFloat("intersan_point", point);
        prefs.setLong("intersan_last_showtime", lastShow);
        prefs.setInt("intersan_showcount_hour", hourCount);
        prefs.setInt("intersan_showcount_day", dayCount);
        prefs.setShowAdDialogTime(popShown);
        prefs.setSearchPopAdLastShowTime(searchPopShown);
        AdTests.renew(InterstitialAdManager.class, "sInstance");
        AdTests.renew(PopAdManager.class, "instance");
        AdTests.renew(SearchPopManager.class, "instance");
        return InterstitialAdManager.getInstance();
    }

    private static boolean showQueued(InterstitialAdManager manager) {
        manager.tryShowMainAd(null, false);
        return manager.isReady2TryShow();
    }

    @Test
    public void pointsFromSearchesDownloadsAndPlaysMustReachTheRule() throws Exception {
        InterstitialAdManager manager = manager(0.5f, 0, 0, 0, 0, 0);
        assertFalse(showQueued(manager));
        manager.recordPoint(2);
        assertFalse(showQueued(manager));
        manager.recordPoint(3);
        assertTrue(showQueued(manager));
    }

    @Test
    public void hourAndDayCapsCountOnlyThisHourAndDay() throws Exception {
        assertFalse(showQueued(manager(5, now, 2, 2, 0, 0)));
        assertFalse(showQueued(manager(5, now, 1, 3, 0, 0)));
        assertTrue(showQueued(manager(5, now, 1, 2, 0, 0)));
        assertTrue(showQueued(manager(5, now - 48 * 60 * MIN, 2, 3, 0, 0)));
    }

    @Test
    public void popAdsShownLatelyHoldItBack() throws Exception {
        assertFalse(showQueued(manager(5, 0, 0, 0, now - 5 * MIN, 0)));
        assertFalse(showQueued(manager(5, 0, 0, 0, 0, now - 5 * MIN)));
        assertTrue(showQueued(manager(5, 0, 0, 0, now - 15 * MIN, now - 15 * MIN)));
    }

    @Test
    public void aPlayReachingThePointsShowsTheNativeInterstitialWhenTheUserLeaves() throws Exception {
        manager(2, 0, 0, 0, 0, 0);
        MusicPlayDetailActivity player = Robolectric.buildActivity(MusicPlayDetailActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        player.onBackPressed();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent inters = shadowOf(home).getNextStartedActivity();
        assertEquals(NativeIntersActivity.class.getName(), inters.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(NativeIntersActivity.class, inters).setup().get().isFinishing());
        assertEquals(0, prefs.getFloat("intersan_point", -1), 0);
        assertEquals(1, prefs.getInt("intersan_showcount_day", 0));
    }

    @Test
    public void afterANativeClickWithNativeOffTheClassicInterstitialShows() throws Exception {
        rules("\"an_niters_enable\": 0, \"inters_main_pr\": {\"INTERS_L1\": 30}, ");
        prefs.setNativeIntersClicked(true);
        AdTests.renew(AdScheduler.class, "instance");
        manager(5, 0, 0, 0, 0, 0).tryLoadMainAd(RuntimeEnvironment.getApplication(), false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("launch_inters", true);
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, prefs.getFloat("intersan_point", -1), 0);
        assertEquals(1, prefs.getInt("intersan_showcount_day", 0));
    }
}
