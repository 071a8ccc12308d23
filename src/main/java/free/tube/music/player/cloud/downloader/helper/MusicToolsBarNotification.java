/*
 * Builds an ongoing music-control notification with a big and a small custom layout, each showing
 * the current track's title, artist and cover, plus buttons that send broadcast actions. onCreate
 * stores the context, marks the bar active, registers a receiver for those actions and subscribes
 * to EventBus; onDestroy undoes all of this and cancels the notification. disPlayMusicToolsBar
 * rebuilds both views for a track and puts the play service in the foreground with the result.
 * Play-state events rebuild the views with a new play button glyph and post again. Cover-image
 * callbacks post again whenever they fire, and every post uses one fixed notification id, so each
 * post replaces the last.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.event.StateInit;
import free.tube.music.player.cloud.downloader.event.ToolsBarCancelEvent;
import free.tube.music.player.cloud.downloader.music.PlayerManager;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.receiver.MusicToolsBarReceiver;
import free.tube.music.player.cloud.downloader.remote.ImageLoader;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.service.MusicPlayService;
import free.tube.music.player.cloud.downloader.view.FontIconView;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicToolsBarNotification {

    //按封面地址保存图片加载回调
    private final Map<String, Target> imageTargets = new HashMap<>();
    /**
     * Stays null until the first buildNotification call assigns it, which is why
     * cancelNotification checks it first.
     */
    private NotificationManager notificationManager;
    private Context context;
    private RemoteViews bigRemoteViews;
    private RemoteViews smallRemoteViews;
    private MusicToolsBarReceiver toolsBarReceiver;
    /**
     * Makes sure unregisterActionReceiver calls unregisterReceiver at most once for each
     * registration.
     */
    private boolean receiverRegistered = false;
    // True between onCreate and onDestroy; notifications are only posted while it is set.
    private boolean toolsBarActive = false;
    // Track last shown, used to rebind fresh views when only the play state changes.
    private MusicInfo currentMusicInfo;
    /**
     * When false, play-state events are ignored and postNotification does nothing, including for
     * cover callbacks that fire later; onCreate sets it back to true.
     */
    private boolean handleMusicCallback = true;


    /**
     * Removes the bar by the same fixed id used by notify, startForeground and isToolsbarExist;
     * any exception is logged and swallowed.
     */
    private void cancelNotification() {
        try {
            Logger.d("TAG_TOOLS_BAR", "取消ToolsBar");
            if (notificationManager != null) {
                notificationManager.cancel(78952);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When views already exist, both are rebuilt, the requested glyph replaces the one the init
     * methods chose from the current play status, covers are bound and loaded again for
     * currentMusicInfo, and the result is posted. When the bar was never built, it falls back to a
     * full display of PlayerManager's current track and service.
     */
    private void setPlayButtonIcon(int res) {
        if (bigRemoteViews != null) {
            // Fresh views each time, since every setter on a RemoteViews appends another action.
            initBigRemoteViews();
            initSmallRemoteViews();
            setIconView(bigRemoteViews, R.id.action_music_play, res);
            setIconView(smallRemoteViews, R.id.action_music_play, res);
            imageTargets.clear();
            // Clearing the targets before binding drops the callbacks for the discarded views. If
            // currentMusicInfo is null, both binds return early and the post shows the fresh views
            // without text or cover.
            bindBigSongInfo(currentMusicInfo);
            bindSmallSongInfo(currentMusicInfo);
            postNotification();
        } else {
            try {
                PlayerManager mediaUtil = PlayerManager.getInstance();
                disPlayMusicToolsBar(mediaUtil.getMusicPlayMessage()
                        .getCurrentPlayMusicInfo(), mediaUtil.getMusicPlayerServer());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the default content colour and toolbar icon size; only the close button uses the styled
     * variant with other values.
     */
    private void setIconView(RemoteViews remoteViews, int viewId, int resId) {
        setIconViewStyled(remoteViews, viewId, resId, R.color.txtContentDark,
                R.dimen.toolbar_icon_size);
    }

    /**
     * Draws the glyph from the string resource in the "icomoon" font into a bitmap through
     * FontIconView, so RemoteViews can show it as an image. The dimension is cut to whole pixels,
     * and the colour is read with the older getColor(int) call.
     */
    private void setIconViewStyled(RemoteViews remoteViews, int viewId, int resId, int
            colorRes, int sizeRes) {
        remoteViews.setImageViewBitmap(viewId, FontIconView.toBitmap(context,
                "icomoon", context.getString(resId), (int) context.getResources()
                .getDimension(sizeRes), context.getResources()
                .getColor(colorRes)));
    }


    /**
     * Does nothing if the track, the context or the big view is null. The artist view is hidden
     * when the name is null or empty. Each Target callback reads the bigRemoteViews field when it
     * fires, not the instance that existed at bind time, and then posts the notification.
     */
    private void bindBigSongInfo(final MusicInfo musicInfo) {
        if (null == musicInfo || null == context || null == bigRemoteViews) {
            return;
        }
        bigRemoteViews.setTextViewText(R.id.tv_title, musicInfo.getTitle());
        String artistName = musicInfo.getArtistName();
        if (artistName != null && !TextUtils.isEmpty(artistName))
        {
            bigRemoteViews.setViewVisibility(R.id.tv_artist, View.VISIBLE);
        } else {
            bigRemoteViews.setViewVisibility(R.id.tv_artist, View.GONE);
        }
        bigRemoteViews.setTextViewText(R.id.tv_artist, artistName);
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                bigRemoteViews.setImageViewBitmap(R.id.img_album, bitmap);
                postNotification();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                bigRemoteViews.setImageViewResource(R.id.img_album, R.drawable.music_default);
                postNotification();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                bigRemoteViews.setImageViewResource(R.id.img_album, R.drawable.music_default);
                postNotification();
            }
        };
        imageTargets.put(musicInfo.getAlbumUrl() + "big", target);
        // With a null or empty album URL no load starts; calling onBitmapFailed at once sets the
        // default cover and posts.
        if (!TextUtils.isEmpty(musicInfo.getAlbumUrl())) {
            ImageLoader.loadImage(context, musicInfo, R.drawable.music_default, imageTargets.get
                    (musicInfo.getAlbumUrl() + "big"));
        } else {
            // 设置default封面
            imageTargets.get(musicInfo.getAlbumUrl() + "big").onBitmapFailed(null);
        }
    }

    /**
     * stopForeground(true) also removes the notification, while false keeps it on screen after the
     * service leaves the foreground.
     */
    private void detachFromForeground(MusicPlayService playService, boolean removeTools) {
        if (playService != null) {
            playService.stopForeground(removeTools);
        }
    }

    /**
     * The flag is set before registering. The five actions match the broadcast intents built into
     * the button PendingIntents in the init methods.
     */
    private void registerActionReceiver() {
        receiverRegistered = true;
        toolsBarReceiver = new MusicToolsBarReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.music_cloud_play_or_pause_music");
        filter.addAction("com.music_cloud_pre_music");
        filter.addAction("com.music_cloud_next_music");
        filter.addAction("com.music_cloud_fav_music");
        filter.addAction("com.music_cloud_close");
        context.registerReceiver(toolsBarReceiver, filter);
    }

    /**
     * Mirrors bindBigSongInfo, but for the small layout, with its own "small" target key.
     */
    private void bindSmallSongInfo(final MusicInfo musicInfo) {
        if (null == musicInfo || null == context || null == smallRemoteViews) {
            return;
        }
        smallRemoteViews.setTextViewText(R.id.tv_title, musicInfo.getTitle());
        String artistName = musicInfo.getArtistName();
        if (artistName != null && !TextUtils.isEmpty(artistName))
        {
            smallRemoteViews.setViewVisibility(R.id.tv_artist, View.VISIBLE);
        } else {
            smallRemoteViews.setViewVisibility(R.id.tv_artist, View.GONE);
        }
        smallRemoteViews.setTextViewText(R.id.tv_artist, musicInfo.getArtistName());
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                smallRemoteViews.setImageViewBitmap(R.id.img_album, bitmap);
                postNotification();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                smallRemoteViews.setImageViewResource(R.id.img_album, R.drawable.music_default);
                postNotification();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                smallRemoteViews.setImageViewResource(R.id.img_album, R.drawable.music_default);
                postNotification();
            }
        };
        imageTargets.put(musicInfo.getAlbumUrl() + "small", target);
        if (!TextUtils.isEmpty(musicInfo.getAlbumUrl())) {
            ImageLoader.loadImage(context, musicInfo, R.drawable.music_default, imageTargets.get
                    (musicInfo.getAlbumUrl() + "small"));
        } else {
            // 设置default封面
            imageTargets.get(musicInfo.getAlbumUrl() + "small").onBitmapFailed(null);
        }
    }

    /**
     * The flag is cleared before the call, so a failed unregister is still not tried again;
     * exceptions are logged and swallowed.
     */
    private void unregisterActionReceiver() {
        try {
            if (receiverRegistered && null != toolsBarReceiver) {
                receiverRegistered = false;
                context.unregisterReceiver(toolsBarReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus throws when the same subscriber registers twice, so the check lets onCreate run
     * again without failing.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Guarded the same way, so onDestroy can run from both the cancel event and a direct call.
     */
    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Synchronized because cover callbacks, event handlers and the display path all post. A null
     * result from buildNotification, meaning a view is missing, skips the post, and exceptions are
     * swallowed.
     */
    private synchronized void postNotification() {
        // Nothing is posted once the bar is closed or torn down, so a late cover load cannot bring
        // the non-clearable bar back.
        if (!toolsBarActive || !handleMusicCallback) {
            return;
        }
        try {
            Notification notification = buildNotification();
            if (notification != null) {
                notificationManager.notify(78952, notification);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null until both views exist. On Android O and later, the builder's channel id "Music
     * play" must match the channel created here, at low importance; the channel is created again
     * on every build, and the system keeps a single channel for each id.
     */
    private Notification buildNotification() {
        Notification notification = null;
        if (null != bigRemoteViews && null != smallRemoteViews) {
            notificationManager = (NotificationManager) context.getSystemService(Context
                    .NOTIFICATION_SERVICE);
            NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(
                    context, "Music play");
            notificationCompatBuilder
                    .setWhen(System.currentTimeMillis())
                    //设置通知的优先级
                    .setPriority(Notification.PRIORITY_MAX)
                    .setOngoing(true)
                    .setCustomBigContentView(bigRemoteViews)
                    .setCustomContentView(smallRemoteViews)
                    .setSmallIcon(R.drawable.ic_tools_bar);
            //android 5.0以上可用
            if (Build.VERSION.SDK_INT >= 21) {
                notificationCompatBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }
            //Android 8创建通知渠道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        "Music play",
                        "Music play",
                        NotificationManager.IMPORTANCE_LOW);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            //取得最终的Notification对象
            notification = notificationCompatBuilder.build();
            //设置 notification 为 no-clearable 不可清除
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }
        return notification;
    }

    /**
     * Replaces the big view with a fresh one, using the big layout; without a context it returns
     * and keeps the old view. Each button gets a broadcast PendingIntent with its own request
     * code. Close uses code 7 in both layouts with the same action, so both layouts share one
     * PendingIntent, while play uses code 2 here and 6 in the small layout.
     */
    private void initBigRemoteViews() {
        if (context == null)
            return;
        bigRemoteViews = new RemoteViews(context.getPackageName(), R.layout
                .layout_music_tools_bar);
        /*点击通知打开播放详情页*/
        Intent toMain = ActivityNavigator.getMusicPlayDetailIntent(context, true);
        toMain.putExtra("NOTIFICATION_FLAG", "click_tools_bar");
        PendingIntent pendingIntentToMain = PendingIntent.getActivity(context,
                5, toMain, PendingIntent.FLAG_UPDATE_CURRENT);
        bigRemoteViews.setOnClickPendingIntent(R.id.notice, pendingIntentToMain);

        Intent intentPre = new Intent();
        intentPre.setAction("com.music_cloud_pre_music");
        PendingIntent pendingIntentPre = PendingIntent.getBroadcast(context,
                1, intentPre, PendingIntent.FLAG_UPDATE_CURRENT);
        bigRemoteViews.setOnClickPendingIntent(R.id.action_music_pre, pendingIntentPre);
        setIconView(bigRemoteViews, R.id.action_music_pre, R.string.icon_last2);

        Intent intentNext = new Intent();
        intentNext.setAction("com.music_cloud_next_music");
        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(context,
                3, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
        bigRemoteViews.setOnClickPendingIntent(R.id.action_music_next, pendingIntentNext);
        setIconView(bigRemoteViews, R.id.action_music_next, R.string.icon_next2);

        Intent intentPlay = new Intent();
        intentPlay.setAction("com.music_cloud_play_or_pause_music");
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(context,
                2, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT);
        bigRemoteViews.setOnClickPendingIntent(R.id.action_music_play, pendingIntentPlay);
        // The first glyph follows the current play status; setPlayButtonIcon overwrites it
        // straight after init when a state event arrives.
        if (MusicPlayStatusUtil.isMusicPlaying())
            setIconView(bigRemoteViews, R.id.action_music_play, R.string.icon_pause2);
        else
            setIconView(bigRemoteViews, R.id.action_music_play, R.string.icon_play2);

        Intent intentClose = new Intent();
        intentClose.setAction("com.music_cloud_close");
        PendingIntent pendingIntentClose = PendingIntent.getBroadcast(context,
                7, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);
        bigRemoteViews.setOnClickPendingIntent(R.id.action_close, pendingIntentClose);
        setIconViewStyled(bigRemoteViews, R.id.action_close, R.string
                .icon_big_fork, R.color.txtContentDark_50, R.dimen.dp24);
    }

    /**
     * Builds the small layout the same way as the big one, but without a previous button; unlike
     * the big view, play uses request code 6.
     */
    private void initSmallRemoteViews() {
        if (context == null)
            return;
        smallRemoteViews = new RemoteViews(context.getPackageName(), R.layout
                .layout_music_small_tools_bar);
        /*点击通知打开播放详情页*/
        Intent toMain = ActivityNavigator.getMusicPlayDetailIntent(context, true);
        toMain.putExtra("NOTIFICATION_FLAG", "click_tools_bar");
        PendingIntent pendingIntentToMain = PendingIntent.getActivity(context,
                5, toMain, PendingIntent.FLAG_UPDATE_CURRENT);
        smallRemoteViews.setOnClickPendingIntent(R.id.notice, pendingIntentToMain);

        Intent intentNext = new Intent();
        intentNext.setAction("com.music_cloud_next_music");
        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(context,
                3, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
        smallRemoteViews.setOnClickPendingIntent(R.id.action_music_next, pendingIntentNext);
        setIconView(smallRemoteViews, R.id.action_music_next, R.string.icon_next2);

        Intent intentPlay = new Intent();
        intentPlay.setAction("com.music_cloud_play_or_pause_music");
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(context,
                6, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT);
        smallRemoteViews.setOnClickPendingIntent(R.id.action_music_play, pendingIntentPlay);
        if (MusicPlayStatusUtil.isMusicPlaying())
            setIconView(smallRemoteViews, R.id.action_music_play, R.string.icon_pause2);
        else
            setIconView(smallRemoteViews, R.id.action_music_play, R.string.icon_play2);

        Intent intentClose = new Intent();
        intentClose.setAction("com.music_cloud_close");
        PendingIntent pendingIntentClose = PendingIntent.getBroadcast(context,
                7, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);
        smallRemoteViews.setOnClickPendingIntent(R.id.action_close, pendingIntentClose);
        setIconViewStyled(smallRemoteViews, R.id.action_close, R.string
                .icon_big_fork, R.color.txtContentDark_50, R.dimen.dp24);
    }

    /*************************************class method************************************/
    public static boolean isToolsbarExist(Context context) {
        // Below API 23 getActiveNotifications is not available, so the method returns false there
        // and on any exception; otherwise it looks for the fixed id among this app's active
        // notifications.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                StatusBarNotification[] sb =
                        notificationManager.getActiveNotifications();
                if (sb != null) {
                    Logger.d("onNotification", "" + sb.length);
                    for (StatusBarNotification ab : sb) {
                        if (ab.getId() == 78952) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * startForeground uses the same id as notify, so the service takes over the displayed bar and
     * does not add a second one. It is skipped when the views are missing, and exceptions are
     * ignored.
     */
    public void bindToolsBarToServer(MusicPlayService server) {
        if (server != null) {
            try {
                Notification notification = buildNotification();
                if (notification != null) {
                    server.startForeground(78952, notification);
                }
            } catch (Exception ignore) {
            }
        }
    }

    //显示ToolsBar，步骤：图片 -》设置监听 -》Build -》start
    public synchronized void disPlayMusicToolsBar(MusicInfo musicInfo, MusicPlayService
            playService) {
        // A null track skips the rebuild and only puts the existing notification in the foreground
        // again. Targets are cleared first so callbacks for the previous track are dropped, and
        // each init comes before its bind, since bind returns early on a null view.
        if (null != musicInfo) {
            currentMusicInfo = musicInfo;
            imageTargets.clear();
            // Fresh views for each track, since every setter on a RemoteViews appends an action.
            initBigRemoteViews();
            bindBigSongInfo(musicInfo);
            initSmallRemoteViews();
            bindSmallSongInfo(musicInfo);
        }
        bindToolsBarToServer(playService);
    }

    //从前台退下，再重新绑定到前台
    public synchronized void liftUpToolsBar() {
        // Removing the notification with stopForeground(true) and then starting the foreground
        // again makes the bar appear anew; nothing happens when there is no service.
        MusicPlayService musicPlayerServer = PlayerManager.getInstance().getMusicPlayerServer();
        if (musicPlayerServer != null) {
            detachFromForeground(musicPlayerServer, true);
            bindToolsBarToServer(musicPlayerServer);
        }
    }

    /*************************************Event****************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelMusicToolsBarEvent(ToolsBarCancelEvent event) {
        // A ToolsBarCancelEvent runs the full teardown on the main thread.
        onDestroy();
    }

    /**
     * Must run before any display call, because the init methods need the context and
     * postNotification needs the active flag.
     */
    public void onCreate(Context context) {
        this.context = context;
        toolsBarActive = true;
        setIsHandlerMusicCallback(true);
        registerActionReceiver();
        registerEventBus();
    }

    /**
     * Views, currentMusicInfo and the service's foreground state are left as they are; only the
     * flag, the receiver, the EventBus subscription and the posted notification are cleared.
     */
    public void onDestroy() {
        toolsBarActive = false;
        unregisterActionReceiver();
        unregisterEventBus();
        cancelNotification();
    }

    /**
     * Init events and states 0 and 3 set the pause glyph, states 1 and 2 set the play glyph, and
     * any other state leaves the bar unchanged. Each handled event rebuilds both views and starts
     * the cover loads again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayStateEvent(StateInit event) {
        if (!handleMusicCallback)
            return;
        if (event.isInit()) {
            setPlayButtonIcon(R.string.icon_pause2);
        } else {
            switch (event.getState()) {
                case 0:
                case 3: {
                    setPlayButtonIcon(R.string.icon_pause2);
                }
                break;
                case 1:
                case 2: {
                    setPlayButtonIcon(R.string.icon_play2);
                }
                break;
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Setting false also stops posts from cover callbacks that are still pending, not just from
     * state events.
     */
    public void setIsHandlerMusicCallback(boolean isHandler) {
        this.handleMusicCallback = isHandler;
    }
}
