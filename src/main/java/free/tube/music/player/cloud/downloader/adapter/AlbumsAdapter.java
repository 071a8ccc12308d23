/*
 * Binds a list of AlbumInfo entries into the shared music-item row layout of a RecyclerView,
 * showing each album's name, a song-count line and its cover, and sends taps to a
 * MusicMenuListener. Each holder captures the listener when the holder is created, so
 * setOnItemClickListener must be called before the RecyclerView creates holders. At click time the
 * holder reads the adapter's albums field, so a tap resolves against whatever list was last set.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.greendao.entity.AlbumInfo;
import free.tube.music.player.cloud.downloader.callback.MusicMenuListener;

import java.util.List;

public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.AlbumViewHolder> {

    private List<AlbumInfo> albums;

    private MusicMenuListener itemClickListener;
    private Context context;

    public AlbumsAdapter(Context context, List<AlbumInfo> albums) {
        this.context = context;
        this.albums = albums;
    }

    /**
     * Only the reference is swapped; nothing notifies the RecyclerView here, so the caller must
     * trigger a refresh for the new list to be drawn.
     */
    public void setAlbumsDataList(List<AlbumInfo> list) {
        this.albums = list;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_musics, parent, false);
        return new AlbumViewHolder(itemView, itemClickListener);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        AlbumInfo info = albums.get(position);
        holder.nameView.setText(info.getAlbumName());
        // The song_args string is formatted with the album's music count as its one argument.
        holder.descriptionView.setText(context.getString(R.string.song_args,info.getMusicCount()));

        // A null or empty cover URL sets the default drawable directly instead of asking Picasso,
        // which also clears the cover a recycled holder showed before.
        if (TextUtils.isEmpty(info.getAlbumPicUrl())) {
            holder.imageView.setImageResource(R.drawable.music_default);
        } else {
            Picasso.with(context)
                    .load(info.getAlbumPicUrl())
                    .placeholder(R.drawable.music_default)
                    .into(holder.imageView);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return albums != null ? albums.size() : 0;
    }

    public void setOnItemClickListener(MusicMenuListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView descriptionView;
        private ImageView imageView;
        private View menuView;
        private MusicMenuListener listener;

        /**
         * The menu icon and the whole row share this holder as their click handler, and onClick
         * tells them apart by view id.
         */
        AlbumViewHolder(View itemView, MusicMenuListener listener) {
            super(itemView);
            this.listener = listener;
            nameView = itemView.findViewById(R.id.tv_music_name);
            descriptionView = itemView.findViewById(R.id.tv_music_des);
            imageView = itemView.findViewById(R.id.img_album);
            menuView = itemView.findViewById(R.id.action_music_menu);
            menuView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_music_menu:
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // getAdapterPosition returns NO_POSITION while a layout is pending or the
                        // item is being removed, so the click is dropped instead of indexing the
                        // list with -1.
                        if (position != RecyclerView.NO_POSITION) {
                            // The menu callback receives only the album id, while a row click
                            // below receives the whole AlbumInfo.
                            listener.onMusicMenu(position, albums.get(position).getAlbumId());
                        }
                    }
                    break;
                default:
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(v, position, albums.get(position));
                        }
                    }
                    break;
            }
        }
    }
}
