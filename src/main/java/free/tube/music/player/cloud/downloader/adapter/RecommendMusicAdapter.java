/*
 * Shows at most three recommended tracks as numbered rows with title and artist, reusing row views
 * through a tag-held holder.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;

import java.util.List;

public class RecommendMusicAdapter extends BaseAdapter {
    Context context;
    List<MusicInfo> items;

    public RecommendMusicAdapter(Context context, List<MusicInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Caps the row count at three. For example, 5 items give 3 rows and 2 items give 2 rows,
        // so getView never reads past the cap.
        return items.size() <= 3 ? items.size() : 3;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final MusicInfo musicInfo = items.get(position);
        RecommendMusicViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_recommend_music, null);
            viewHolder = new RecommendMusicViewHolder();
            viewHolder.number = (TextView) view.findViewById(R.id.num_text);
            viewHolder.name = (TextView) view.findViewById(R.id.tv_music_name);
            viewHolder.description = (TextView) view.findViewById(R.id.tv_music_des);
            view.setTag(viewHolder);
        } else {
            viewHolder = (RecommendMusicViewHolder) view.getTag();
        }
        // The rank is the position plus one, so the rows read 1, 2, 3.
        viewHolder.number.setText("" + (position + 1));
        viewHolder.name.setText(musicInfo.getTitle());
        viewHolder.description.setText(musicInfo.getArtistName());
        return view;
    }

    class RecommendMusicViewHolder {
        TextView number;
        TextView name;
        TextView description;
    }
}
