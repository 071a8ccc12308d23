/*
 * Runs the app's main screen. onCreate looks up views, binds listeners and the bottom tabs, then
 * starts background work: recommendation fetches, a delayed interstitial load, a delayed storage
 * permission request and a once-a-day stats upload. Tabs are StayTimeFragment instances held in
 * fields. switchFragment hides the current tab and shows the target instead of replacing it, so
 * each fragment keeps its views. Permission prompts run as a chain (storage, then overlay, then
 * usage access), and the balloon dismissal event and activity results pick it up again. EventBus
 * handlers refresh tabs on a skin change, toggle the Me tab's red tip and decide when to show the
 * rate dialog.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RadioGroup;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.ads.InterstitialAdManager;
import free.tube.music.player.cloud.downloader.database.DownloadMusicRepository;
import free.tube.music.player.cloud.downloader.database.MusicRecentPlayedQuery;
import free.tube.music.player.cloud.downloader.dialog.PermissionDialog;
import free.tube.music.player.cloud.downloader.dialog.RateUsDialog;
import free.tube.music.player.cloud.downloader.event.BalloonDismissEvent;
import free.tube.music.player.cloud.downloader.event.GpRateEvent;
import free.tube.music.player.cloud.downloader.event.MainThreadEvent;
import free.tube.music.player.cloud.downloader.event.PermissionRequestEvent;
import free.tube.music.player.cloud.downloader.event.ShowFlag;
import free.tube.music.player.cloud.downloader.event.SkinChangedEvent;
import free.tube.music.player.cloud.downloader.fragment.MeFragment;
import free.tube.music.player.cloud.downloader.fragment.MyLibraryFragment;
import free.tube.music.player.cloud.downloader.fragment.OnlineFragment;
import free.tube.music.player.cloud.downloader.fragment.StayTimeFragment;
import free.tube.music.player.cloud.downloader.helper.DownloadInterstitialAd;
import free.tube.music.player.cloud.downloader.helper.MusicDataDispatcher;
import free.tube.music.player.cloud.downloader.helper.RecommendManager;
import free.tube.music.player.cloud.downloader.helper.ShortcutHelper;
import free.tube.music.player.cloud.downloader.helper.StatsHelper;
import free.tube.music.player.cloud.downloader.permission.PermissionRequester;
import free.tube.music.player.cloud.downloader.permissionutil.PermissionConstants;
import free.tube.music.player.cloud.downloader.remote.AnalyticsUtils;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.OverlayUtils;
import free.tube.music.player.cloud.downloader.remote.PlaylistLoader;
import free.tube.music.player.cloud.downloader.remote.RomUtils;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.remote.share.ShareUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.view.PlayBarView;
import free.tube.music.player.cloud.downloader.view.RedTipFontIconView;
import free.tube.music.player.cloud.downloader.view.RedTipRadioButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        PlayBarView.PlayBarCallback {

    /**
     * Tab fragment now on screen. It is null until initTabs makes the first switch. switchFragment
     * compares the target against it to skip a repeat switch, and hides it when another tab is
     * chosen.
     */
    private StayTimeFragment currentFragment;
    /**
     * Created by initTabs with position 0. The position decides the slide direction when
     * animations are requested.
     */
    private StayTimeFragment onlineFragment;
    /**
     * Created by initTabs with position 1. onActivityResult forwards every result to it, so it
     * must exist before any result arrives.
     */
    private StayTimeFragment libraryFragment;
    /**
     * Created lazily with position 2 the first time the Me tab is checked, so it stays null until
     * then.
     */
    private StayTimeFragment myFragment;

    private View searchView;

    private RedTipFontIconView playShowIcon;

    private View leftDrawer;
    private DrawerLayout drawerLayout;
    private View titleBottomLine;

    /**
     * Created in initViews. Every delayed task in this class is posted through it, so those
     * methods must run after initViews.
     */
    private Handler handler;

    private PlayBarView playBar;
    private boolean playBarClicked = false;

    private RedTipRadioButton myTabButton;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume rather than only once, so the red tip follows the stored flag
        // whenever the screen returns.
        playShowIcon.showRedTip(PrefStore.getInstance().getPlayShowShowWave());
        FlurryAgent.logEvent("\u663e\u793a\u4e3b\u7a97\u4f53", StatsHelper.getResumeParams(MainActivity.this));

    }

    /**
     * Returns early when the target is null or already current, so reselecting a tab starts no
     * transaction and no lifecycle callbacks. With withAnim, a lower target position slides right
     * and a higher one slides left: from Me (2) to Online (0) uses slide_right, from 0 to 1 uses
     * slide_left. Every call site in this class passes false.
     */
    private void switchFragment(StayTimeFragment fragment, boolean withAnim) {
        if (fragment == null || currentFragment == fragment) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentFragment != null) {
            // The outgoing tab is told it went to the background before the incoming tab is told
            // it is in the foreground.
            currentFragment.onBackground();
            if (withAnim) {
                if (fragment.getPosition() < currentFragment.getPosition()) {
                    transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
                } else {
                    transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
                }
            }
        }

        fragment.onForeground();
        // Only the first display adds the fragment to the container. Later displays just show it
        // again.
        if (!fragment.isAdded()) {
            transaction.add(R.id.flt_main_activity_content, fragment);
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.show(fragment);
        currentFragment = fragment;
        // The library commits even after state was saved instead of throwing. The cost is that the
        // switch may not survive a state restore.
        transaction.commitAllowingStateLoss();
    }

    private void checkDailyRecommend() {
        long lastUpdateTime = PrefStore.getInstance().getLastRequestDailyRecommendTime();
        // Starts a fetch only when DateUtils.isSameDay reports that the stored last request time
        // is not today.
        if (!DateUtils.isSameDay(lastUpdateTime)) {
            Logger.d("recommendlist", "start recommend");
            RecommendManager.newInstance().startRecomend();
        }
    }

    private void showMyTabRedTip(boolean showTip) {
        long firstTime = PrefStore.getInstance().getFirstLaunchTime();
        // Overrides the caller's flag on the day of first launch, so a fresh install shows no
        // Me-tab red tip until a later day.
        if (DateUtils.isSameDay(firstTime)) {
            showTip = false;
        }
        myTabButton.showRedTip(showTip);
    }

    private void uploadDailyStats() {
        int lastday = PrefStore.getInstance().getStatisticUsedDay();
        int today = TimeUtils.getTodayDayInYearGMT8();
        // The day-of-year is a once-per-day key. Today is stored before the thread starts, so a
        // second call on the same day does nothing, even if that upload fails.
        if (lastday != today) {
            PrefStore.getInstance().setStatisticUsedDay(today);
            // Keeps the upload off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AnalyticsUtils.uploadNotifyCation(MainActivity.this);
                }
            }).start();
        }
    }

    private void loadInterstitialAdDelayed() {
        // Waits 3000 ms after creation before asking the interstitial helper to load.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadInterstitialAd.getInstance().tryLoad(MainActivity.this);
            }
        }, 3000);
    }

    /**
     * Looks up views only. It must run before initViews and setListeners, which use
     * playBar, myTabButton, searchView and playShowIcon.
     */
    private void findViews() {
        drawerLayout = findViewById(R.id.main_drawer_layout);
        leftDrawer = findViewById(R.id.left_drawer);
        searchView = findViewById(R.id.search_sound_cloud);
        titleBottomLine = findViewById(R.id.line_title_bottom);
        // Instantiated here rather than looked up. It binds to its layout view in initViews.
        playBar = new PlayBarView();
        myTabButton = findViewById(R.id.rbtn_main_tab_my);
        playShowIcon = findViewById(R.id.to_play_show);
    }

    private void initViews() {
        playBar.onCreate(this, findViewById(R.id.play_bar_layout));
        handler = new Handler();
        createMainShortcut();
        // The stored flag still goes through the first-launch-day override in showMyTabRedTip.
        showMyTabRedTip(PrefStore.getInstance().isShowedMeRedpoint());
        checkRecommendPlaylist();
    }

    private void checkRecommendPlaylist() {
        long lastUpdateTime = PrefStore.getInstance().getLastGetRecommendPlaylistWindowJsonTime();
        // 86400000 ms is 24 hours. For example, a fetch 25 hours ago triggers a new one, and one
        // 23 hours ago does not.
        if (System.currentTimeMillis() - lastUpdateTime > 86400000L) {
            PlaylistLoader.getRecommendWindowPlaylistFromServer(this);
        }
    }

    /**
     * All clickable views route to onClick and are told apart by view id. The play bar reports to
     * the PlayBarCallback methods below.
     */
    private void setListeners() {
        playBar.setPlayBarCallBack(this);
        searchView.setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
        findViewById(R.id.theme).setOnClickListener(this);
        findViewById(R.id.play_show).setOnClickListener(this);
        findViewById(R.id.rate_us).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.scan).setOnClickListener(this);
        playShowIcon.setOnClickListener(this);
    }

    private void createMainShortcut() {
        ShortcutHelper.createAppMainShortCut(this);
    }

    private void loadRecommendList() {
        // Both callbacks are empty, so this activity does not use the response or the error.
        PlaylistLoader.getRecommendList(this, new PlaylistLoader.ResultCallback() {
            @Override
            public void onBack(String response) {
            }

            @Override
            public void onError() {

            }
        });

    }

    /**
     * Closes the left drawer 1000 ms later instead of at once. It runs after launching a screen
     * from the drawer and when the hamburger is tapped while the drawer is open.
     */
    private void closeDrawerDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawer(leftDrawer);
            }
        }, 1000);
    }

    private void initTabs() {
        onlineFragment = new OnlineFragment();
        onlineFragment.setPosition(0);
        libraryFragment = new MyLibraryFragment();
        libraryFragment.setPosition(1);

        addFragments();

        // The radio listener is attached only after this first switch, so showing the initial tab
        // logs no tab-switch event.
        switchFragment(onlineFragment, false);
        RadioGroup radioGroup = findViewById(R.id.rgroup_main_tab);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Adds each non-null fragment that is not yet attached, in the order Me, Library, Online. When
     * initTabs calls it, myFragment is still null and is skipped.
     */
    private void addFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (myFragment != null && !myFragment.isAdded()) {
            transaction.add(R.id.flt_main_activity_content, myFragment);
        }
        if (libraryFragment != null && !libraryFragment.isAdded()) {
            transaction.add(R.id.flt_main_activity_content, libraryFragment);
        }
        if (onlineFragment != null && !onlineFragment.isAdded()) {
            transaction.add(R.id.flt_main_activity_content, onlineFragment);
        }
    }

    //权限申请
    private void requestStoragePermission() {
        // The request waits 500 ms. Its completion starts the overlay check, which begins the rest
        // of the permission chain.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionRequester.requestPermission(MainActivity.this, getString(R.string.permission_request_content_storage_phone), new PermissionRequester.PermissionCallback() {
                    @Override
                    public void alreadyGranted(String permission) {

                    }

                    @Override
                    public void permissionGranted(com.tbruyelle.rxpermissions2.Permission result) {
                        // Only the read-storage grant starts a rescan of local music. Other
                        // permissions in the set are ignored here.
                        if (result.name.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            MusicDataDispatcher.getInstance().updateLocalMusicByService();
                        }
                    }

                    @Override
                    public void complete() {
                        Logger.d("modetag", "complete");
                        // Runs once the request finishes, whatever was granted, so the chain goes
                        // on after a denial too.
                        checkOverlayPermission();
                    }
                }, PermissionConstants.storagePhonePermissions);
            }
        }, 500);

    }


    /**
     * The balloon screen opens only when three things hold: overlay drawing is not allowed, the
     * version stored at the last balloon differs from the current version name, and at least 3
     * days have passed since the last one. Every other case goes straight to the usage access
     * check. The stored version must be non-null, since equals is called on it.
     */
    private void checkOverlayPermission() {
        if (!OverlayUtils.canDrawOverlays(MainActivity.this)) {
            String preVersion = PrefStore.getInstance().getLastShowFloatWindowVersion();
            if (!preVersion.equals(DateUtils.getPkgVersionName(this))
                    && DateUtils.getDurationDay(PrefStore.getInstance().getLastShowFloatWindowTime()) >= 3) {
                ActivityNavigator.toBalloonActivity(MainActivity.this);
            } else {
                checkUsageAccessPermission();
            }
        } else {
            checkUsageAccessPermission();
        }
    }

    private void checkUsageAccessPermission() {
        String preVersion = PrefStore.getInstance().getLastShowUsageAccessVersion();
        String currentVersion = DateUtils.getPkgVersionName(this);
        long lastUsageAccessShowedTime = PrefStore.getInstance().getUsageAccessShowedTime();
        // The dialog is skipped when this version already showed it, when it was shown less than 3
        // days ago, or when the permission is already granted. The remote switch is read only
        // after these local checks pass.
        if (preVersion.equals(currentVersion) || DateUtils.getDurationDay(lastUsageAccessShowedTime) < 3 || RomUtils.isUsageStatsPermissionGranted(this, true)) {
            return;
        }
        if (!RemoteConfig.getInstance().isUsageAccessSwitchOpen()) {
            return;
        }
        showUsageAccessDialog();
    }

    /**
     * The show time and version are stored right after tryShow. These are the values
     * checkUsageAccessPermission reads back, so once shown, the same version name does not prompt
     * again through this path.
     */
    private void showUsageAccessDialog() {
        PermissionDialog dialog = new PermissionDialog(MainActivity.this);
        dialog.setOnCloseCallBack(new PermissionDialog.CloseListener() {
            @Override
            public void onClose() {

            }
        }).addPermissionCallBack(new PermissionDialog.GrantListener() {

            @Override
            public void grantUsageAccess() {
                // Granting opens the system usage access settings and dismisses the dialog. The
                // close listener does nothing.
                RomUtils.showUsageAccessSettings(MainActivity.this);
                dialog.dismiss();
            }
        });
        dialog.tryShow();
        PrefStore.getInstance().setUsageAccessShowedTime(System.currentTimeMillis());
        PrefStore.getInstance().setLastShowUsageAccessVersion(DateUtils.getPkgVersionName(MainActivity.this));
        FlurryAgent.logEvent("usage access-show");
    }

    @Override
    public void finish() {
        // Usage info is recorded before the activity finishes.
        StatsHelper.updateFirstUserUsageInfo(this, true);
        super.finish();
    }

    @Override
    protected boolean isCheckSplashOnCreate() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is forwarded to the library tab before the request codes are checked.
        libraryFragment.onActivityResult(requestCode, resultCode, intent);

        // For code 6324, logs whether overlay drawing is now allowed, then moves on to the usage
        // access check. For code 4396, only logs whether usage stats access is granted.
        if (requestCode == 6324) {
            if (OverlayUtils.canDrawOverlays(MainActivity.this)) {
                FlurryAgent.logEvent("\u6d6e\u7a97\u9875\u9762-\u7ed9\u4e86\u6743\u9650");
            } else {
                FlurryAgent.logEvent("\u6d6e\u7a97\u9875\u9762-\u6ca1\u7ed9\u6743\u9650");
            }
            checkUsageAccessPermission();
        } else if (requestCode == 4396) {
            if (RomUtils.isUsageStatsPermissionGranted(this, true)) {
                FlurryAgent.logEvent("usage access-\u7ed9\u4e86\u6743\u9650");
            } else {
                FlurryAgent.logEvent("usage access-\u6ca1\u7ed9\u6743\u9650");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer absorbs the back press. Otherwise, when the interstitial manager reports
        // ready, the press returns without finishing.
        if (drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.closeDrawer(leftDrawer);
        } else {
            if (InterstitialAdManager.getInstance().isReady2TryShow()) {
                return;
            }
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckGpRate(GpRateEvent event) {
        // 评分优先级判断
        if (PrefStore.getInstance().isGotoGpFromRate() || System.currentTimeMillis() - PrefStore.getInstance().getKeyLastShowRateTime() < 259200000L) {
            return;
        }

        // The baselines are the counts saved the last time the dialog was shown. A count of -1
        // from either query aborts without changing anything.
        int lastMusicPlayedCount = PrefStore.getInstance().getLastShowGprateMusicPlayedCount();
        int lastDownloadMusicCount = PrefStore.getInstance().getLastShowGpRateDownloadCount();
        long musicPlayedCount = MusicRecentPlayedQuery.getMusicCount(this);
        if (musicPlayedCount == -1) {
            return;
        }
        long downloadMusicCount = DownloadMusicRepository.getDownloadMusicCount(this);
        if (downloadMusicCount == -1) {
            return;
        }
        // Shows when downloads grew by 3 or more, or plays by 8 or more. For example, baselines of
        // 10 downloads and 20 plays with current counts of 11 and 28 show the dialog, because
        // plays grew by 8. The baselines then become 11 and 28.
        if ((downloadMusicCount - lastDownloadMusicCount >= 3) || (musicPlayedCount - lastMusicPlayedCount >= 8)) {
            PrefStore.getInstance().setLastShowGpRateDownloadCount((int) downloadMusicCount);
            PrefStore.getInstance().setLastShowGprateMusicPlayedCount((int) musicPlayedCount);
            RateUsDialog dialog = new RateUsDialog(this);
            dialog.show();
            // Storing the show time starts the 259200000 ms (3-day) quiet period checked at the
            // top of this method.
            PrefStore.getInstance().setKeyLastShowRateTime(System.currentTimeMillis());
            FlurryAgent.logEvent("GP\u8bc4\u5206-\u663e\u793a");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Each case re-creates its fragment with its fixed position if the field is null, hides
        // the title line and switches without animation. Only the Me tab also runs the usage
        // access check.
        switch (id) {
            case R.id.rbtn_main_tab_online:
                FlurryAgent.logEvent("\u4e3b\u9875-\u5207\u6362\u5230ONLINE");
                if (onlineFragment == null) {
                    onlineFragment = new OnlineFragment();
                    onlineFragment.setPosition(0);
                }
                titleBottomLine.setVisibility(View.GONE);
                switchFragment(onlineFragment, false);
                break;
            case R.id.rbtn_main_tab_library:
                FlurryAgent.logEvent("\u4e3b\u9875-\u5207\u6362\u5230LIBRARY");
                if (libraryFragment == null) {
                    libraryFragment = new MyLibraryFragment();
                    libraryFragment.setPosition(1);
                }
                titleBottomLine.setVisibility(View.GONE);
                switchFragment(libraryFragment, false);
                break;
            case R.id.rbtn_main_tab_my:
                FlurryAgent.logEvent("\u4e3b\u9875-\u5207\u6362\u5230ME");
                checkUsageAccessPermission();
                if (myFragment == null) {
                    myFragment = new MeFragment();
                    myFragment.setPosition(2);
                }
                titleBottomLine.setVisibility(View.GONE);
                switchFragment(myFragment, false);
                break;
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.more:
                FlurryAgent.logEvent("\u4e3b\u9875-\u70b9\u51fb\u6c49\u5821");
                // The hamburger opens a closed drawer at once, but closes an open one after the 1
                // s delay.
                if (drawerLayout.isDrawerOpen(leftDrawer)) {
                    closeDrawerDelayed();
                } else {
                    drawerLayout.openDrawer(leftDrawer);
                }
                break;
            case R.id.search_sound_cloud:
                FlurryAgent.logEvent("\u4e3b\u9875-\u70b9\u51fb\u641c\u7d22");
                // Opens search with an empty query.
                ActivityNavigator.toSearchActivity(this, "");
                break;
            case R.id.to_play_show:
                FlurryAgent.logEvent("\u4e3b\u9875-\u70b9\u51fb\u64ad\u653e\u79c0");
                ActivityNavigator.toPlayShowActivity(this);
                break;
            case R.id.share:
                FlurryAgent.logEvent("\u8bbe\u7f6e-\u70b9\u51fbSHARE");
                ShareUtils.shareText(this, "");
                break;
            case R.id.theme:
                FlurryAgent.logEvent("\u4e3b\u9875-\u4fa7\u8fb9\u680f-\u70b9\u51fb\u4e3b\u9898");
                ActivityNavigator.toThemeActivity(this);
                // Drawer entries for theme, play show and settings close the drawer after
                // launching. Share, scan and rate leave it as it is.
                closeDrawerDelayed();
                break;
            case R.id.play_show:
                FlurryAgent.logEvent("\u4e3b\u9875-\u4fa7\u8fb9\u680f-\u70b9\u51fb\u64ad\u653e\u79c0");
                ActivityNavigator.toPlayShowActivity(this);
                closeDrawerDelayed();
                break;
            case R.id.scan:
                FlurryAgent.logEvent("\u8bbe\u7f6e-\u70b9\u51fbSCAN");
                ActivityNavigator.toMusicScanActivity(this);
                break;
            case R.id.rate_us:
                FlurryAgent.logEvent("\u8bbe\u7f6e-\u70b9\u51fbRATE");
                DateUtils.rateUsOnGP();
                break;
            case R.id.setting:
                FlurryAgent.logEvent("\u4e3b\u9875-\u4fa7\u8fb9\u680f-\u70b9\u51fb\u8bbe\u7f6e");
                ActivityNavigator.toSettingActivity(this);
                closeDrawerDelayed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DateUtils.translucentStatusBar(this, true);
        // The layout must be set before findViews, and findViews must run before initViews and
        // setListeners. initViews also creates the handler that the delayed ad load and the
        // permission request post to.
        setContentView(R.layout.activity_main);
        registerEvent();
        EventBus.getDefault().post(new MainThreadEvent());
        findViews();
        initViews();
        setListeners();
        initTabs();
        loadRecommendList();
        checkDailyRecommend();
        loadInterstitialAdDelayed();
        Intent fromIntent = getIntent();
        // The interstitial is tried only when the launching intent sets launch_inters.
        // is_fcshow_minter is passed on as the force flag, defaulting to false.
        if (fromIntent.getBooleanExtra("launch_inters", false)) {
            boolean isForce = getIntent().getBooleanExtra("is_fcshow_minter", false);
            InterstitialAdManager.getInstance().tryShowMainAd(this, isForce);
        }

        requestStoragePermission();
        uploadDailyStats();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is not saved
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The play bar is torn down and event handlers are unregistered after the base class's
        // onDestroy.
        playBar.onDestroy();
        unregisterEvent();
    }

    @Override
    public void recreate() {
        // All three tabs are removed before recreating. Any exception from the removal is
        // swallowed, so super.recreate still runs.
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (onlineFragment != null) {
                transaction.remove(onlineFragment);
            }
            if (libraryFragment != null) {
                transaction.remove(libraryFragment);
            }
            if (myFragment != null) {
                transaction.remove(myFragment);
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
        super.recreate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinChangedEvent event) {
        // Only the Online and Me tabs are refreshed, and only if they have been created.
        if (onlineFragment != null) {
            onlineFragment.notifyDataSetChangedAll();
        }
        if (myFragment != null) {
            myFragment.notifyDataSetChangedAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowFlag event) {
        // Skips the update if the event arrives before findViews has set the tab button.
        if (this.myTabButton != null) {
            showMyTabRedTip(event.isShow());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PermissionRequestEvent event) {
        OverlayUtils.showWindowPermissionSettingPage(MainActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BalloonDismissEvent event) {
        // Continues the permission chain after the balloon screen is dismissed.
        checkUsageAccessPermission();
    }

    @Override
    public void playBarActionClick() {
        // Records that the play bar action was clicked.
        playBarClicked = true;
    }

    @Override
    public void playBarHeightChange(int playBarHeight) {
    }

}
