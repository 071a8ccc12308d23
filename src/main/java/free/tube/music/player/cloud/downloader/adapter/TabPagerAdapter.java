/*
 * Serves a fixed list of fragments to a ViewPager, one page per list entry in list order.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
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
    public long getItemId(int position) {
        // FragmentPagerAdapter names the fragment it stores in the FragmentManager from this id.
        // Using the instance's identity hash means a new instance at the same position gets a new
        // name instead of reusing the old fragment.
        return System.identityHashCode(fragments.get(position));
    }

}
