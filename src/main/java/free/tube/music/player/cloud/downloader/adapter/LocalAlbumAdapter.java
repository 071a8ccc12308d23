/*
 * Lists a given set of local artist albums in an AdapterView, each row showing the album name and
 * an image loaded by Picasso, with rows reused through a holder kept in the view's tag.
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
import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtistAlbum;

import java.util.List;

public class LocalAlbumAdapter extends BaseAdapter {
    private Context context;
    private List<LocalArtistAlbum> albums;

    public LocalAlbumAdapter(Context context, List<LocalArtistAlbum> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the album; getItemId does the same.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LocalArtistAlbum album = albums.get(i);
        AlbumViewHolder holder;
        // Inflates and caches the child views only for a new row; a recycled row supplies its
        // holder through getTag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_local_artist_album, null);
            holder = new AlbumViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.image_view);
            holder.title = (TextView) view.findViewById(R.id.title);
            view.setTag(holder);
        } else {
            holder = (AlbumViewHolder) view.getTag();
        }
        // The artist default image stands in both while loading and when the URL fails, and a new
        // request on a reused image view takes the place of the earlier one.
        Picasso.with(context)
                .load(album.getImgUrl())
                .placeholder(R.drawable.artist_default)
                .error(R.drawable.artist_default)
                .into(holder.image);

        holder.title.setText(album.getAlbumName());
        return view;
    }

    public class AlbumViewHolder {
        public ImageView image;
        public TextView title;
    }
}
