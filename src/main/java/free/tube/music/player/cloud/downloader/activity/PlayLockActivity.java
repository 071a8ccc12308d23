/*
 * Shows a full-screen page over the lock screen, built as a two-page ViewPager with an empty
 * Fragment first and a PlayLockFragment second, and opens on the second page. Swiping to the empty
 * page finishes the activity; if the keyguard is locked, it first starts DismissKeyguardActivity.
 * A broadcast carrying the finish-lock-screen action also closes it. Each resume posts a runnable
 * that logs a Flurry display event, plus a second event when the "PLK" ad priority list does not
 * start with "none". While the keyguard is locked, startActivity reroutes ad-open intents by
 * storing them on ApplicationEx and launching DismissKeyguardActivity instead.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.FragmentListPagerAdapter;
import free.tube.music.player.cloud.downloader.ads.AdPriorityProvider;
import free.tube.music.player.cloud.downloader.fragment.PlayLockFragment;
import free.tube.music.player.cloud.downloader.remote.KeyguardUtils;
import free.tube.music.player.cloud.downloader.remote.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlayLockActivity extends BaseActivity {

    private ViewPager viewPager;
    private List<Fragment> fragments;
    private FragmentListPagerAdapter pagerAdapter;
    private PlayLockFragment lockFragment;
    private FinishReceiver finishReceiver = new FinishReceiver();
    private boolean adPriority = false;

    /**
     * Finishes the activity when the finish-lock-screen action arrives; the action check matches
     * the only action added to the filter in onCreate.
     */
    class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("free.tube.music.player.cloud.downloader.action_finish_lock_screen".equals(intent.getAction())) {
                finish();
            }
        }
    }

    @Override
    protected boolean enableUseAppActive() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window win = getWindow();
        // FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard, and FLAG_FULLSCREEN
        // hides the status bar.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("free.tube.music.player.cloud.downloader.action_finish_lock_screen");
        // This registration is paired with unregisterReceiver in onDestroy, and the two must stay
        // balanced, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver(finishReceiver, intentFilter);
        setContentView(R.layout.activity_playlock);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        initViewPager();

        // adPriority stays false when the list is null or empty. Otherwise it is true unless the
        // first entry is exactly "none": ["none", ...] gives false, and any other first entry
        // gives true.
        List<String> priorities = AdPriorityProvider.initInstance().getPriorityList(getApplicationContext(), "PLK");
        if (priorities != null && priorities.size() > 0) {
            Logger.d("RedTube", "PlayLock priority:" + priorities.get(0));
            adPriority = !"none".equals(priorities.get(0));
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    /**
     * True only between onResume and onPause; logRunnable reads it, so a display is logged only if
     * the activity is still in the foreground when the posted runnable runs.
     */
    boolean resumed = false;

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    Handler handler = new Handler();
    Runnable logRunnable = new Runnable() {
        @Override
        public void run() {
            if (resumed) {
                FlurryAgent.logEvent("PlayLock-\u5c55\u793a");
                if (adPriority) {
                    FlurryAgent.logEvent("PlayLock-\u5c55\u793a(\u53efAN)");
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Removing before posting leaves at most one pending log runnable, so fast resume cycles
        // do not queue duplicate display events.
        handler.removeCallbacks(logRunnable);
        handler.post(logRunnable);
    }

    /**
     * Page 0 is an empty Fragment that serves only as the swipe target for unlocking; page 1 holds
     * the lock screen content.
     */
    protected void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new Fragment());
        lockFragment = new PlayLockFragment();
        fragments.add(lockFragment);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The page-change listener is attached after this call, so moving to page 1 here does not
        // reach onPageSelected and cannot trigger the unlock path.
        viewPager.setCurrentItem(1, true);
        // A limit of 2 keeps both pages alive, so the lock fragment is not destroyed while the
        // user drags toward page 0.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // swiping to the empty first page unlocks
                if (arg0 == 0) {
                    FlurryAgent.logEvent("PlayLock-\u89e3\u9501");
                    // This startActivity call goes through the override below, so it is routed by
                    // the same keyguard checks as every other start from this activity.
                    if (KeyguardUtils.isKeyguardLocked(PlayLockActivity.this)) {
                        startActivity(new Intent(PlayLockActivity.this, DismissKeyguardActivity.class));
                    }
                    finish();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Set to true whenever startActivity reroutes an AdMob or Facebook ad-open intent while the
     * keyguard is locked.
     */
    private boolean launchingAd = false;

    @Override
    protected boolean isPassSplash() {
        return false;
    }

    @Override
    protected boolean isFlurryActive() {
        return false;
    }

    /**
     * Routing: with the keyguard unlocked, the intent starts normally. With it locked, an AdMob ad
     * intent is stored on ApplicationEx (when the instance is non-null), DismissKeyguardActivity
     * is started, and this activity finishes. A Facebook ad intent takes the same path, but this
     * activity stays open. Any other intent starts normally.
     */
    @Override
    public void startActivity(Intent intent) {
        if (KeyguardUtils.isKeyguardLocked(this)) {
            final ApplicationEx application = ApplicationEx.getInstance();
            if (isAdMobOpen(intent)) {
                launchingAd = true;
                if (application != null) {
                    application.setLockIntent(intent);
                }
                // super.startActivity is used so that this DismissKeyguardActivity intent skips
                // the rerouting in this override.
                super.startActivity(new Intent(PlayLockActivity.this, DismissKeyguardActivity.class));
                finish();
            } else if (isAdFBOpen(intent)) {
                launchingAd = true;
                if (application != null) {
                    application.setLockIntent(intent);
                }
                super.startActivity(new Intent(PlayLockActivity.this, DismissKeyguardActivity.class));
            } else {
                super.startActivity(intent);
            }
        } else {
            super.startActivity(intent);
        }
    }
}
