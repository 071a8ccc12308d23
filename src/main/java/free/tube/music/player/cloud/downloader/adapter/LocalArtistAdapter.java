/*
 * Supplies a list adapter with one row per OnlineArtistItem, showing its title and an image that
 * Picasso loads asynchronously, with the default artist drawable shown while loading and on
 * failure. Row views are recycled through a tagged view holder, so each row view is inflated and
 * has its child views looked up only once.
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
import free.tube.music.player.cloud.downloader.beans.OnlineArtistItem;

import java.util.List;

public class LocalArtistAdapter extends BaseAdapter {

    private List<OnlineArtistItem> items;

    private Context context;


    public LocalArtistAdapter(Context context, List<OnlineArtistItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        LocalArtistViewHolder holder;
        OnlineArtistItem artistItem = items.get(i);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_local_artist_list, null);
            holder = new LocalArtistViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image_view);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            // Storing the holder as the tag lets later calls that receive a recycled convertView
            // skip inflation and the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (LocalArtistViewHolder) convertView.getTag();
        }
        // The image is requested again on every bind, including for recycled rows, so a reused
        // ImageView gets this item's placeholder or picture instead of the previous row's.
        Picasso.with(context)
                .load(artistItem.getImgUrl())
                .placeholder(R.drawable.artist_default)
                .error(R.drawable.artist_default)
                .into(holder.image);
        holder.title.setText(artistItem.getTitle());

        return convertView;
    }

    public class LocalArtistViewHolder {
        public ImageView image;
        public TextView title;
    }

}
