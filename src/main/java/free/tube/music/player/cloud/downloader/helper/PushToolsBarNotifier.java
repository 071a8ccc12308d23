/*
 * Posts the app's custom-layout notifications in response to EventBus events. An IntValue or
 * IndexValue event picks one of six fixed "tools bar" cards, and a BeanHolder event builds a
 * recommendation card whose three thumbnails load asynchronously. onCreate must run before any
 * event arrives, because it stores the context, registers the subscriber and creates the
 * NotificationScheduler that posts the cards; onDestroy unregisters and recycles that scheduler.
 * Tools bar cards are posted through the scheduler with their index as the id. Recommendation
 * cards go straight to NotificationManager under id 6 and are re-posted on every image callback,
 * so the expanded view fills in as pictures arrive.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.activity.SearchNewActivity;
import free.tube.music.player.cloud.downloader.activity.SoundCloudActivity;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.event.BeanHolder;
import free.tube.music.player.cloud.downloader.event.IndexValue;
import free.tube.music.player.cloud.downloader.event.IntValue;
import free.tube.music.player.cloud.downloader.remote.AnalyticsUtils;
import free.tube.music.player.cloud.downloader.remote.BadgeHelper;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.LanguageManager;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashSet;
import java.util.Set;

public class PushToolsBarNotifier {
    /**
     * Set in onCreate; showPushToolsBar calls it with no null check, so onCreate must come first.
     */
    private NotificationScheduler notificationHelper;
    /**
     * Stored by onCreate and used for every layout, string, intent and system service lookup
     * below.
     */
    private Context context;
    private PackageManager packageManager;
    // Holds image targets until their load finishes, since the image loader only keeps them weakly.
    private final Set<Target> recommendTargets = new HashSet<>();

    public void onCreate(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        // The check lets onCreate be called twice, because EventBus throws when the same
        // subscriber is registered a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        notificationHelper = new NotificationScheduler(this.context);
    }

    /**
     * Undoes the registration from onCreate so no more events reach the handlers; the null check
     * covers a call made without onCreate.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (notificationHelper != null) {
            notificationHelper.recycle();
        }
    }

    /**
     * Delivered on the main thread, so the image loads it starts are also issued from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BeanHolder beanHolder) {
        Logger.d("toolsbarTag", "收到通知");
        showRecommendNotification(beanHolder.bean);
    }


    /**
     * Builds the collapsed tools bar layout: the white variant on API 21 and up, the black one
     * below. The 14sp text size is converted to pixels and applied only above API 15, since
     * setTextViewTextSize needs API 16. The layout direction value 1 is right-to-left and 0 is
     * left-to-right.
     */
    private RemoteViews createToolsBarViews() {
        RemoteViews remoteViews;
        if (Build.VERSION.SDK_INT >= 21) {
            remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.push_tools_bar_white);
        } else {
            remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.push_tools_bar_black);
        }
        if (Build.VERSION.SDK_INT > 15) {
            remoteViews.setTextViewTextSize(R.id.toolbar_daily_tv, TypedValue.COMPLEX_UNIT_PX, DateUtils.sp2px(context, 14.0F));
        }
        remoteViews.setInt(R.id.ll_root,
                "setLayoutDirection",
                LanguageManager.isLayoutReverse(context) ? 1 : 0);
        return remoteViews;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntValue intValue) {
        // Every IntValue maps to the download card (index 4), and its value becomes the count in
        // that card's text.
        showPushToolsBar(4, intValue.value); //下载歌曲的，需要更新数量
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexValue indexValue) {
        // Passes -1 as the count, which only index 4 would put into its text.
        showPushToolsBar(indexValue.index, -1);
    }


    /**
     * //0-我喜欢的，1-最近播放，2-热词通知，3-默认，4-最近下载，5-早安
     */
    public void showPushToolsBar(int index, int count) {
        // Uses the "Music Cloud" channel id; this method never creates that channel itself, and in
        // this class only updateBigToolsBar creates it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "Music Cloud");

        RemoteViews remoteViews = createToolsBarViews();

        Intent intent;
        PendingIntent pIntent = null;
        String content = "";
        String notify_flag = "";
        boolean canShow = false;
        // Every case sets canShow, so only an index outside 0 to 5 falls through and returns
        // without posting. Each case uses the index as the PendingIntent request code, so cards
        // keep separate intents, and FLAG_CANCEL_CURRENT replaces an earlier intent for the same
        // index so its extras are fresh.
        switch (index) {
            case 0:
                canShow = true;
                notify_flag = "show_notification_favorite";
                content = context.getString(R.string.toolbar_daily_favorite);
                // 通知栏-我的最爱
                intent = ActivityNavigator.getMusicListDetailActivityByPlayListFromPushToolsBar(context, index);
                pIntent = PendingIntent.getActivity(context, index, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case 1:
                canShow = true;
                notify_flag = "show_notification_recently_played";
                // 通知栏-最近歌曲-播放
                content = context.getString(R.string.toolbar_daily_recently_played);
                intent = ActivityNavigator.getMusicListDetailActivityByPlayListFromPushToolsBar(context, index);
                pIntent = PendingIntent.getActivity(context, index, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case 2:

                notify_flag = "show_notification_hot_keyword";
                content = context.getString(R.string.toolbar_daily_hot_key);
                // A remote config switch chooses which search screen the hot-keyword card opens.
                if (RemoteConfig.getInstance().isSearchMB()) {
                    intent = new Intent(context, SearchNewActivity.class);
                } else {
                    intent = new Intent(context, SoundCloudActivity.class);
                }
                intent.putExtra("enter_tools_bar", true);
                intent.putExtra("NOTIFICATION_FLAG", "click_notification_hot_keyword");
                // CLEAR_TOP reuses an existing instance of the target activity and closes the
                // activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pIntent = PendingIntent.getActivity(context, index, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                canShow = true;
                break;
            case 3:
                canShow = true;
                notify_flag = "show_notification_listen_music";
                // 通知栏-默认卡片-听歌页
                content = context.getString(R.string.toolbar_daily_default);
                intent = ActivityNavigator.getMainIntentFromToolsbar(context, index);
                intent.putExtra("NOTIFICATION_FLAG", "click_notification_listen_music");
                pIntent = PendingIntent.getActivity(context, index, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case 4:
                notify_flag = "show_notification_download_music";
                canShow = true;
                // The count is formatted into the string; an IntValue of 3 gives the download text
                // with 3 filled in.
                content = context.getString(R.string.toolbar_daily_download, count);
                // 通知栏-最近下载歌曲
                intent = ActivityNavigator.getMusicListDetailActivityByPlayListFromPushToolsBar(context, index);
                pIntent = PendingIntent.getActivity(context, index, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case 5:
                notify_flag = "show_notification_goodmorning";
                content = context.getString(R.string.toolbar_daily_goodmorning);
                intent = ActivityNavigator.getMainIntentFromToolsbar(context, index);
                intent.putExtra("NOTIFICATION_FLAG", "click_notification_goodmorning");
                pIntent = PendingIntent.getActivity(context, index, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                canShow = true;
                break;
        }
        if (!canShow) {
            return;
        }
        // Analytics is sent only after the canShow check, so unknown indexes are never counted as
        // shown.
        AnalyticsUtils.postShowNotifyCation(context, notify_flag);
        remoteViews.setTextViewText(R.id.toolbar_daily_tv, content);
        builder.setContent(remoteViews)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.icon_toolbar)
                .setWhen(System.currentTimeMillis())
                .setGroup("redtube_music.notify")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pIntent);
        Notification notification = builder.build();
        // The notification id is the index, so a new card with the same index replaces the old
        // one; two IntValue events leave a single download card showing the latest count.
        notificationHelper.postNotify(index, notification);
        // Sets the badge to 1 rather than incrementing it, whatever number of cards is posted.
        BadgeHelper.setBadgeCount(context, 1);
    }


    private void showRecommendNotification(HomeBean homeBean) {
        // Analytics and the badge are updated before any image has loaded.
        AnalyticsUtils.postShowNotifyCation(context, "show_notification_recommend");
        BadgeHelper.setBadgeCount(context, 1);
        //推荐页通知
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.layout_recommend_notification);
        // Removes the "Spotlight On:" prefix from the title wherever it appears.
        remoteViews.setTextViewText(R.id.playlist_title_tv, homeBean.getTitle().replace("Spotlight On:", ""));
        remoteViews.setTextViewText(R.id.music_count, homeBean.getMusicCount() + "");

        // With one or two sources, the first image fills all three slots. With an empty list, no
        // load starts and the slots keep the layout's own images.
        if (homeBean.getSrc().size() >= 3) {
            setRecommendNotificationImg(remoteViews, R.id.recommend_img1, homeBean.getSrc().get(0).getSrc_big(), homeBean);
            setRecommendNotificationImg(remoteViews, R.id.recommend_img2, homeBean.getSrc().get(1).getSrc_big(), homeBean);
            setRecommendNotificationImg(remoteViews, R.id.recommend_img3, homeBean.getSrc().get(2).getSrc_big(), homeBean);
        } else if (homeBean.getSrc().size() >= 1) {
            setRecommendNotificationImg(remoteViews, R.id.recommend_img1, homeBean.getSrc().get(0).getSrc_big(), homeBean);
            setRecommendNotificationImg(remoteViews, R.id.recommend_img2, homeBean.getSrc().get(0).getSrc_big(), homeBean);
            setRecommendNotificationImg(remoteViews, R.id.recommend_img3, homeBean.getSrc().get(0).getSrc_big(), homeBean);
        }
        // Posts at once so the card appears before any image arrives; each image callback then
        // posts it again.
        updateBigToolsBar(remoteViews, homeBean);
    }

    /**
     * All three targets write into the same RemoteViews and each re-posts the notification under
     * id 6, so the last callback decides what stays shown. onPrepareLoad adds the target to
     * recommendTargets, and load or failure removes it, keeping it reachable only while the load
     * is pending.
     */
    public void setRecommendNotificationImg(final RemoteViews views, final int imageId, String imgUrl, HomeBean homeBean) {
        Picasso.with(this.context)
                .load(imgUrl)
                .placeholder(R.drawable.music_default)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Dropping the reference first lets the target be collected once this
                        // callback returns.
                        recommendTargets.remove(this);
                        views.setImageViewBitmap(imageId, bitmap);
                        updateBigToolsBar(views, homeBean);
                        Logger.d("notification_tag", "loaded");
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        recommendTargets.remove(this);
                        // On failure the slot falls back to the same default image as the
                        // placeholder.
                        views.setImageViewResource(imageId, R.drawable.music_default);
                        updateBigToolsBar(views, homeBean);
                        Logger.d("notification_tag", "load failed");
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        recommendTargets.add(this);
                        views.setImageViewResource(imageId, R.drawable.music_default);
                        updateBigToolsBar(views, homeBean);
                    }
                });
    }


    /**
     * The passed views become the expanded content, and a fresh small layout is built on each call
     * for the collapsed content. A null homeBean posts nothing.
     */
    public void updateBigToolsBar(RemoteViews views, HomeBean homeBean) {
        if (homeBean != null) {
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.layout_recommend_small_notification);
            if (Build.VERSION.SDK_INT > 15) {
                remoteViews.setTextViewTextSize(R.id.toolbar_daily_tv, TypedValue.COMPLEX_UNIT_PX, DateUtils.sp2px(context, 14.0F));
            }
            remoteViews.setInt(R.id.ll_root,
                    "setLayoutDirection",
                    LanguageManager.isLayoutReverse(context) ? 1 : 0);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                    "Music Cloud");

            Intent intent = ActivityNavigator.getOnlineMusicListDetailActivityIntent(context, homeBean, true);
            intent.putExtra("NOTIFICATION_FLAG", "click_notification_recommend");
            // Request code 6 and notification id 6 lie outside the tools bar indexes 0 to 5, so
            // the recommendation card never replaces one of those cards or their intents.
            PendingIntent pIntent = PendingIntent.getActivity(context, 6, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setGroup("redtube_music.notify")
                    .setContent(remoteViews)
                    .setCustomBigContentView(views)
                    .setContentIntent(pIntent)
                    .setSmallIcon(R.drawable.ic_tools_bar);
            // Creating a channel whose id already exists does not change its importance. On API 26
            // and up the channel's LOW importance applies instead of the builder's PRIORITY_MAX.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("Music Cloud", "Music Cloud",
                        NotificationManager.IMPORTANCE_LOW);
                if (manager != null) {
                    manager.createNotificationChannel(notificationChannel);
                }
            }
            // Reuses id 6, so each call updates the same recommendation notification rather than
            // adding a new one.
            manager.notify(6, builder.build());
        }
    }

}
