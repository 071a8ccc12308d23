/*
 * Shows music styles in a grid-style AdapterView, each cell with a name and a Picasso-loaded
 * image, optionally limited to the first few styles. Styles of one particular type are drawn in a
 * padded circular frame.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.StyleBean;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.Logger;

import java.util.List;

public class StyleGridAdapter extends BaseAdapter {
    private Context context;
    private List<StyleBean> styles;
    /**
     * Maximum number of cells; zero or negative means no limit.
     */
    private int limit;

    public StyleGridAdapter(Context context, List<StyleBean> styles, int limit) {
        this.context = context;
        this.styles = styles;
        this.limit = limit;
    }

    @Override
    public int getCount() {
        // With 10 styles, a limit of 6 gives 6 cells, a limit of 12 gives 10, and a limit of 0
        // gives 10.
        return limit > 0 ? (styles.size() > limit ? limit : styles.size()) : styles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the style.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView_, ViewGroup parent) {
        StyleBean style = styles.get(position);
        StyleItemViewHolder holder;
        // Only new cells are inflated; a reused cell's holder comes from its tag.
        if (convertView_ == null) {
            convertView_ = LayoutInflater.from(context).inflate(R.layout.item_music_style, null);
            holder = new StyleItemViewHolder();
            holder.name = (TextView) convertView_.findViewById(R.id.name);
            holder.image = (ImageView) convertView_.findViewById(R.id.img);
            holder.imgLayout = convertView_.findViewById(R.id.img_layout);
            convertView_.setTag(holder);
        } else {
            holder = (StyleItemViewHolder) convertView_.getTag();
        }
        // The circular background and the padding from DateUtils.dp2Px(16) apply only to that
        // type, and other cells get their background cleared.
        if ("mixerBox".equals(style.getType())) {
            holder.imgLayout.setBackgroundResource(R.drawable.shape_circle_style);
            int padding = DateUtils.dp2Px(16);
            holder.image.setPadding(padding, padding, padding, padding);
        } else {
            holder.imgLayout.setBackgroundDrawable(null);
        }
        holder.name.setText(style.getName());
        Logger.js(style.getImgUrl());
        // Shows the default playlist image while the style image loads.
        Picasso.with(context)
                .load(style.getImgUrl())
                .placeholder(R.drawable.play_list_default)
                .into(holder.image);
        return convertView_;
    }

    private class StyleItemViewHolder {
        TextView name;
        View imgLayout;
        ImageView image;
    }
}
