/*
 * Lists a given set of local artists in an AdapterView, each row showing the artist name and an
 * image loaded by Picasso; rows are reused through a holder kept in the view's tag.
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
import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtist;

import java.util.List;

public class LocalArtistAdapter3 extends BaseAdapter {
    private Context context;
    private List<LocalArtist> artists;

    public LocalArtistAdapter3(Context context, List<LocalArtist> artists) {
        this.context = context;
        this.artists = artists;
    }

    @Override
    public int getCount() {
        return artists.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the artist object; getItemId repeats it.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LocalArtist artist = artists.get(i);
        ArtistViewHolder holder;
        // Only a new row is inflated and searched for its image and title views; a reused row
        // brings its holder back through getTag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_local_artist_list, null);
            holder = new ArtistViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.image_view);
            holder.title = (TextView) view.findViewById(R.id.title);
            view.setTag(holder);
        } else {
            holder = (ArtistViewHolder) view.getTag();
        }
        // Placeholder and error both use the artist default image, so a missing or failing URL
        // still fills the slot, and a new load on a reused view replaces the one it had.
        Picasso.with(context)
                .load(artist.getImgUrl())
                .placeholder(R.drawable.artist_default)
                .error(R.drawable.artist_default)
                .into(holder.image);
        holder.title.setText(artist.getArtistName());
        return view;
    }

    public class ArtistViewHolder {
        public ImageView image;
        public TextView title;
    }
}
