/*
 * Shows two custom-layout notifications: a headset prompt with id 7 and a Wi-Fi-unavailable prompt
 * with id 8. Each is limited by a daily show count and by a minimum gap since its last show, both
 * kept in PrefStore, with limits taken from RemoteConfig. onCreate must run before any other
 * method, since it sets the context, settings, notification manager and config that every method
 * uses. onDestroy cancels both ids.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.database.DownloadMusicRepository;
import free.tube.music.player.cloud.downloader.remote.AnalyticsUtils;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Represents class with all toolbar notifier actions
 */

public class ToolbarNotifier {
    private Context context;
    private PrefStore settings;
    private NotificationManager notificationManager;
    private RemoteConfig configManager;

    /**
     * Builds RemoteViews from layout_active_notification for this app's package and sets its one
     * text view.
     */
    private RemoteViews createNotificationViews(String text) {
        final RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.layout_active_notification);

        remoteView.setTextViewText(R.id.tv_content, text);

        return remoteView;
    }

    /**
     * Only ids 7 and 8 are cancelled; the app's other notifications stay.
     */
    private void cancelAll() {
        if (notificationManager != null) {
            notificationManager.cancel(7);
            notificationManager.cancel(8);
        }
    }

    /**
     * Builds an auto-cancelling notification on the "Music Cloud" channel with the given views and
     * tap intent. From API 26 the channel is created before posting, so the channel id the builder
     * uses exists. notificationManager must already be set by onCreate.
     */
    private void showNotification(RemoteViews rv, PendingIntent intent, int notifyId) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Music Cloud");
        builder.setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setContent(rv)
                .setContentIntent(intent)
                .setSmallIcon(R.drawable.ic_tools_bar);


        if (Build.VERSION.SDK_INT >= 26) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel("Music Cloud", "Music Cloud", importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        Notification notification = builder.build();

        notificationManager.notify(notifyId, notification);
    }

    /**
     * Always returns true, so callers treat every call that does not throw as shown.
     */
    private boolean showNotificationWithText(String text, PendingIntent intent, int notifyId) {
        RemoteViews remoteViews = createNotificationViews(text);
        showNotification(remoteViews, intent, notifyId);
        return true;
    }

    public void cancelNotificationById(int notifyId) {
        if (notificationManager != null) {
            notificationManager.cancel(notifyId);
        }
    }

    public void onCreate(Context context) {
        this.context = context;

        this.settings = PrefStore.getInstance(context);

        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        this.configManager = RemoteConfig.getInstance();

    }

    public void onDestroy() {
        cancelAll();
    }

    public boolean showHeadSetNotification() {
        boolean showed = false;
        int limitCount = 0;
        // The count restarts at 0 on the first call of a new day, judged by the last show time,
        // and the reset is also written to settings.
        if (!TimeUtils.isSameToady(settings.getNotifHeadSetLastShowTime())) {
            settings.setNotifHeadSetShowTimes(0);
        } else {
            limitCount = settings.getNotifHeadSetShowTimes();
        }

        // A server maximum of -1 means there is no daily limit. Otherwise, with a maximum of 3 for
        // example, the first three shows of the day are allowed and the fourth call is refused.
        int serverMaxCount = configManager.getNtfHeadsetCount();
        if (serverMaxCount == -1 || limitCount < serverMaxCount) {
            // The gap is converted to long before multiplying so that large minute values do not
            // overflow int; 30 minutes gives 1,800,000 ms.
            if (!TimeUtils.isLimited(settings.getNotifHeadSetLastShowTime(), (long) configManager.getNtfHeadsetGapMinute() * 60 * 1000)) {

                Intent intent = ActivityNavigator.getMainIntentFromToolsbar(context, 7);
                intent.putExtra("NOTIFICATION_FLAG", "click_notification_head_set");
                // Request code 7 matches the notification id, which keeps this PendingIntent apart
                // from the Wi-Fi one. FLAG_UPDATE_CURRENT replaces its extras on each show.
                PendingIntent pendingIntet = PendingIntent.getActivity(context, 7, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                showNotificationWithText(context.getResources().getString(R.string.notif_head_set_content), pendingIntet, 7);
                showed = true;

                // Count and time are saved only after posting; they feed the daily and gap checks
                // above on the next call.
                settings.setNotifHeadSetShowTimes(limitCount + 1);
                settings.setNotifHeadSetLastShowTime(System.currentTimeMillis());
                AnalyticsUtils.postShowNotifyCation(context, "show_notification_head_set");
            } else {
                Logger.d("TAG_ACTIVE_TOOLSBAR", "耳机--弹出时间间隔限制");
            }
        } else {
            Logger.d("TAG_ACTIVE_TOOLSBAR", "耳机--次数限制");
        }
        return showed;
    }

    @SuppressLint("CheckResult")
    public void showWifiDisableNotification() {
        int limitCount = 0;
        if (!TimeUtils.isSameToady(settings.getWiFiNotAvaiableLastTime())) {
            settings.setWiFiNotAvaiableTimes(0);
        } else {
            limitCount = settings.getWiFiNotAvaiableTimes();
        }

        // The daily cap here is fixed at two; only the gap comes from RemoteConfig.
        if (limitCount < 2) {
            if (!TimeUtils.isLimited(settings.getWiFiNotAvaiableLastTime(), (long) configManager.getNtfNoWifiGapMinute() * 60 * 1000)) {
                // The download count is read on an io thread, and the trampoline scheduler runs
                // the inner query on that same thread. The result then moves to the main thread,
                // where the notification is built. An error in the query emits nothing, so no
                // notification is shown.
                Observable.create(new ObservableOnSubscribe<Long>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Long> emitter) throws Exception {
                        DownloadMusicRepository.getDownloadMusicCountAsync(context)
                                .subscribeOn(Schedulers.trampoline())
                                .observeOn(Schedulers.trampoline())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        emitter.onNext(aLong);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                    }
                                });
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                Intent intent;
                                // When there are downloaded tracks and RemoteConfig allows
                                // downloading, a tap opens the download manager; otherwise it
                                // opens local music.
                                if (aLong > 0 && RemoteConfig.getInstance().isCanDownload()) {
                                    intent = ActivityNavigator.getDownloadManagerIntentFromToolsbar(context, 8);
                                } else {
                                    intent = ActivityNavigator.getLocalMusicIntentFromToolsbar(context, 8);
                                }
                                intent.putExtra("NOTIFICATION_FLAG", "click_notification_wifi_not_available");
                                PendingIntent pendingIntent = PendingIntent.getActivity(context, 8, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                boolean showed = showNotificationWithText(context.getResources().getString(R.string.notif_wifi_not_avaiable_content), pendingIntent, 8);
                                if (showed) {
                                    // The count is read from settings again here. After a day
                                    // change it was reset to 0 above, so the first show of a day
                                    // stores 1.
                                    int showednumber = settings.getWiFiNotAvaiableTimes();
                                    settings.setWiFiNotAvaiableTimes(showednumber + 1);
                                    settings.setWiFiNotAvaiableLastTime(System.currentTimeMillis());
                                    AnalyticsUtils.postShowNotifyCation(context, "show_notification_wifi_not_available");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
            } else {
                Logger.d("TAG_ACTIVE_TOOLSBAR", "wifi--弹出时间间隔限制");
            }
        } else {
            Logger.d("TAG_ACTIVE_TOOLSBAR", "wifi--弹出次数限制");
        }

    }
}
