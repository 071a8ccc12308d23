/*
 * Lists TrackBean categories; each row shows the English name and a picture loaded with Picasso,
 * at a fixed row height.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.TrackBean;

import java.util.List;

public class YoutubeTypeAdapter extends BaseAdapter {


    private Context context;
    private List<TrackBean> types;
    /**
     * Row height in pixels, resolved once from the dp72 dimension.
     */
    final int imageSize;

    public YoutubeTypeAdapter(Context context, List<TrackBean> types) {
        this.context = context;
        this.types = types;
        imageSize = context.getResources().getDimensionPixelSize(R.dimen.dp72);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the TrackBean itself, so callers can use getItem directly.
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrackBean trackBean = types.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_youtube_type,null);
            // The view is inflated without a parent, which drops the root's layout parameters.
            // Explicit AbsListView parameters therefore set full width and the fixed height.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageSize));
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_view);
            holder.textView = (TextView) convertView.findViewById(R.id.text_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(trackBean.getName_en());
        // An empty URL is turned into null because Picasso rejects an empty path. A null path
        // cancels any pending load on the recycled view and shows the default picture.
        Picasso.with(context).load(TextUtils.isEmpty(trackBean.getImg_url()) ? null : trackBean.getImg_url()).placeholder(R.drawable.music_default)
                .into(holder.imageView);
        return convertView;
    }

    class ViewHolder {

        ImageView imageView;
        TextView textView;
    }
}
