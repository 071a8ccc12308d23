package free.tube.music.player.cloud.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.StartApp;
import free.tube.music.player.cloud.downloader.event.ShowFlag;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.DailyRecommendBean;
import free.tube.music.player.cloud.downloader.helper.ClientIdManager;
import free.tube.music.player.cloud.downloader.helper.KeywordLoader;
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
     * From the second day the app's start searches SoundCloud for the server's hot keywords and stores what they
     * found as the daily list, which the daily playlist lists and plays; without keywords, or with the search
     * failing, nothing is stored and the next start tries again.
     */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void dailyRecommendationsFromTheSecondDay() throws Exception {
        StubServer.start();
        StubServer.reset();
        PlayHost host = new PlayHost();
        host.openActivities = false;
        ReflectionHelpers.setStaticField(RecommendManager.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        PrefStore prefs = PrefStore.getInstance();
        // The install day, a day back, fetched the client id.
        prefs.setFirstLaunchTime(System.currentTimeMillis() - 24 * 3600 * 1000L);
        ClientIdManager.newInstance().getClientIdFromServer(app, true);
        for (int i = 0; i < 100 && prefs.getClientId().isEmpty(); i++) {
            Thread.sleep(50);
        }
        host.startServices();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, RecommendManager.getDailyRecommendBeanArrayList(app).size());
        assertEquals(0, prefs.getLastRequestDailyRecommendTime());

        final boolean[] stored = {false};
        KeywordLoader.getKeywordFromServer(app, new KeywordLoader.KeywordCallback() {
            public void onSuccess() {
                stored[0] = true;
            }

            public void onFailed() {
            }
        });
        for (int i = 0; i < 100 && !stored[0]; i++) {
            host.run(100);
        }
        long keywords = DaoSessionFactory.createDaoSession(app, false).getRecommendKeywordInfoDao().count();
        StubServer.setFailing("api.soundcloud.com", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 100 && searches() < keywords; i++) {
            host.run(100);
        }
        host.run(500);
        assertEquals(keywords, searches());
        assertEquals(0, RecommendManager.getDailyRecommendBeanArrayList(app).size());
        assertEquals(0, prefs.getLastRequestDailyRecommendTime());

        StubServer.setFailing("api.soundcloud.com", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 100 && prefs.getLastRequestDailyRecommendTime() == 0; i++) {
            host.run(100);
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

        OnlineMusicListDetailActivity daily = Robolectric.buildActivity(OnlineMusicListDetailActivity.class,
                new Intent(app, OnlineMusicListDetailActivity.class).putExtra("online_music_home_bean_type", 9))
                .setup().get();
        assertEquals("8", ((TextView) daily.findViewById(R.id.songs_num)).getText().toString());
        host.run(300);
        String stream = "https://music.api-host.example/stream/auroraGlow1.wav";
        StartApp.find(daily.getWindow().getDecorView(), "Morning Glow").performClick();
        for (int i = 0; i < 50 && !host.playing(stream); i++) {
            host.run(100);
        }
        assertTrue(host.playing(stream));
        host.destroy();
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
