/*
 * Hosts the local library as four tabs (songs, artists, albums and folders) in a ViewPager linked
 * to a TabLayout. Each tab fragment is created once and kept in a field. The page listener tracks
 * which tab is current so that onForeground and onBackground reach only the visible tab. Showing
 * the screen, resuming it and switching tabs each log an analytics event.
 */
package free.tube.music.player.cloud.downloader.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends StayTimeFragment implements ViewPager.OnPageChangeListener {
    @Override
    protected String getStatisticStayName() {
        return "LocalMusic";
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private MusicsFragment songsFragment;
    private ArtistsFragment artistsFragment;
    private AlbumsFragment albumsFragment;
    private FoldersFragment foldersFragment;

    private View rootView;
    /**
     * The tab chosen by the last onPageSelected call. It stays null until the first page change.
     */
    private StayTimeFragment currentFragment;


    /**
     * Both lists are filled in tab order by initFragments, so tabTitles at index i labels
     * fragments at index i.
     */
    private List<String> tabTitles = new ArrayList<>(4);
    private List<Fragment> fragments = new ArrayList<>(4);


    private void findViews() {
        tabLayout = rootView.findViewById(R.id.local_music_tab);
        viewPager = rootView.findViewById(R.id.local_music_viewPager);
    }

    private void setupViewPager() {
        initFragments();
        // Uses the activity's support FragmentManager, not this fragment's child manager, so the
        // tab fragments are held at activity level.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getActivity().getSupportFragmentManager(), fragments, tabTitles);
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        // Keeps one page on each side alive, so the neighbouring tabs keep their views when swiped
        // off screen.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
        // Selecting page 0 while the pager is already on page 0 does not call onPageSelected, so
        // currentFragment stays null until the user changes tab.
        viewPager.setCurrentItem(0);
    }

    private void initFragments() {
        tabTitles.add(getString(R.string.my_library_songs));
        tabTitles.add(getString(R.string.my_library_artists));
        tabTitles.add(getString(R.string.my_library_albums));
        tabTitles.add(getString(R.string.my_library_folders));

        // Each tab fragment is created and added only when its field is null. A later call reuses
        // the instances and does not add them again.
        if (songsFragment == null) {
            songsFragment = new MusicsFragment();
            fragments.add(songsFragment);
        }
        if (artistsFragment == null) {
            artistsFragment = new ArtistsFragment();
            fragments.add(artistsFragment);
        }
        if (albumsFragment == null) {
            albumsFragment = new AlbumsFragment();
            fragments.add(albumsFragment);
        }
        if (foldersFragment == null) {
            foldersFragment = new FoldersFragment();
            fragments.add(foldersFragment);
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (currentFragment != null) {
            currentFragment.onBackground();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused, but the pager and tabs are set up again on
        // each call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_local_music, null);
        }
        findViews();
        setupViewPager();
        return rootView;
    }

    @Override
    public void onForeground() {
        super.onForeground();
        FlurryAgent.logEvent("LocalMusic-展示");
        if (currentFragment != null) {
            currentFragment.onForeground();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        String flurrayTag = null;
        // The tab being left gets onBackground before the new tab gets onForeground.
        if (currentFragment != null) {
            currentFragment.onBackground();
        }
        // Positions follow the order used in initFragments. Any other position leaves
        // currentFragment unchanged and logs nothing.
        switch (position) {
            case 0:
                flurrayTag = "songs";
                currentFragment = songsFragment;
                break;
            case 1:
                flurrayTag = "artists";
                currentFragment = artistsFragment;
                break;
            case 2:
                flurrayTag = "album";
                currentFragment = albumsFragment;
                break;
            case 3:
                flurrayTag = "folder";
                currentFragment = foldersFragment;
                break;
        }
        // The new tab is brought to the foreground only while this fragment itself is in the
        // foreground. Otherwise onForeground forwards it later.
        if (currentFragment != null && isForeground()) {
            currentFragment.onForeground();
        }
        if (flurrayTag != null) {
            FlurryAgent.logEvent("LocalMusic-切换到" + flurrayTag);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isForeground()) {
            FlurryAgent.logEvent("LocalMusic-展示");
        }
    }
}
