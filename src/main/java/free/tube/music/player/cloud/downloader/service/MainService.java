/*
 * Background service that sets two hourly alarms pointing back at itself and acts on their intents
 * in onStartCommand. One alarm sends a once-a-day stats event and refreshes remote data: the
 * recommend playlist window, a key and a client id. The other refreshes lock-screen data and
 * decides whether to post the daily, morning or new-download notification. The service also
 * registers connectivity, screen-off and headset receivers, and its subscriber methods show or
 * dismiss headset and Wi-Fi notifications. Notification checks read and write timestamps in
 * PrefStore. When the tools bar notification exists, updateToolsbar is tried first, and remote
 * config can let that replace the regular notification.
 */
package free.tube.music.player.cloud.downloader.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;

import com.common.sdk.base.tracking.ChannelTracker;

import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.database.DownloadMusicRepository;
import free.tube.music.player.cloud.downloader.database.FavouriteMusicRepository;
import free.tube.music.player.cloud.downloader.database.MusicRecentPlayedQuery;
import free.tube.music.player.cloud.downloader.event.AvailableState;
import free.tube.music.player.cloud.downloader.event.BeanHolder;
import free.tube.music.player.cloud.downloader.event.CloseHeadSetEvent;
import free.tube.music.player.cloud.downloader.event.ConnectionState;
import free.tube.music.player.cloud.downloader.event.IndexValue;
import free.tube.music.player.cloud.downloader.event.IntValue;
import free.tube.music.player.cloud.downloader.event.ToolbarUpdateEvent;
import free.tube.music.player.cloud.downloader.event.WifiConnectedEvent;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.helper.LifecycleTracker;
import free.tube.music.player.cloud.downloader.helper.LockScreenManager;
import free.tube.music.player.cloud.downloader.helper.ClientIdManager;
import free.tube.music.player.cloud.downloader.helper.MusicToolsBarNotification;
import free.tube.music.player.cloud.downloader.helper.OnlineThemeLoader;
import free.tube.music.player.cloud.downloader.helper.PushToolsBarNotifier;
import free.tube.music.player.cloud.downloader.helper.RecommendManager;
import free.tube.music.player.cloud.downloader.helper.StatsHelper;
import free.tube.music.player.cloud.downloader.helper.ThemeManager;
import free.tube.music.player.cloud.downloader.helper.ToolbarNotifier;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.popup.HeadSetWindow;
import free.tube.music.player.cloud.downloader.youtube.KeyProvider;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.PlaylistLoader;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.receiver.HeadSetReceiver;
import free.tube.music.player.cloud.downloader.receiver.MainReceiver;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link android.app.Service} to periodically start a recommender job.
 */
public class MainService extends BaseService {

    public static int notifyId = 6324;
    private LockScreenManager recommendManager;
    private PrefStore settings;

    private MainReceiver mainReceiver;
    private HeadSetReceiver headSetReceiver;

    private PushToolsBarNotifier appMonitor;
    private ToolbarNotifier notificationHelper;
    /**
     * Time of the last handled Wi-Fi-unavailable event; TimeUtils.isLimited compares against it to
     * drop events that follow within 1000 ms.
     */
    private long lastWifiNotifyTime;

    // Recommender repeating task
    private AlarmManager repeatingAlarm;
    /**
     * Also the lock object for the REPEATING branch of onStartCommand, so setupAlarms must assign
     * it before any intent arrives.
     */
    private PendingIntent repeatingIntent;

