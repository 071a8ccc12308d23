/*
 * Lists YouTube playlists with a checkbox each for choosing which to import. Tapping a row flips
 * its checkbox, records the new state in a caller-owned map keyed by playlist, and reports it to
 * an optional listener.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.api.services.youtube.model.Playlist;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.view.FontCheckBox;

import java.util.List;
import java.util.Map;

public class YoutubePlaylistAdapter extends BaseAdapter {
    /**
     * Receives the new checked state and the row position after each tap.
     */
    public interface OnItemCheckChangeListener {
        void onItemCheckChange(boolean checked, int pos);
    }

    private Context context;
    private List<Playlist> playlists;
    /**
     * Shared with the caller, who reads the choices from it; getView expects an entry for every
     * playlist shown, since the stored Boolean is unboxed into setChecked.
     */
    private Map<Playlist, Boolean> checkedMap;
    private OnItemCheckChangeListener listener;

    public YoutubePlaylistAdapter(Context context, List<Playlist> playlists, Map<Playlist, Boolean> checkedMap, OnItemCheckChangeListener listener) {
        this.context = context;
        this.playlists = playlists;
        this.checkedMap = checkedMap;
        this.listener = listener;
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
    public View getView(final int position, View convertView_, ViewGroup parent) {
        final Playlist playlist = playlists.get(position);
        PlaylistItemViewHolder holder;
        if (convertView_ == null) {
            convertView_ = LayoutInflater.from(context).inflate(R.layout.item_import_youtube_playlist, parent, false);
            holder = new PlaylistItemViewHolder();
            holder.checkBox = (FontCheckBox) convertView_.findViewById(R.id.checkbox);
            // The checkbox is not clickable on its own, so every toggle goes through the row's
            // click listener and the map stays in step with the box.
            holder.checkBox.setClickable(false);
            holder.title = (TextView) convertView_.findViewById(R.id.playlist_title);
            convertView_.setTag(holder);
        } else {
            holder = (PlaylistItemViewHolder) convertView_.getTag();
        }
        holder.title.setText(playlist.getSnippet().getTitle());
        holder.checkBox.setChecked(checkedMap.get(playlist));
        final PlaylistItemViewHolder capturedHolder = holder;
        // The listener is replaced on each bind so a recycled row toggles the playlist and
        // position it now shows, not those of an earlier bind.
        convertView_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturedHolder.checkBox.setChecked(!capturedHolder.checkBox.isChecked());
                checkedMap.put(playlist, capturedHolder.checkBox.isChecked());
                if (listener != null)
                    listener.onItemCheckChange(capturedHolder.checkBox.isChecked(), position);
            }
        });
        return convertView_;
    }

    private class PlaylistItemViewHolder {
        TextView title;
        FontCheckBox checkBox;
    }
}
