/*
 * Shows a full-screen page above the keyguard with a two-page pager that opens on the
 * recommendation page. Swiping back to the blank first page, choosing settings, or receiving the
 * finish broadcast all route to one exit method. Intent extras are copied onto the fragment once
 * the pager has created it. A one-time show event is posted from onResume and logged only if the
 * activity is still resumed when it runs.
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
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.FragmentListPagerAdapter;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.fragment.RecommendLockFragment;
import free.tube.music.player.cloud.downloader.remote.KeyguardUtils;
import free.tube.music.player.cloud.downloader.remote.PlaylistLoader;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import java.util.ArrayList;
import java.util.List;

public class RecommendLockActivity extends BaseActivity {
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private FragmentListPagerAdapter adapter;
    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy, so it
     * listens for the activity's whole lifetime between them.
     */
    private LockReceiver receiver = new LockReceiver();
    private RecommendLockFragment lockFragment;
    /**
     * Set true in onResume and false in onPause; showEventRunnable reads it so no event is logged
     * if the activity paused before the posted run.
     */
    boolean resumed = false;
    Handler handler = new Handler();
    Runnable showEventRunnable = new Runnable() {
        @Override
        public void run() {
            if (resumed) {
                FlurryAgent.logEvent("RecommendLock-展示");
            }
        }
    };

    /**
     * Must run after initViewPager, because lockFragment is null until then. It reads a Bundle
     * under "bundle" and copies its "bitmap" and "homebean" entries onto the fragment; with no
     * bundle the fragment fields are left as they were.
     */
    private void passExtrasToFragment() {
        Intent intent = getIntent();
        Bundle extras = intent.getBundleExtra("bundle");
        if(extras !=null){
            lockFragment.coverBitmap = extras.getParcelable("bitmap");
            lockFragment.musicList = (HomeBean)extras.getSerializable("homebean");
        }
    }


    /**
     * Left empty so the back key cannot close the lock page; leaving always goes through
     * dealWithScreenLockActivity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected boolean enableUseAppActive() {
        return false;
    }

    @Override
    protected boolean enableStatistics() {
        return false;
    }


    @Override
    protected boolean isPassSplash() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard, and FLAG_FULLSCREEN
        // hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        IntentFilter filter = new IntentFilter();
        filter.addAction("free.tube.music.player.cloud.downloader.action_finish_lock_screen");
        registerReceiver(receiver, filter);
        setContentView(R.layout.activity_playlock);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        initViewPager();
        passExtrasToFragment();
    }

    /**
     * Page 0 is an empty Fragment that serves as the swipe-away target, and page 1 holds
     * lockFragment; the pager opens on page 1. The listener is attached after setCurrentItem, so
     * only later page changes reach onPageSelected. An offscreen limit of 2 keeps both pages
     * alive.
     */
    protected void initViewPager() {
        fragments = new ArrayList<>();
        Fragment fragment0 = new Fragment();
        fragments.add(fragment0);
        lockFragment = new RecommendLockFragment();
        fragments.add(lockFragment);
        adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(1, true);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Reaching page 0 means the lock page was swiped away. If the keyguard is still
                // locked, DismissKeyguardActivity is started before this activity finishes.
                if(i == 0){
                    FlurryAgent.logEvent("RecommendLock-解锁");
                    if(KeyguardUtils.isKeyguardLocked(RecommendLockActivity.this)){
                        startActivity(new Intent(RecommendLockActivity.this,DismissKeyguardActivity.class));
                    }
                    dealWithScreenLockActivity();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Removing before posting keeps at most one pending run, so a resume that comes before the
        // previous post has run does not queue a second event.
        handler.removeCallbacks(showEventRunnable);
        handler.post(showEventRunnable);

    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * This is the single exit path. It stores the show time, hands off to PlaylistLoader, then
     * finishes. Swipe, settings and the finish broadcast all end here.
     */
    public void dealWithScreenLockActivity(){
        PrefStore.getInstance().setLastShowRecommendLockTime(System.currentTimeMillis());
        PlaylistLoader.dealWithRecommendListResult(this);
        finish();
    }
    /**
     * Starts SettingActivity first, then records the show time and finishes through the common
     * exit.
     */
    public void onSettingClick(){
        Intent intent = new Intent(this,SettingActivity.class);
        startActivity(intent);
        dealWithScreenLockActivity();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(receiver);
        super.onDestroy();

    }

    /**
     * A non-static inner class, so onReceive can call the outer activity's
     * dealWithScreenLockActivity directly.
     */
    class LockReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("free.tube.music.player.cloud.downloader.action_finish_lock_screen".equals(action)) {
                dealWithScreenLockActivity();
            }
        }
    }
}
