/*
 * Shows playlists in a simple list for picking one, with cover, name and song count. Rows are
 * recycled through a tag-held view holder. Only the type 1 playlist gets a localized name, and a
 * cover path triggers a Picasso load with a default placeholder.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;

import java.util.List;

public class PlaylistPickerAdapter extends BaseAdapter {
    private List<MusicPlaylistCategory> categories;
    private Context context;

    public PlaylistPickerAdapter(android.content.Context context, List<MusicPlaylistCategory> list) {
        categories = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the category, so callers must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final MusicPlaylistCategory category = categories.get(position);
        PlaylistPickerViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_add_to_playlist, null);
            viewHolder = new PlaylistPickerViewHolder();
            viewHolder.cover = (ImageView) view.findViewById(R.id.cover_img);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.describe = (TextView) view.findViewById(R.id.describe);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PlaylistPickerViewHolder) view.getTag();
        }
        String playListName = category.getPlaylistName();
        // Only type 1 is renamed here; other types, including those relabelled in PlaylistAdapter,
        // keep their stored name.
        if (category.getPlaylistType() == 1) {
            playListName = context.getString(R.string.playlist_favorite);
        }
        viewHolder.title.setText(playListName);
        // The count is shown as a bare number with no label.
        viewHolder.describe.setText("" + category.getMusicCount());
        if (!TextUtils.isEmpty(category.getPlaylistCoverPicPath())) {
            // Picasso shows the default image while loading; a row with no cover path sets that
            // image directly so it drops any earlier cover.
            com.squareup.picasso.Picasso.with(context).load(category.getPlaylistCoverPicPath()).placeholder(R.drawable.play_list_default).into(viewHolder.cover);
        } else {
            viewHolder.cover.setImageResource(R.drawable.play_list_default);
        }
        return view;
    }

    class PlaylistPickerViewHolder {
        ImageView cover;
        TextView title;
        TextView describe;
    }
}
