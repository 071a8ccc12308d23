package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.StartApp;
import free.tube.music.player.cloud.downloader.event.ShowFlag;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.DailyRecommendBean;
import free.tube.music.player.cloud.downloader.helper.RecommendManager;
import free.tube.music.player.cloud.downloader.service.PlayHost;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import stubserver.StubServer;

/** The me tab's red tip stays off on the local calendar day of the first launch; the daily recommendations from the second day on. */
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

    /**
     * From the start on a later day: opening search stores the server's hot keywords, and the next start searches
     * SoundCloud for each with the server's client id and stores what they found as the daily list; with the search
     * failing nothing is stored and the next start tries again. The Online tab's daily card lists and plays them.
     */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void dailyRecommendationsFromTheSecondDay() throws Exception {
        StubServer.start();
        StubServer.reset();
        ReflectionHelpers.setStaticField(RecommendManager.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        PrefStore.getInstance().setFirstLaunchTime(System.currentTimeMillis() - 24 * 3600 * 1000L);
        Activity main = StartApp.agree(StartApp.launch());
        main.findViewById(R.id.search_sound_cloud).performClick();
        long keywords = 0;
        for (int i = 0; i < 100 && keywords == 0; i++) {
            StartApp.follow(100);
            keywords = DaoSessionFactory.createDaoSession(app, false).getRecommendKeywordInfoDao().count();
        }
        assertEquals(0, RecommendManager.getDailyRecommendBeanArrayList(app).size());
        StubServer.setFailing("api.soundcloud.com", true);
        startAgain();
        for (int i = 0; i < 100 && searches() < keywords; i++) {
            StartApp.follow(100);
        }
        StartApp.follow(500);
        assertEquals(keywords, searches());
        assertEquals(0, RecommendManager.getDailyRecommendBeanArrayList(app).size());
        assertEquals(0, PrefStore.getInstance().getLastRequestDailyRecommendTime());

        StubServer.setFailing("api.soundcloud.com", false);
        main = startAgain();
        for (int i = 0; i < 100 && PrefStore.getInstance().getLastRequestDailyRecommendTime() == 0; i++) {
            StartApp.follow(100);
        }
        List<DailyRecommendBean> rows = RecommendManager.getDailyRecommendBeanArrayList(app);
        List<String> titles = new ArrayList<>();
        for (DailyRecommendBean row : rows) {
            titles.add(row.getOrig_title());
        }
        // The artists first, then the songs by plays: every song once, matched by each keyword that found it.
        assertEquals(Arrays.asList("Morning Glow", "Paper Boats", "Open Window", "City Lights", "Long Way Home", "Interlude",
                "Neon Skyline", "Neon Skyline (Karaoke)"), titles);
        DailyRecommendBean karaoke = rows.get(7);
        assertEquals(Arrays.asList("310008", "Nova Ray", 264000L, 48044L, 12L, 3, "Nova Ray"), Arrays.asList(karaoke.getTrack_id(),
                karaoke.getUser_name(), karaoke.getDuration(), karaoke.getContent_size(), karaoke.getLikes_count(),
                karaoke.getMatch_count(), karaoke.getFrom_keyword()));
        assertEquals(1, rows.get(5).getMatch_count());

        Activity daily = openDailyCard(main);
        assertEquals("8", ((TextView) daily.findViewById(R.id.songs_num)).getText().toString());
        String stream = "https://music.api-host.example/stream/auroraGlow1.wav";
        StartApp.find(daily.getWindow().getDecorView(), "Morning Glow").performClick();
        for (int i = 0; i < 50 && !StartApp.host.playing(stream); i++) {
            StartApp.follow(100);
        }
        assertTrue(StartApp.host.playing(stream));
        StartApp.host.destroy();
    }

    /** On the install day the Online tab's daily card lists the server's day list ("-1"), all of its songs. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void dailyCardListsTheServersListOnTheInstallDay() throws Exception {
        StubServer.start();
        Activity daily = openDailyCard(StartApp.agree(StartApp.launch()));
        assertEquals("8", ((TextView) daily.findViewById(R.id.songs_num)).getText().toString());
        StartApp.host.destroy();
    }

    /** The user leaves the app and the launcher starts it again, in the same process; a splash ad is skipped. */
    private static Activity startAgain() throws Exception {
        for (ActivityController<?> c : StartApp.host.activities) {
            if (PlayHost.live(c.get())) {
                c.get().finish();
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity front = StartApp.follow(5000);
        for (int i = 0; i < 100 && !(front instanceof MainActivity); i++) {
            front = StartApp.press(StartApp.follow(100), R.id.layout_skip_countdown_root, 100);
        }
        return front;
    }

    private static Activity openDailyCard(Activity main) throws Exception {
        StartApp.find(main.getWindow().getDecorView(), "Daily Mix").performClick();
        Activity daily = StartApp.follow(2000);
        assertEquals(OnlineMusicListDetailActivity.class, daily.getClass());
        return daily;
    }

    private static long searches() {
        return StubServer.requests().stream().filter(r -> r.url.contains("api.soundcloud.com/tracks?")).count();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(null);
        StubServer.reset();
    }

    private static boolean redTip(Object tab) throws Exception {
        Field f = tab.getClass().getDeclaredField("redTipVisible");
        f.setAccessible(true);
        return f.getBoolean(tab);
    }
}
