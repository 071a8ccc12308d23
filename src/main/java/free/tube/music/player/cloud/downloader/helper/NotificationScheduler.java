/*
 * Posts notifications and, from API 24, tracks the shown ids in activeIds in posting order. When a
 * third is posted it cancels the oldest, and it cancels each one after an hour through
 * timeoutHandler messages whose what is the notification id. A registered ClickReceiver stops
 * tracking a notification that is clicked or cancelled. From API 26 the constructor also creates
 * the "Music Cloud" channel, and recycle unregisters the receiver.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class NotificationScheduler {

    private final Context context;

    private NotificationManager notificationManager;
    private ClickReceiver clickReceiver;

    private final boolean supportsScheduling;

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the scheduler,
     * which must have one. On timeout it cancels the notification and stops tracking it.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            if (notificationManager != null) {
                notificationManager.cancel(type);
                removeActiveId(type);
            }
        }
    };

    class ClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (supportsScheduling) {
                int type = intent.getIntExtra("type", -1);
                // A missing "type" extra reads as -1 and is ignored. Here only the timeout and
                // tracking are removed; the notification itself is not cancelled.
                if (type >= 0) {
                    timeoutHandler.removeMessages(type);
                    removeActiveId(type);
                }
            }
        }
    }

    final ArrayList<Integer> activeIds = new ArrayList<Integer>();

    private void removeActiveId(int id) {
        activeIds.remove(Integer.valueOf(id));
    }

    public void cancelNotification(final int type, final String from) {
        if (notificationManager != null) {
            notificationManager.cancel(type);
            if (supportsScheduling) {
                timeoutHandler.removeMessages(type);
                removeActiveId(type);
            }
        }
    }

    public void postNotify(final int id, Notification notification) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (supportsScheduling) {
            // Removing the id first makes a re-post move it to the end instead of counting it
            // twice. Example: with [1, 2] active, posting 3 cancels 1 and leaves [2, 3]; posting 1
            // again instead leaves [2, 1].
            activeIds.remove(Integer.valueOf(id));

            if (activeIds.size() >= 2) {
                int lastId = activeIds.get(0);
                cancelNotification(lastId, "MAX_" + 2);
            }

            activeIds.add(id);

            if (3600000L > 0L) {
                // The earlier timeout is dropped so that each post restarts the full hour of
                // 3,600,000 ms.
                timeoutHandler.removeMessages(id);
                timeoutHandler.sendEmptyMessageDelayed(id, 3600000L);
            }
        }

        notificationManager.notify(id, notification);
    }

    public NotificationScheduler(final Context context) {
        this.context = context;
        supportsScheduling = Build.VERSION.SDK_INT >= 24;

        if (supportsScheduling) {
            clickReceiver = new ClickReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.music_cloud.notification_clicked");
            intentFilter.addAction("com.music_cloud.notification_cancel");
            this.context.registerReceiver(clickReceiver, intentFilter);
        }

        if (Build.VERSION.SDK_INT >= 26) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel("Music Cloud", "Music Cloud", importance);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    public void recycle() {
        if (clickReceiver != null) {
            context.unregisterReceiver(clickReceiver);
        }
    }
}
