/*
 * Hosts a two-page pager of download fragments with two tab labels, a sliding indicator and a play
 * bar. The order of the fragment list fixes the page indices that the tab clicks and the tab
 * colours rely on. Scroll offsets drive the indicator continuously, and page selection recolours
 * the tabs through skin resources. The play bar is created in initViews and torn down in
 * onDestroy.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.fragment.DownloadSongsFragment;
import free.tube.music.player.cloud.downloader.fragment.DownloadedFilesFragment;
import free.tube.music.player.cloud.downloader.fragment.LoadingFragment;
import free.tube.music.player.cloud.downloader.helper.LifecycleTracker;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.view.PlayBarView;
import free.tube.music.player.cloud.downloader.view.SlipView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DownloadManagerActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private SlipView slipView;
    /**
     * List order is page order: index 0 is DownloadSongsFragment and index 1 is
     * DownloadedFilesFragment. The adapter and the indicator both read this list.
     */
    private List<LoadingFragment> fragments = new ArrayList<>();
    private TextView downloadedTab;
    private TextView downloadingTab;
    private PlayBarView playBarView;

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.local_music_viewPager);
        slipView = (SlipView) findViewById(R.id.slip_view);
        downloadedTab = (TextView) findViewById(R.id.downloaded);
        downloadingTab = (TextView) findViewById(R.id.downloading);
    }

    private void initViews() {
        fragments.add(new DownloadSongsFragment());
        fragments.add(new DownloadedFilesFragment());
        playBarView = new PlayBarView();
        playBarView.onCreate(this, findViewById(R.id.play_bar_layout));
        // The indicator's page count is taken from the list, so it is 2 here and stays in step if
        // fragments are added.
        slipView.setPageCount(fragments.size());
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return (Fragment) fragments.get(i);
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    private void setListeners() {
        findViewById(R.id.back_press_font_view).setOnClickListener(this);
        downloadingTab.setOnClickListener(this);
        downloadedTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Position plus offset gives a fractional page. For example, page 0 dragged 40
                // percent toward page 1 gives 0.4.
                slipView.setState(i + v);
            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 gives the downloaded tab the title colour, and any other page gives it to
                // the downloading tab. Colours come from skin resources so that the active theme
                // applies.
                if (i == 0) {
                    downloadedTab.setTextColor(SkinCompatResources.getColor(DownloadManagerActivity.this, R.color.theme_txtTitleDark));
                    downloadingTab.setTextColor(SkinCompatResources.getColor(DownloadManagerActivity.this, R.color.theme_txtContentDark));
                } else {
                    downloadedTab.setTextColor(SkinCompatResources.getColor(DownloadManagerActivity.this, R.color.theme_txtContentDark));
                    downloadingTab.setTextColor(SkinCompatResources.getColor(DownloadManagerActivity.this, R.color.theme_txtTitleDark));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, the main screen is opened whenever the lifecycle
        // tracker's isLessOne check reports true.
        if (LifecycleTracker.getInstance().isLessOne()) ActivityNavigator.toMain(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_press_font_view:
                onBackPressed();
                break;
            case R.id.downloaded:
                // Tab indices must match the fragment order added in initViews.
                viewPager.setCurrentItem(0);
                break;
            case R.id.downloading:
                viewPager.setCurrentItem(1);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        DateUtils.translucentStatusBar(this);
        findViews();
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // The play bar is released before the superclass teardown runs.
        playBarView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The event is logged on every resume, not only on the first display.
        FlurryAgent.logEvent("下载管理-展示");
        super.onResume();
    }
}