    private AlarmManager recommendAlarm;
    /**
     * Lock object for the recommend branch of onStartCommand; setupAlarms assigns it as well.
     */
    private PendingIntent recommendIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs once per installed version code. If the stored theme id is not "0" and the stored
     * update version differs from the current version code, the theme is updated ten seconds later
     * and then the version is recorded, so later starts with the same version skip this. Any
     * exception, such as missing package info, is swallowed.
     */
    private void autoUpdateTheme(){
        try {
            //自动升级主题
            final int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if(!"0".equals(settings.getCurrentThemeId()) && versionCode != settings.getAutoUpdateThemeVersion()){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ThemeManager.getInstance(getApplication()).updateTheme();
                        settings.setAutoUpdateThemeVersion(versionCode);
                    }
                } , 10000);
            }
        } catch (Exception e){

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.e("RedTube", "MainService - onCreate");
        
        // settings must be set before setupAlarms and autoUpdateTheme run, and before any alarm
        // intent reaches onStartCommand, which reads it.
        settings = PrefStore.getInstance(this);
        setupAlarms();
        recommendManager = LockScreenManager.initInstance(this);
        registerReceivers();
        appMonitor = new PushToolsBarNotifier();
        appMonitor.onCreate(this);
        notificationHelper = new ToolbarNotifier();
        notificationHelper.onCreate(this);
        autoUpdateTheme();
        OnlineThemeLoader.getInstance(getApplication()).getAllPlayShowList(null);

            DateUtils.flurry(this, "service-start");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e("RedTube", "MainService - onDestroy");

        // Cancels the REPEATING alarm using the same PendingIntent it was set with.
        if (repeatingAlarm != null) {
            repeatingAlarm.cancel(repeatingIntent);
        }
        if(recommendManager!=null){
            recommendManager.unregister();
        }
        // mainReceiver is unregistered in unregisterReceivers, and headSetReceiver just below.
        unregisterReceivers();
        appMonitor.onDestroy();
        if(headSetReceiver!=null){
            unregisterReceiver(headSetReceiver);
        }

        if (notificationHelper != null) {
            notificationHelper.onDestroy();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCloseHeadSetWindow(CloseHeadSetEvent event){
        HeadSetWindow.getInstance().dismiss();
    }

    /**
     * On plug-in, the notification and floating window appear only when nothing is playing, every
     * activity is in the background and the headset setting is on. On unplug, both are always
     * removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHeadSet(ConnectionState state){
        if(state.isConnected()){
            DateUtils.flurry(this,"耳机插入");
            if(!MusicPlayStatusUtil.isMusicPlaying() && LifecycleTracker.getInstance().isAllBackground() && settings.getSettingHeadSet()){
                // The window is shown only if the notification was posted, and its dismiss
                // callback cancels the notification with id 7, so both disappear together.
                if(notificationHelper.showHeadSetNotification()){
                    HeadSetWindow.getInstance().addHeadSetCallBack(new HeadSetWindow.DismissCallback() {
                        @Override
                        public void onDismiss() {
                            if(notificationHelper!=null)
                                notificationHelper.cancelNotificationById(7);
                        }
                    }).show();
                }
            }
        }else{
            Logger.d("TAG_ACTIVE_TOOLSBAR", "耳机拔出消除");
            HeadSetWindow.getInstance().dismiss();
            notificationHelper.cancelNotificationById(7);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWiFiAvaiable(AvailableState state) {
        if (!state.isAvaiable()) {
            DateUtils.flurry(this,"网络不可用");
            if(TimeUtils.isLimited(lastWifiNotifyTime,1000))
                return;
            if (!settings.getNotification()) {
                Logger.d("TAG_ACTIVE_TOOLSBAR", "wifi--总开关限制");
                return;
            }
            lastWifiNotifyTime = System.currentTimeMillis();
            if (LifecycleTracker.getInstance().isAllBackground() && !MusicPlayStatusUtil.isMusicPlaying() && !TimeUtils.isSameToady(settings.getLastClickNotifNoWifiTime())) {
                notificationHelper.showWifiDisableNotification();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWifiConnected(WifiConnectedEvent event) {
        Logger.d("RedTube", "wifi connected");
        // Raises the tools bar on channel 1 only if it exists; updateToolsbar then applies that
        // channel's time zone and per-day count limits.
        if (MusicToolsBarNotification.isToolsbarExist(this)) {
            updateToolsbar(1);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // ChannelTracker is told of every start, even one with a null intent. A null intent or
        // action goes to the superclass without work. The two action cases match the alarm intents
        // built in setupAlarms.
        ChannelTracker.onServiceRestart();
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (action == null) {
            return super.onStartCommand(intent, 1, startId);
        }
        Logger.e("RedTube", "MainService - onStartCommand with " + action);
        switch (action) {
            case "free.tube.music.player.cloud.downloader.action.REPEATING":
                synchronized (repeatingIntent) {
                    //从后台服务发送统计数据
                    if(!TimeUtils.isSameToady(settings.getServerSendFlurryTime())){
                        settings.setServerSendFlurryTime(System.currentTimeMillis());
                        Map<String, String> map = new HashMap<>();
                        map.put("type", StatsHelper.getChInfoStr(this));
                        // Settings.canDrawOverlays exists only from API 23, so older versions
                        // report "true".
                        map.put("canOverDraw", Build.VERSION.SDK_INT >= 23 ? (Settings.canDrawOverlays(this) ? "true" : "false") : "true");
                        DateUtils.flurry(this, "MainServer", map);
                        // A second event is sent only for users whose initial version code is 25.
                        // The posted flag keeps it from being sent again.
                        if(!settings.isNewUserPosted() && settings.getInitVercode() == 25){
                            DateUtils.flurry(this, "MainServer-New", map);
                            settings.setNewUserPosted(true);
                        }
                    }
                    StatsHelper.updateFirstUserUsageInfo(this, false);

                    long lastGetTime = settings.getLastGetRecommendPlaylistWindowJsonTime();
                    // The playlist window is refetched once more than 24 hours (86,400,000 ms)
                    // have passed since the stored fetch time.
                    if(System.currentTimeMillis() - lastGetTime > 1 * 24 * 60 * 60 * 1000){
                        PlaylistLoader.getRecommendWindowPlaylistFromServer(this);
                    }
                    // The key and client id are requested on every hourly run, not once a day.
                    KeyProvider.getKeyFromNetwork();
                    ClientIdManager.newInstance().getClientIdFromServer(this, false);
                }
                break;

            case "action_recommend_notification_repeating":
                synchronized (recommendIntent) {
                    // More than twelve hours since the last detail JSON triggers a refresh. This
                    // check comes before the notification switch, so the data is refreshed even
                    // with notifications off.
                    if (System.currentTimeMillis() - PrefStore.getInstance().getRecommendPlaylistDetailJsonTime() > AlarmManager.INTERVAL_HALF_DAY){//相隔12h
                        LockScreenManager.requestWindowJson(this);
                    }
                    if(!settings.getNotification()){
                        return super.onStartCommand(intent, flags, startId);
                    }
                    // All three run on each recommend alarm, and each returns early outside its
                    // own hour window or limits.
                    showDailyNotification();
                    showGoodMorningNotification();
                    showDownloadNotification();
                }
                break;
        }

        return super.onStartCommand(intent, 1, startId);
    }


    /**
     * Counters that throttle the notification checks across alarm runs; they last only as long as
     * this service instance.
     */
    int dailyCounter = 0;
    int goodMorningCounter = 0;
    int downloadCounter = 0;

    //Notification逻辑
    private void showDailyNotification() {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 17 && hour < 21) {
            if (now - settings.getKeyLastUseAppTime() < 18 * 60 * 60 * 1000) {
                return;
            }

            Logger.d("RedTube","toolsbar come");
            if (MusicToolsBarNotification.isToolsbarExist(this)) {
                Logger.d("RedTube","toolsbar replace");
                updateToolsbar(0);
                if (RemoteConfig.getInstance().enableToolbarBlockNtf())
                    return;
            }

            dailyCounter++;
            if (dailyCounter < 2)
                return;
            dailyCounter = 0;
            if (!DateUtils.isSameDay(settings.getLastShowDailyNotificationTime()) || TimeUtils.diffDays(settings.getFirstLaunchTime(), System.currentTimeMillis()) <= 3) {
                settings.setLastShowDailyNotificationTime(System.currentTimeMillis());

                // type picks what the notification shows. It is -1 for a recommended playlist and
                // 1 to 3 from the recent-play and keyword checks below. It stays 0 when there are
                // at least three favourites.
                int type = 0;
                boolean recommendPlaylistTip = false;
                String recommendPlaylist = "";
                try {
                    // A missing, unparsable or empty stored array starts a fetch with no-op
                    // callbacks. The fetched list can only be used on a later run, so this run
                    // falls through to the database-based types.
                    String jsonString = settings.getRecommendPlaylistJson();
                    JSONArray recommendPlaylistJsonArray = new JSONArray(jsonString);
                    if (recommendPlaylistJsonArray.length() == 0) {
                        PlaylistLoader.getRecommendList(MainService.this, new PlaylistLoader.ResultCallback() {
                            @Override
                            public void onBack(String result) {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                    } else {
                        // Only the first stored playlist is used.
                        recommendPlaylist = recommendPlaylistJsonArray.get(0).toString();
                        recommendPlaylistTip = true;
                    }
                } catch (Exception e) {
                    PlaylistLoader.getRecommendList(MainService.this, new PlaylistLoader.ResultCallback() {
                        @Override
                        public void onBack(String result) {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

                boolean recomdAlbumNotiEnable = RemoteConfig.getInstance().enableRecomdPlistNoti();
                // The playlist route needs a stored playlist, API 15 or higher and the remote
                // switch; if any is missing, the other types are used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                        && recommendPlaylistTip && recomdAlbumNotiEnable) {


                    try {
                        // The parsed bean is posted on EventBus. If parsing fails, the BeanHolder
                        // is skipped but type is still set to -1, so IndexValue(-1) is posted
                        // anyway.
                        HomeBean bean = PlaylistLoader.objectToRecommendHomeBean(new JSONObject(recommendPlaylist));
                        Logger.d("toolsbarTag","发送通知");
                        EventBus.getDefault().post(new BeanHolder(bean));
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    type = -1;
                } else {
                    // Worked cases: 2 favourites and 5 recent plays give type 1. 2 favourites, 1
                    // recent play and stored keywords give 2. No keywords, or no DAO session,
                    // gives 3.
                    if (FavouriteMusicRepository.getMusicCountByCategory(this) < 3) {
                        if (MusicRecentPlayedQuery.getMusicCountByCategory(this) >= 3) {
                            type = 1;
                        } else {
                            // Get Keyword List from db
                            DaoSession daoSession = DaoSessionFactory.createDaoSession(this, true);
                            boolean isKeywordNotEmpty = daoSession != null && daoSession.getRecommendKeywordInfoDao().loadAll().size() != 0;

                            type = isKeywordNotEmpty ? 2 : 3;
                        }

                    }
                }

                // new notification
                EventBus.getDefault().post(new IndexValue(type));
            }
        }
    }

    //GoodMorning Notification
    private void showGoodMorningNotification() {
        goodMorningCounter++;
        if (goodMorningCounter < 1)
            return;
        goodMorningCounter = 0;
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 7 && hour < 9) {
            if (!DateUtils.isSameDay(settings.getKeyLastUseAppTime())) {
                //如果今天没打开app
                if(DateUtils.getDurationDay(settings.getLastShowGoodmorningNotificationTime()) < 3)
                    return;
                if (MusicToolsBarNotification.isToolsbarExist(this)) {
                    Logger.d("RedTube","toolsbar goodmorning");
                    // The tools bar is raised on channel 3. If remote config blocks the
                    // notification, the time is not saved, so the next hourly run inside the
                    // window tries again.
                    updateToolsbar(3);
                    if (RemoteConfig.getInstance().enableToolbarBlockNtf())
                        return;
                }
                settings.setLastShowGoodmorningNotificationTime(now);
                EventBus.getDefault().post(new IndexValue(5));
            }
        }

    }

    // 新歌提醒
    private void showDownloadNotification() {
        downloadCounter++;
        if (downloadCounter < 1)
            return;
        downloadCounter = 0;

        // Daily recommend data is refreshed whenever RecommendManager says it is due, before the
        // hour checks and on every call.
        if (RecommendManager.isRequestNewDailyData(this))
            RecommendManager.newInstance().startRecomend();

        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());
        int today = calendar.get(Calendar.DAY_OF_YEAR);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        Calendar fTiem = Calendar.getInstance();
        fTiem.setTimeInMillis(settings.getKeyLastShowDownloadTime());
        int lastDay = fTiem.get(Calendar.DAY_OF_YEAR);

        // Sent at most once per day of the year, between 17:00 and 20:59, and only if the app was
        // last used more than two hours ago.
        if (lastDay != today && hour >= 17 && hour < 21) {
            if (now - settings.getKeyLastUseAppTime() < 2 * 60 * 60 * 1000) {
                return;
            }
            // Only a non-zero count of today's downloads leads on; the count is carried in
            // IntValue.
            int count = (int) DownloadMusicRepository.getTodayDownloadMusicCount(MainService.this);
            if (count > 0) {
                if (MusicToolsBarNotification.isToolsbarExist(this)) {
                    Logger.d("RedTube","toolsbar download");
                    updateToolsbar(2);
                    if (RemoteConfig.getInstance().enableToolbarBlockNtf())
                        return;
                }
                settings.setKeyLastShowDownloadTime(now);
                EventBus.getDefault().post(new IntValue(count));
            }
        }
    }

    /**
     * mainReceiver is created once and reused, while a new headset receiver is made on each call.
     * Both are registered on this service's context and unregistered in onDestroy.
     */
    private void registerReceivers() {
        if (mainReceiver == null)
            mainReceiver = new MainReceiver();
        IntentFilter mainFilter = new IntentFilter();
        mainFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mainFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mainFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mainFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mainReceiver, mainFilter);


        headSetReceiver = new HeadSetReceiver();
        IntentFilter headSetFilter=new IntentFilter();
        headSetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headSetReceiver,headSetFilter);
    }

    private void unregisterReceivers() {
        if (mainReceiver != null)
            unregisterReceiver(mainReceiver);


    }

    /**
     * Setup the AlarmManager to periodically schedule tasks.
     */
    private void setupAlarms() {
        // Both alarms use ELAPSED_REALTIME starting now: the first delivery comes at once, then
        // roughly hourly, and they do not wake the device. Both PendingIntents use request code 0
        // but differ by action, so they stay separate.
        Intent repeatingIntent = new Intent("free.tube.music.player.cloud.downloader.action.REPEATING");
        repeatingIntent.setClass(getApplicationContext(), MainService.class);
        repeatingIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        this.repeatingIntent = PendingIntent.getService(this, 0, repeatingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        repeatingAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        repeatingAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), AlarmManager.INTERVAL_HOUR, this.repeatingIntent);

        Intent recommendIntent = new Intent("action_recommend_notification_repeating");
        recommendIntent.setClass(getApplicationContext(), MainService.class);
        recommendIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        this.recommendIntent = PendingIntent.getService(this, 0, recommendIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        recommendAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        recommendAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), AlarmManager.INTERVAL_HOUR, this.recommendIntent);
    }

    /**
     * channel names the caller: 0 daily, 1 Wi-Fi connected, 2 downloads, 3 good morning. Nothing
     * happens unless the time since the user closed the tools bar and the time since the last
     * raise both exceed their remote-config minute gaps. Channel 0 passes once per day. Channel 1
     * passes only inside the remote time zone and up to the remote daily count, where a negative
     * maximum means no limit. Channels 2 and 3 always pass.
     */
    public void updateToolsbar(int channel) {
        boolean sendEvent = false;
        String flurryPoint = "";
        if ((System.currentTimeMillis() - settings.getLastCloseToolsbarTime()) > (RemoteConfig.getInstance().getToolbarCloseNtfGapMinute() * 60 * 1000)
                && (System.currentTimeMillis() - settings.getLastUpdateToolsbarTime()) > (RemoteConfig.getInstance().getToolbarGapMinute() * 60 * 1000)) {
            switch (channel) {
                case 0:
                    if (!DateUtils.isSameDay(settings.getLastReplaceNotificationByToolsbarTime())) {
                        settings.setLastReplaceNotificationByToolsbarTime(System.currentTimeMillis());
                        sendEvent = true;
                        flurryPoint = "工具栏上提-wifi";
                        DateUtils.flurry(this, flurryPoint);
                    }
                    break;
                case 1:
                    if (RemoteConfig.getInstance().getToolbarWfUpTimeZone().isInTime(System.currentTimeMillis())) {
                        // Worked case: a stored count of 2 from today with a maximum of 3 becomes
                        // 3, which is saved and passes. The next call gives 4, which is over 3 and
                        // breaks without sending. A last raise time from an earlier day resets the
                        // count to 0 first.
                        int todayCount = settings.getUpdateToolsbarCount();
                        if (!DateUtils.isSameDay(settings.getLastUpdateToolsbarTime())) {
                            todayCount = 0;
                        }
                        todayCount++;
                        int maxCount = RemoteConfig.getInstance().getToolbarWfUpCount();
                        if (todayCount <= maxCount || maxCount < 0) {
                            settings.setUpdateToolsbarCount(todayCount);
                        } else {
                            break;
                        }
                        Logger.d("RedTube", "toolsbar update");
                        sendEvent = true;
                        flurryPoint = "工具栏上提-wifi";
                        DateUtils.flurry(this, flurryPoint);
                    }
                    break;
                case 2:
                    sendEvent = true;
                    flurryPoint = "工具栏上提-通知";
                    DateUtils.flurry(this, flurryPoint);
                    break;
                case 3:
                    sendEvent = true;
                    flurryPoint = "工具栏上提-通知";
                    DateUtils.flurry(this, flurryPoint);
                    break;
            }
            if (sendEvent) {
                // The saved time feeds both the gap check above and channel 1's same-day test.
                settings.setLastUpdateToolsbarTime(System.currentTimeMillis());
                EventBus.getDefault().post(new ToolbarUpdateEvent());
            }
        }
    }

}
