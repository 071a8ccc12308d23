/*
 * Shows playlist categories as rows with a checkbox for choosing several at once. The checked
 * state lives on each category entity, not on the view. Binding sets the checkbox from the entity,
 * and a checkbox change writes back to the entity before telling the optional
 * OnItemCheckChangeListener. Rows show the name, the song count and a Picasso-loaded cover or a
 * default image.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.view.FontCheckBox;

import java.util.List;

public class PlaylistCheckAdapter extends BaseListAdapter<MusicPlaylistCategory> {

    private List<MusicPlaylistCategory> categories;
    private Context context2;
    private OnItemCheckChangeListener listener;

    public PlaylistCheckAdapter(Context context, List<MusicPlaylistCategory> list, OnItemCheckChangeListener listener) {
        super(context, list);
        this.listener = listener;
        // Keeps the same list reference that was passed to the base class, so both read the same
        // entries.
        categories = list;
        context2 = context;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getItemView(final int position, View view, ViewGroup viewGroup) {
        final MusicPlaylistCategory category = categories.get(position);
        CheckViewHolder viewHolder;
        if (view == null) {
            // A new row holder is built only when no view is recycled; a recycled view brings its
            // holder through its tag.
            view = LayoutInflater.from(context2).inflate(R.layout.item_listview_playlist, null);
            viewHolder = new CheckViewHolder();
            viewHolder.checkbox = (FontCheckBox)  view.findViewById(R.id.checkbox);
            viewHolder.cover = (ImageView) view.findViewById(R.id.cover_img);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.describe = (TextView) view.findViewById(R.id.describe);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CheckViewHolder) view.getTag();
        }
        viewHolder.title.setText(category.getPlaylistName());
        viewHolder.describe.setText("" + category.getMusicCount());
        // The checkbox is set from the entity on every bind, so a recycled row shows the state of
        // its current category rather than the last one it displayed.
        viewHolder.checkbox.setChecked(category.isCheck());
        // An empty or null cover path skips Picasso and shows the default image, so a recycled row
        // does not keep another playlist's cover.
        if (!TextUtils.isEmpty(category.getPlaylistCoverPicPath())) {
            com.squareup.picasso.Picasso.with(context2).load(category.getPlaylistCoverPicPath()).placeholder(R.drawable.play_list_default).into(viewHolder.cover);
        } else {
            viewHolder.cover.setImageResource(R.drawable.play_list_default);
        }
        // The listener is replaced on every bind so that it refers to this row's category and
        // position, not those of an earlier bind.
        viewHolder.checkbox.setOnCheckedChangeListener(new FontCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(boolean isCheck) {
                category.setCheck(isCheck);
                if (null != listener) {
                    listener.onItemCheckChange(isCheck, position);
                }
            }
        });
        return view;
    }

    class CheckViewHolder {
        FontCheckBox checkbox;
        ImageView cover;
        TextView title;
        TextView describe;
    }

    public interface OnItemCheckChangeListener {
        void onItemCheckChange(boolean isCheck, int pos);
    }
}
