/*
 * Base screen that every activity in the app extends, tying each screen's lifecycle to background
 * services, Flurry analytics, splash-ad scheduling and notification-click tracking. onCreate
 * starts the services, applies scale and language settings, may redirect to the splash screen, and
 * registers the activity with LifecycleTracker; onDestroy removes it. onResume and onStop update
 * the stopped and userLeaved flags that LifecycleState exposes. They also use LifecycleTracker's
 * whole-app background state to decide when to preload and when to show a splash ad. Subclasses
 * tune the behaviour by overriding the protected boolean and name hooks, and can receive EventBus
 * events after calling registerEvent.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.common.sdk.base.tracking.ChannelTracker;
import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.interstitial.InterstitialAdBase;
import free.tube.music.player.cloud.downloader.callback.LifecycleState;
import free.tube.music.player.cloud.downloader.event.CloseHeadSetEvent;
import free.tube.music.player.cloud.downloader.event.MainThreadEvent;
import free.tube.music.player.cloud.downloader.helper.JobHelper;
import free.tube.music.player.cloud.downloader.helper.LifecycleTracker;
import free.tube.music.player.cloud.downloader.helper.NetworkStateMonitor;
import free.tube.music.player.cloud.downloader.helper.SplashCache;
import free.tube.music.player.cloud.downloader.remote.AnalyticsUtils;
import free.tube.music.player.cloud.downloader.remote.BadgeHelper;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.LanguageManager;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.service.MainService;
import free.tube.music.player.cloud.downloader.service.MusicDataService;
import free.tube.music.player.cloud.downloader.service.MusicPlayService;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity implements LifecycleState {

    /**
     * Created on first use by queueExecute, so an activity that never queues work starts no
     * thread.
     */
    private ExecutorService queueExecutor;
    /**
     * Both flags start true and become false in onResume; stopped returns to true in onStop and
     * userLeaved in onUserLeaveHint.
     */
    protected boolean userLeaved = true;
    protected boolean stopped = true;
    private long lastBackgroundTime = 0;

    /**
     * Set in each onResume; zero means the page was never resumed, and logStayTime then skips
     * logging.
     */
    long pageStartTime = 0;

    /**
     * Logs at most one Flurry "useractive" event per calendar day, and only when
     * getInstallDurationDay returns more than zero. The stored timestamp is written after the
     * event, so a second call on the same day returns at the same-day check.
     */
    private void logActiveEvent(String s, boolean add) {
        if (isFlurryActive() && enableStatistics()) {
            if (DateUtils.getInstallDurationDay() > 0) {
                long lastTime = PrefStore.getInstance().getFlurryLastRecordActive();
                if (DateUtils.isSameDay(lastTime)) {
                    return;
                }
                // Only the onResume call passes true and gets a per-screen suffix, for example
                // "onResume-main"; notification flags are logged as they are.
                if (add) {
                    if (this instanceof SplashActivity) {
                        s += "-splash";
                    } else if (this instanceof MainActivity) {
                        s += "-main";
                    } else if (this instanceof MusicPlayDetailActivity) {
                        s += "-play";
                    } else if (this instanceof PlayLockActivity) {
                        s += "-playlock";
                    } else if (this instanceof SoundCloudActivity) {
                        s += "-search";
                    } else if (this instanceof YoutubeSearchResultActivity) {
                        s += "-search_ytb";
                    } else if (this instanceof DownloadActivity) {
                        s += "-dl_page";
                    } else if (this instanceof DownloadManagerActivity) {
                        s += "-dl_mgr";
                    } else if (this instanceof LocalMusicActivity) {
                        s += "-localLib";
                    } else if (this instanceof OnlineMusicListDetailActivity) {
                        s += "-onlineList";
                    }
                }
                Logger.d("activelog", s);
                Map<String, String> map = new HashMap<>();
                map.put("active", s);
                FlurryAgent.logEvent("useractive", map);
                PrefStore.getInstance().setFlurryLastRecordActive(System.currentTimeMillis());
            }
        }
    }

    /**
     * Reads the flag that a notification click put on the launching intent, logs the matching
     * Flurry event and queues the click report.
     */
    private void handleNotificationFlag() {
        final String s = getIntent().getStringExtra("NOTIFICATION_FLAG");
        if (s != null) {
            if (s.equals("click_notification_favorite")) {
                FlurryAgent.logEvent("消息通知进入--favorite list");
            } else if (s.equals("click_notification_recently_played")) {
                FlurryAgent.logEvent("消息通知进入--recently played");
            } else if (s.equals("click_notification_hot_keyword")) {
                FlurryAgent.logEvent("消息通知进入--hot key word");
            } else if (s.equals("click_notification_download_music")) {
                FlurryAgent.logEvent("消息通知进入--download list");
            } else if (s.equals("click_notification_listen_music")) {
                FlurryAgent.logEvent("消息通知进入--main");
            } else if (s.equals("click_notification_goodmorning")) {
                FlurryAgent.logEvent("消息通知进入-goodmorning");
            } else if (s.equals("click_notification_recommend")) {
                FlurryAgent.logEvent("消息通知进入-recommend");
            } else if (s.equals("click_notification_head_set")) {
                // The headset notification also posts CloseHeadSetEvent so EventBus subscribers
                // can react to it.
                EventBus.getDefault().post(new CloseHeadSetEvent());
                FlurryAgent.logEvent("消息通知进入-headset");
            } else if (s.equals("click_notification_wifi_not_available")) {
                FlurryAgent.logEvent("消息通知进入-wifiNotAvailable");
                PrefStore.getInstance().setLastClickNotifNoWifiTime(System.currentTimeMillis());
            }
            // "click_lock_recommend" and "click_tools_bar" are still logged as active events below
            // but are left out of the click report.
            if (!s.isEmpty() && !s.equals("click_lock_recommend") && !s.equals("click_tools_bar")) {
                // The report runs on the single background queue, so reports are sent in the order
                // the clicks were handled.
                queueExecute(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsUtils.statisticsNotificationClick(s, BaseActivity.this);
                    }
                });
            }
            if (!s.isEmpty()) {
                logActiveEvent(s, false);
            }
            // Blanks the flag rather than removing it, so a later onResume on the same intent
            // finds an empty string and skips every logging step.
            getIntent().putExtra("NOTIFICATION_FLAG", "");
        }
    }

    private void refreshLanguage() {
        LanguageManager.getInstance(this).refreshLanguage();
    }

    /**
     * Runs before onCreate registers this activity with LifecycleTracker. It redirects only
     * subclasses that return true from isCheckSplashOnCreate and were not opened from inside the
     * app.
     */
    private void toSplashIfNeeded() {
        if (isCheckSplashOnCreate() && !isFromInApp() && LifecycleTracker.getInstance().isAllDestoryed()) {
            Logger.e("RedTube", "checkSplashOnCreate, toSplash!(" + this.getClass().getSimpleName() + ")");
            PrefStore.getInstance().setShowSplashTime(System.currentTimeMillis());
            ActivityNavigator.toSplash(this, true);
        }
    }

    /**
     * Called from onStop once the whole app is in the background, so that an ad is cached before
     * showSplashIfExpired checks for one on return.
     */
    private void tryLoadSplashAd() {
        if (!TimeUtils.isInInstallLimitedRemote(RemoteConfig.getInstance().getSplashNoanLimit())) {
            if (RemoteConfig.getInstance().getSplashThroughTimeLimit() > 0) {
                SplashCache.getInstance().tryLoad(this);
            }
        }
    }

    /**
     * Opens the splash screen only when four things hold: an ad is cached, the remote install-age
     * limit has passed, the interval is positive, and more time than the interval has gone by
     * since the last splash. For example, with a 60000 ms interval and a splash 90000 ms ago, it
     * records the current time and navigates.
     */
    private void showSplashIfExpired() {
        if (SplashCache.getInstance().isCachedAdValid()) {
            if (!TimeUtils.isInInstallLimitedRemote(RemoteConfig.getInstance().getSplashNoanLimit())) {
                long interval = RemoteConfig.getInstance().getSplashThroughTimeLimit();
                if (interval > 0) {
                    if (System.currentTimeMillis() - PrefStore.getInstance().getShowSplashTime() > interval) {
                        // Storing the time before navigating keeps the next resume inside the
                        // interval, so the splash is not shown twice in a row.
                        PrefStore.getInstance().setShowSplashTime(System.currentTimeMillis());
                        ActivityNavigator.toSplash(this, true);
                        overridePendingTransition(R.anim.anim_empty, R.anim.anim_empty);
                    }
                }
            }
        }
    }

    /**
     * Turns the whole seconds since the last onResume into a bucket label. A stay of 4500 ms gives
     * 4 s and "3~5s"; anything under 1000 ms gives 0 and is not logged.
     */
    private void logStayTime() {
        if (getStatisticStayName() != null) {
            long curTime = System.currentTimeMillis();
            long duration = (curTime - pageStartTime) / 1000;
            if (pageStartTime != 0 && duration > 0) {
                String label;
                if (duration <= 3) {
                    label = "1~3s";
                } else if (duration <= 5) {
                    label = "3~5s";
                } else if (duration <= 10) {
                    label = "5~10s";
                } else if (duration <= 30) {
                    label = "10~30s";
                } else if (duration <= 60) {
                    label = "30s~1min";
                } else if (duration <= 180) {
                    label = "1~3min";
                } else if (duration <= 300) {
                    label = "3~5min";
                } else {
                    label = "5min~";
                }
                Map<String, String> map = new HashMap<>();
                map.put("stayTime", label);
                FlurryAgent.logEvent("页面停留-" + getStatisticStayName(), map);
            }
        }
    }

    private void reportUserActive() {
        if (enableStatistics()) {
            ChannelTracker.onUserActive();
        }
    }

    /**
     * Hook for subclasses; when false, both the daily active event and the channel report are
     * skipped.
     */
    protected boolean enableStatistics() {
        return true;
    }

    protected boolean enableUseAppActive() {
        return true;
    }

    /**
     * A subclass returns a page name to turn on stay-time logging; null, the default, turns it
     * off.
     */
    protected String getStatisticStayName() {
        return null;
    }

    // Treats the intent as an ad launch if it targets the Audience Network activity or carries any action.
    protected boolean isAdFBOpen(Intent data) {
        boolean isAdOpen = false;
        if (data != null) {
            // An intent without a component throws inside the try, the exception is swallowed, and
            // the action check below decides the result.
            try {
                ComponentName component = data.getComponent();
                String packageName = component.getClassName();
                if (packageName != null) {
                    if (packageName.equals("com.facebook.ads.AudienceNetworkActivity")) {
                        isAdOpen = true;
                    }
                }
            } catch (Exception e) {

            }
            if (!isAdOpen) {
                String action = data.getAction();
                isAdOpen = !TextUtils.isEmpty(action);
            }
        }
        return isAdOpen;
    }

    /**
     * Reports an ad launch when any extra key contains either marker substring. An intent with no
     * extras throws inside the try and is treated as not an ad.
     */
    protected boolean isAdMobOpen(Intent data) {
        boolean isAdOpen = false;
        if (data != null) {
            try {
                Bundle bundle = data.getExtras();
                for (String key : bundle.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        if (key.contains("shouldCallOnOverlayOpened") || key.contains("com.google.android.gms.ads")) {
                            isAdOpen = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        return isAdOpen;
    }

    protected boolean isCheckSplashOnCreate() {
        return false;
    }

    protected boolean isEnterToolsbar() {
        return getIntent().getBooleanExtra("enter_tools_bar", false);
    }

    protected boolean isFlurryActive() {
        return true;
    }

    protected boolean isFromInApp() {
        return getIntent().getBooleanExtra("from_inapp", false);
    }

    @Override
    public boolean isOnStopped() {
        return stopped;
    }

    @Override
    public boolean isOnUserLeaved() {
        return userLeaved;
    }

    /**
     * When true, the default, this screen takes part in loading the splash ad on stop and showing
     * it on resume.
     */
    protected boolean isPassSplash() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The job is scheduled only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobHelper.scheduleMyJobService(20, 900000L);
        }
        // All three services are started on every onCreate, from every subclass.
        startService(new Intent(this, MainService.class));
        startService(new Intent(getApplicationContext(), MusicPlayService.class));
        startService(new Intent(getApplicationContext(), MusicDataService.class));
        DateUtils.switchResourcesScale(getResources());
        refreshLanguage();
        // Must run before addInterface so that the all-destroyed check does not count this
        // activity.
        toSplashIfNeeded();
        LifecycleTracker.getInstance().addInterface(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifecycleTracker.getInstance().removeInterface(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that the resume that follows reads the new notification
        // flag and extras.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkStateMonitor.getInstance().onForeground();
        // Returning from background: show the splash ad again if the configured interval has passed.
        if (isPassSplash() && LifecycleTracker.getInstance().isAllBackground()
                && System.currentTimeMillis() - InterstitialAdBase.lastDismissTime > 120000L) {
            showSplashIfExpired();
        }
        userLeaved = false;
        stopped = false;
        pageStartTime = System.currentTimeMillis();
        handleNotificationFlag();
        // Screens entered from the tools bar do not log the daily active event.
        if (!getIntent().getBooleanExtra("enter_tools_bar", false)) {
            logActiveEvent("onResume", true);
        }
        reportUserActive();
        BadgeHelper.resetBadgeCount(this);

        if (enableUseAppActive()) {
            PrefStore.getInstance().setKeyLastUseAppTime(System.currentTimeMillis());
        }
    }

    @Override
    protected void onStart() {
        // The Flurry session starts before super.onStart and ends after super.onStop, so it covers
        // the whole visible period.
        FlurryAgent.onStartSession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Must run before the flags change, while pageStartTime still holds this visit's resume
        // time.
        logStayTime();
        stopped = true;
        // If the whole app has gone to the background, this records when that happened and
        // preloads a splash ad. If every activity is stopped but not in the background, only the
        // network monitor is told.
        if (LifecycleTracker.getInstance().isAllBackground()) {
            NetworkStateMonitor.getInstance().onBackground();
            lastBackgroundTime = System.currentTimeMillis();
            LifecycleTracker.getInstance().setLastBackgroundTime(lastBackgroundTime);
            if (isPassSplash()) {
                tryLoadSplashAd();
            }
        } else if (LifecycleTracker.getInstance().isAllStopped()) {
            NetworkStateMonitor.getInstance().onBackground();
        }
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        userLeaved = true;
    }

    /**
     * All tasks from this activity run one after another on one worker thread, in the order they
     * were submitted.
     */
    protected void queueExecute(Runnable task) {
        if (queueExecutor == null) {
            queueExecutor = Executors.newSingleThreadExecutor();
        }
        queueExecutor.execute(task);
    }

    protected void registerEvent() {
        // The guard stops a second register from making EventBus throw when a subclass calls this
        // more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * It is safe to call this even if registerEvent never ran.
     */
    protected void unregisterEvent() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainThreadEvent event) {
    }
}
