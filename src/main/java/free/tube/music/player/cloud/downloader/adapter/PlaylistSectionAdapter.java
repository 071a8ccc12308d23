/*
 * Renders a list of playlist groups as rows, each with the group's playlist name and a nested
 * RecyclerView of its HomeBean items. The orientation given at construction applies to every row
 * and selects the nested adapter: RecentAdapter for horizontal and MusicListAdapter2 for anything
 * else.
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
import free.tube.music.player.cloud.downloader.beans.PlaylistGroup;

import java.util.List;

public class PlaylistSectionAdapter extends BaseAdapter {
    private Context context;
    private List<PlaylistGroup> playlists;
    /**
     * A LinearLayoutManager orientation constant, used both for the nested layout and to choose
     * the adapter.
     */
    private int orientation;

    public PlaylistSectionAdapter(Context context, List<PlaylistGroup> playlists, int orientation) {
        this.playlists = playlists;
        this.context = context;
        this.orientation = orientation;
    }

    @Override
    public int getCount() {
        return playlists.size();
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
        final PlaylistGroup playlist = playlists.get(position);
        PlaylistViewHolder holder;
        // Rows are recycled, and the holder in the tag saves the view lookups.
        if (convertView_ == null) {
            holder = new PlaylistViewHolder();
            convertView_ = LayoutInflater.from(context).inflate(R.layout.item_home_list, null);
            holder.title = (TextView) convertView_.findViewById(R.id.title);
            holder.more = (TextView) convertView_.findViewById(R.id.more);
            holder.recyclerView = (RecyclerView) convertView_.findViewById(R.id.recycler_view);
            convertView_.setTag(holder);
        } else {
            holder = (PlaylistViewHolder) convertView_.getTag();
        }
        // The more link is hidden on every bind because this list never uses it.
        holder.more.setVisibility(View.GONE);
        holder.title.setText(playlist.getPlaylist_name());
        // A new layout manager and adapter are set on each bind, so a reused row drops the
        // previous group's list and shows the current one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(orientation);
        holder.recyclerView.setLayoutManager(layoutManager);
        RecyclerView.Adapter adapter = null;
        if (orientation == LinearLayoutManager.HORIZONTAL)
            adapter = new RecentAdapter(context, playlist.getHomeBeanList());
        else
            adapter = new MusicListAdapter2(context, playlist.getHomeBeanList());
        holder.recyclerView.setAdapter(adapter);
        return convertView_;
    }

    /**
     * Caches the row's title, more link and nested list.
     */
    private class PlaylistViewHolder {
        TextView title, more;
        RecyclerView recyclerView;
    }
}
