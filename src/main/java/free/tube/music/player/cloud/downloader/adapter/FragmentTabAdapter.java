/*
 * Supplies a ViewPager with pages from a caller-given fragment list and tab titles from a parallel
 * title list, matched by index.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>(4);
    private List<String> titles = new ArrayList<>(4);


    public FragmentTabAdapter(android.support.v4.app.FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list, or one shorter than the fragment list, gives a null title; with 3
        // fragments and 2 titles, page 2 has none.
        return titles != null && titles.size() > position ? titles.get(position) : null;
    }
}
