package free.tube.music.player.cloud.downloader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubserver.StubServer;

/** The hourly recommend alarm in the evening window posts the server's first recommended playlist as a notification. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RecommendNotificationTest {

    @Test
    public void eveningAlarmNotifiesTheRecommendedPlaylist() throws Exception {
        StubServer.start();
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now 18:00-18:59, inside the daily notification's 17-21 window.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone(((18 - utcHour + 24) % 24) * 3600000, "evening"));
        try {
            // The app was last opened over 18 hours ago.
            PrefStore.getInstance().setKeyLastUseAppTime(0);
            Intent alarm = new Intent("action_recommend_notification_repeating");
            ServiceController<MainService> service = Robolectric.buildService(MainService.class, alarm).create();
            // Every second run in the window goes on: the first of them finds no stored playlists and fetches
            // them, the next posts the first playlist.
            for (int run = 1; run <= 4; run++) {
                service.startCommand(0, run);
                for (int i = 0; i < 100 && run == 2 && TextUtils.isEmpty(PrefStore.getInstance().getRecommendPlaylistJson()); i++) {
                    Thread.sleep(20);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();

            Context context = RuntimeEnvironment.getApplication();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = shadowOf(manager).getNotification(6);
            assertNotNull(notification);
            TextView title = notification.bigContentView.apply(context, null).findViewById(R.id.playlist_title_tv);
            assertEquals("Top Hits", title.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
