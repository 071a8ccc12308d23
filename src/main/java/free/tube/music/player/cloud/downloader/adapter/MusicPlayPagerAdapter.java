/*
 * Supplies the playback screen's ViewPager with one PlayingCoverFragment per page, each given the
 * song for its page as a serialized argument. The page count is fixed when the adapter is built.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.fragment.PlayingCoverFragment;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import java.util.List;

public class MusicPlayPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    private List<MusicInfo> musicPlayInfos;
    private int count;

    public MusicPlayPagerAdapter(android.support.v4.app.FragmentManager fm, Context context, List<MusicInfo> musicPlayInfos) {
        super(fm);
        this.musicPlayInfos = musicPlayInfos;
        // A null, empty or single-song list gives exactly one page.
        if (musicPlayInfos == null || musicPlayInfos.size() == 0 || musicPlayInfos.size() == 1) {
            count = 1;
        } else {
            // outside play model 0 the list is repeated five times so paging can wrap around
            if (PrefStore.getInstance().getMusicPlayModel() == 0) {
                count = musicPlayInfos.size();
            } else
                count = musicPlayInfos.size() * 5;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        // Pages map back to songs by position modulo list size: with 4 songs and 20 pages, page 13
        // shows song 13 % 4 = 1. With no songs the fragment gets no arguments.
        Fragment f = new PlayingCoverFragment();
        if (musicPlayInfos != null && musicPlayInfos.size() > 0 && musicPlayInfos.size() > position % musicPlayInfos.size()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("musicPlayInfo", musicPlayInfos.get(position % musicPlayInfos.size()));
            f.setArguments(bundle);
        }
        return f;
    }
}
