/*
 * Builds the home screen's list of sections, where each HomeCategory becomes one row with a title,
 * an optional more link, an optional new tag and a nested RecyclerView. getView picks the nested
 * layout and adapter from the category's data type, and for playlist-based types from its list
 * type, through bindInnerList. Rows are recycled through a SectionViewHolder kept in the view's
 * tag, so every branch sets the visibility of the tag and the more link again.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.beans.HomeCategory;
import free.tube.music.player.cloud.downloader.beans.PlaylistGroup;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.remote.DateUtils;

import java.util.List;

public class HomeSectionAdapter extends BaseAdapter {
    private Context context;
    private List<HomeCategory> sections;

    public HomeSectionAdapter(Context context, List<HomeCategory> sections) {
        this.sections = sections;
        this.context = context;
    }

    /**
     * Gives the nested list a fresh LinearLayoutManager in the requested orientation and an
     * adapter for the items: a horizontal row uses RecentAdapter, anything else MusicListAdapter2.
     * Both are replaced on every bind because the row may have held another category's list
     * before.
     */
    private void bindInnerList(List<HomeBean> items, RecyclerView mRecyclerView, int orientation) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(orientation);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.Adapter adapter = null;
        if (orientation == LinearLayoutManager.HORIZONTAL)
            adapter = new RecentAdapter(context, items);
        else
            adapter = new MusicListAdapter2(context, items);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView_, ViewGroup parent) {

        // Positions past the section list are not bound, and the given view is returned as it
        // came.
        if (position < sections.size()) {
            final HomeCategory category = sections.get(position);
            SectionViewHolder holder;
            // A new row is inflated and its child views are cached once; a recycled row reuses the
            // holder from its tag.
            if (convertView_ == null) {
                holder = new SectionViewHolder();
                convertView_ = LayoutInflater.from(context).inflate(R.layout.item_home_list, null);
                holder.title = (TextView) convertView_.findViewById(R.id.title);
                holder.more = (TextView) convertView_.findViewById(R.id.more);
                holder.recyclerView = (RecyclerView) convertView_.findViewById(R.id.recycler_view);
                holder.tagNew = convertView_.findViewById(R.id.tag_new);
                convertView_.setTag(holder);
            } else {
                holder = (SectionViewHolder) convertView_.getTag();
            }
            // Data types 1 and 6 are bound the same way: no tag, no more link, the category title
            // and only the first playlist group, vertical when the list type is 2 and horizontal
            // otherwise. The category list must hold at least one group.
            if (category.getData_type() == 1) {
                holder.tagNew.setVisibility(View.GONE);
                holder.more.setVisibility(View.GONE);
                holder.title.setText(category.getTitle());
                PlaylistGroup playlistGroup = category.getList().get(0);
                bindInnerList(playlistGroup.getHomeBeanList(), holder.recyclerView, category.getList_type() == 2 ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
            } else if (category.getData_type() == 2) {
                holder.tagNew.setVisibility(View.GONE);
                holder.more.setVisibility(View.VISIBLE);
                // the shown playlist changes with the number of days since the first launch
                int index = DateUtils.getDurationDay(PrefStore.getInstance().getFirstLaunchTime()) % category.getList().size();
                // Java's remainder keeps the sign of the dividend, so a negative day count would
                // give a negative index, which is clamped to the first group. With 7 days and 3
                // groups the index is 7 % 3 = 1, the second group.
                if (index < 0) index = 0;
                holder.title.setText(category.getList().get(index).getPlaylist_name());
                bindInnerList(category.getList().get(index).getHomeBeanList(), holder.recyclerView, category.getList_type() == 2 ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
                // The listener is set on every bind so a recycled more link opens the category of
                // its current row; category is final so the anonymous class can capture it.
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.toHomeMoreListActivity(context, category);
                    }
                });
            } else if (category.getData_type() == 3) {
                holder.tagNew.setVisibility(View.GONE);
                holder.more.setVisibility(View.VISIBLE);
                holder.title.setText(category.getTitle());
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerView.setLayoutManager(layoutManager);
                holder.recyclerView.setAdapter(new HomeStyleAdapter(context, category.getStyleBeans()));
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.toHomeStyleListActivity(context, category);
                    }
                });
            } else if (category.getData_type() == 4) {
                // Data types 4 and 5 show the new tag only while the stored preference allows it.
                if (PrefStore.getInstance().getShowNewTag()) {
                    holder.tagNew.setVisibility(View.VISIBLE);
                } else {
                    holder.tagNew.setVisibility(View.GONE);
                }
                holder.more.setVisibility(View.VISIBLE);
                holder.title.setText(category.getTitle());
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerView.setLayoutManager(layoutManager);
                // Local artists come from the category's artist beans, and the more link opens the
                // local artist list, which takes no category.
                holder.recyclerView.setAdapter(new LocalArtistAdapter2(context, category.getArtistBeans()));
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.toLocalArtistListActivity(context);
                    }
                });
            } else if (category.getData_type() == 5) {
                if (PrefStore.getInstance().getShowNewTag()) {
                    holder.tagNew.setVisibility(View.VISIBLE);
                } else {
                    holder.tagNew.setVisibility(View.GONE);
                }
                holder.more.setVisibility(View.VISIBLE);
                holder.title.setText(category.getTitle());
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerView.setLayoutManager(layoutManager);
                // Same layout as data type 4, but fed with online artist items and linked to the
                // online artist list.
                holder.recyclerView.setAdapter(new OnlineArtistAdapter2(context, category.getOnlineArtistItemBeans()));
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.toOnlineArtistListActivity(context);
                    }
                });
            } else if (category.getData_type() == 6) {
                holder.tagNew.setVisibility(View.GONE);
                holder.more.setVisibility(View.GONE);
                holder.title.setText(category.getTitle());
                PlaylistGroup playlistGroup = category.getList().get(0);
                bindInnerList(playlistGroup.getHomeBeanList(), holder.recyclerView, category.getList_type() == 2 ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
            }
        }
        return convertView_;
    }

    /**
     * Caches the row's child views so getView does not search the layout on each bind.
     */
    private class SectionViewHolder {
        TextView title, more;
        RecyclerView recyclerView;
        View tagNew;
    }
}
