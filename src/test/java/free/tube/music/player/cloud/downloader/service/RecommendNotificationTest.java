package free.tube.music.player.cloud.downloader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.common.sdk.base.tracking.SdkTestSupport;
import com.common.sdk.base.tracking.ServerConfig;
import com.common.sdk.base.tracking.TestParams;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.StartApp;
import free.tube.music.player.cloud.downloader.activity.LocalMusicActivity;
import free.tube.music.player.cloud.downloader.activity.MusicPlayDetailActivity;
import free.tube.music.player.cloud.downloader.activity.OnlineMusicListDetailActivity;
import free.tube.music.player.cloud.downloader.activity.RecommendWindowActivity;
import free.tube.music.player.cloud.downloader.activity.SplashActivity;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database2.DownloadMusicDbHelper;
import free.tube.music.player.cloud.downloader.helper.LifecycleTracker;
import free.tube.music.player.cloud.downloader.helper.RecommendWindow;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubserver.StubServer;

/**
 * The hourly alarms: the recommended playlist's notification and the recommend window, with the server's playlists;
 * the daily cards; the no-Wi-Fi nudge.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RecommendNotificationTest {
    private final TimeZone zone = TimeZone.getDefault();
    private PlayHost host;

    /** The system's part: without the overlay permission a window over other apps is refused. */
    @Implements(className = "android.view.WindowManagerImpl", isInAndroidSdk = false)
    public static class OverlayWindows extends ShadowWindowManagerImpl {
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            if (((WindowManager.LayoutParams) params).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    && !Settings.canDrawOverlays(RuntimeEnvironment.getApplication())) {
                throw new WindowManager.BadTokenException("permission denied for window type 2038");
            }
            super.addView(view, params);
        }
    }

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        if (host != null) {
            host.destroy();
        }
    }

    /** A zone where it is now hour:00-hour:59 of today's UTC date (so that two calls keep one day), at least 40 s before the hour ends. */
    private static void nowAt(int hour) throws InterruptedException {
        while (System.currentTimeMillis() % 3600000 > 3600000 - 40000) {
            Thread.sleep(1000);
        }
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 3600000, "at" + hour));
    }

    /** A new process at the given hour of a user who agreed to the terms: the app with the server's parameters, then its services as BaseActivity starts them. */
    private void startApp(int hour) throws Exception {
        host = new PlayHost();
        SdkTestSupport.freshProcess();
        RuntimeEnvironment.getApplication();
        SdkTestSupport.idleUntil("the server's parameters", () -> ServerConfig.getInstance().getInt("rwm_enable", 0) == 1);
        nowAt(hour);
        PrefStore.getInstance().setKeyLastUseAppTime(0);
        PrefStore.getInstance().setTermsServiceAgree(true);
        host.startServices();
    }

    /** MainService's two hourly alarms go off; the recommend window's songs come within 10 s. */
    private void fireAlarms() throws Exception {
        host.fireAlarms();
        for (int i = 0; i < 100 && TextUtils.isEmpty(PrefStore.getInstance().getRecommendPlaylistDetailWindowJson()); i++) {
            host.run(100);
        }
        host.run(500);
    }

    /** The splash that a start from outside the app shows on top: its ad is skipped, as the user would. */
    private void skipSplash() throws Exception {
        for (int i = 0; i < 100 && host.front() instanceof SplashActivity; i++) {
            for (int id : new int[]{R.id.layout_skip_countdown_root, R.id.fl_skip, R.id.fl_skip_2}) {
                View skip = host.front().findViewById(id);
                if (skip != null && skip.isShown()) {
                    skip.performClick();
                }
            }
            host.run(100);
        }
    }

    private <T extends Activity> T started(Class<T> cls) {
        for (int i = host.activities.size() - 1; i >= 0; i--) {
            if (cls.isInstance(host.activities.get(i).get())) {
                return cls.cast(host.activities.get(i).get());
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    @Test
    public void eveningAlarmNotifiesTheRecommendedPlaylist() throws Exception {
        // 18:00-18:59 is inside the daily notification's 17-21 window; the app was last opened over 18 hours ago.
        startApp(18);
        // Every second run in the window goes on: the first of them finds no stored playlists and fetches
        // them, the next posts the first playlist.
        for (int run = 1; run <= 4; run++) {
            fireAlarms();
        }
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(6);
        assertNotNull(notification);
        TextView title = notification.bigContentView.apply(context, null).findViewById(R.id.playlist_title_tv);
        assertEquals("Top Hits", title.getText().toString());

        // A tap opens the playlist with its songs from YouTube.
        notification.contentIntent.send();
        host.run(100);
        skipSplash();
        View playlist = started(OnlineMusicListDetailActivity.class).getWindow().getDecorView();
        for (int i = 0; i < 30 && !StartApp.texts(playlist, new ArrayList<String>()).contains("Aurora Lane - Morning Glow"); i++) {
            host.run(100);
        }
        List<String> texts = StartApp.texts(playlist, new ArrayList<String>());
        assertEquals("Top Hits", texts.get(0));
        assertTrue(texts.contains("Aurora Lane - Morning Glow"));
    }

    /**
     * The server schedules the day's playlist for 19:00. Unlocking then shows it over other apps, whose "View more" opens
     * the playlist; without the overlay permission it shows as a screen instead, whose "Play all" plays the first song.
     */
    @Test
    @Config(shadows = OverlayWindows.class)
    public void unlockingAtTheScheduledHourShowsTheRecommendWindow() throws Exception {
        startApp(18);
        fireAlarms();
        Context app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        host.run(500);
        assertFalse(RecommendWindow.isShowing);

        nowAt(19);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        for (int i = 0; i < 50 && !RecommendWindow.isShowing; i++) {
            host.run(100);
        }
        assertTrue(RecommendWindow.isShowing);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View window = windows.get(windows.size() - 1);
        String title = ((TextView) window.findViewById(R.id.playlist_title)).getText().toString();
        MusicInfo first = (MusicInfo) ((ListView) window.findViewById(R.id.wm_listview)).getAdapter().getItem(0);
        window.findViewById(R.id.view_more).performClick();
        host.run(1000);
        skipSplash();
        assertFalse(RecommendWindow.isShowing);
        List<String> texts = StartApp.texts(started(OnlineMusicListDetailActivity.class).getWindow().getDecorView(), new ArrayList<String>());
        assertEquals(title, texts.get(0));
        assertTrue(texts.contains(first.getTitle()));

        // The next day's show, without the overlay permission.
        ShadowSettings.setCanDrawOverlays(false);
        LifecycleTracker.getInstance().setLastShowRecommendPlaylistWindowTime(0);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        host.run(500);
        RecommendWindowActivity screen = started(RecommendWindowActivity.class);
        assertEquals(title, ((TextView) screen.findViewById(R.id.playlist_title)).getText().toString());
        screen.findViewById(R.id.play_all).performClick();
        host.run(1000);
        assertTrue(screen.isFinishing());
        assertEquals(first.getTitle(), ((TextView) started(MusicPlayDetailActivity.class).findViewById(R.id.title)).getText().toString());
    }

    /** With notifications off the alarm still fetches the window's songs once they are 12 hours old, and posts nothing. */
    @Test
    public void withNotificationsOffTheAlarmRefreshesTheSongsButNotifiesNothing() throws Exception {
        startApp(19);
        PrefStore prefs = PrefStore.getInstance();
        prefs.setNotification(false);
        fireAlarms();
        prefs.setRecommendPlaylistDetailWindowJson("");
        prefs.setRecommendPlaylistDetailJsonTime(System.currentTimeMillis() - 13 * 3600000L);
        for (int run = 0; run < 3; run++) {
            fireAlarms();
        }
        assertFalse(TextUtils.isEmpty(prefs.getRecommendPlaylistDetailWindowJson()));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    private static String text(Notification notification, int id) {
        return ((TextView) notification.contentView.apply(RuntimeEnvironment.getApplication(), null).findViewById(id)).getText().toString();
    }

    /** Good morning at 7; at 18 today's download, then the daily card, which puts the oldest away; none outlives an hour. */
    @Test
    public void atMostTwoCardsShowAndEachGoesAfterAnHour() throws Exception {
        startApp(7);
        fireAlarms();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.toolbar_daily_goodmorning), text(shadowOf(manager).getNotification(5), R.id.toolbar_daily_tv));
        DownloadMusicDbHelper.saveDownLoadMusic(app, new MusicInfo(-1, "Morning Glow", "Aurora Lane", "", "https://x/1", "", 3000, 0), "/dl/1.mp3", 1);
        DownloadMusicDbHelper.updateDownLoadMusicFinishType(app, 1);
        nowAt(18);
        fireAlarms();
        assertEquals(app.getString(R.string.toolbar_daily_download, 1), text(shadowOf(manager).getNotification(4), R.id.toolbar_daily_tv));
        assertNotNull(shadowOf(manager).getNotification(5));
        fireAlarms();
        assertEquals(app.getString(R.string.toolbar_daily_default), text(shadowOf(manager).getNotification(3), R.id.toolbar_daily_tv));
        assertNull(shadowOf(manager).getNotification(5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertNull(shadowOf(manager).getNotification(4));
        assertNull(shadowOf(manager).getNotification(3));
    }

    /** Wi-Fi lost with the app in the background: a nudge to play offline, at most twice a day (no gap set). */
    @Test
    public void losingWifiNudgesToPlayOfflineTwiceADay() throws Exception {
        startApp(12);
        TestParams.set(new JSONObject(ServerConfig.getInstance().getParamString()).put("ntf_nowf_gp", 0).toString());
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                false, NetworkInfo.State.DISCONNECTED);
        for (int loss = 1; loss <= 3; loss++) {
            manager.cancelAll();
            // The service takes one loss a second.
            Thread.sleep(1100);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, lost));
            host.run(500);
            Notification nudge = shadowOf(manager).getNotification(8);
            if (loss == 3) {
                assertNull(nudge);
            } else {
                assertEquals("No Wi-Fi. Tap to play your music offline.", text(nudge, R.id.tv_content));
                assertEquals(LocalMusicActivity.class.getName(), shadowOf(nudge.contentIntent).getSavedIntent().getComponent().getClassName());
            }
        }
    }
}
