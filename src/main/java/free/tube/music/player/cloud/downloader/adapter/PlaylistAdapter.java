/*
 * Lists playlist categories in a RecyclerView, with the first row drawn by a separate
 * system-playlist layout. On each bind, categories of types 1, 2 and 3 have their name replaced
 * with a localized label, and that name is written back onto the entity before the row's texts are
 * set and its cover load starts. Covers load asynchronously through Picasso Targets. Each
 * ImageView is tagged with its category object, so a load that finishes after the row was rebound
 * is dropped. Clicks go to an optional MusicMenuListener: the row body reports an item click, and
 * a normal row's menu button reports a menu request, both with the category.
 */
package free.tube.music.player.cloud.downloader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.callback.MusicMenuListener;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.remote.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MusicPlaylistCategory> categories;
    private Context context;
    private MusicMenuListener itemClickListener;
    /**
     * Picasso keeps only a weak reference to a Target, so targets are held here, keyed by playlist
     * name, to survive until their load completes.
     */
    private Map<String, com.squareup.picasso.Target> coverRequests = new HashMap<>();

    public PlaylistAdapter(Context context, List<MusicPlaylistCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * Loads the playlist cover asynchronously; the callbacks only draw while the view's tag is
     * still this category, so a slow load cannot land on a recycled row.
     */
    private void loadCover(final ImageView imageView, final MusicPlaylistCategory category) {
        // The tag is the category object itself, and the callbacks compare it by identity, so a
        // rebinding to an equal but different object still counts as a different row.
        imageView.setTag(category);
        com.squareup.picasso.Target target = new com.squareup.picasso.Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
                if (imageView.getTag() != category) {
                    return;
                }
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                if (imageView.getTag() != category) {
                    return;
                }
                // On failure a skin-aware cover drawable is shown rather than Picasso's error
                // drawable, so the image follows the active skin.
                imageView.setImageDrawable(skin.support.content.res.SkinCompatResources.getDrawable(context, R.drawable.ic_playlist_cover));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // The key is the name after onBind's rename, so types 1 to 3 are keyed by their localized
        // label; two categories with the same name share one slot, and the later one replaces the
        // earlier.
        coverRequests.put(category.getPlaylistName(), target);
        String info = category.getPlaylistCoverPicPath();
        Logger.d("TAG_PLAYLIST_TEST", info);
        // With no cover path no request is made and the default cover is drawn directly.
        if (TextUtils.isEmpty(info)) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_playlist_cover));
        } else {
            com.squareup.picasso.Picasso.with(context).load(info).placeholder(R.drawable.ic_playlist_cover).error(R.drawable.ic_playlist_cover).into(coverRequests.get(category.getPlaylistName()));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be created before data arrives.
        return categories != null ? categories.size() : 0;
    }

    // The first row uses the system playlist layout
    @Override
    public int getItemViewType(int position) {
        // Position 0 gets view type 1 (the system layout) and every other position gets type 0.
        // For example, with four categories the types are 1, 0, 0, 0.
        return position == 0 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MusicPlaylistCategory category = categories.get(position);
        String playListName = category.getPlaylistName();
        // change playlist name
        switch (category.getPlaylistType()) {
            case 1:
                // favorite
                playListName = context.getString(R.string.playlist_favorite);
                break;
            case 2:
                // recently added
                playListName = context.getString(R.string.playlist_recently_added);
                break;
            case 3:
                // recently played
                playListName = context.getString(R.string.playlist_recently_played);
                break;
        }
        // Writes the shown name back onto the shared entity, so the listeners in the holders below
        // receive the localized name, and the cover-request key uses it too.
        category.setPlaylistName(playListName);
        if (holder instanceof SystemPlaylistViewHolder) {
            ((SystemPlaylistViewHolder) holder).name.setText(playListName);
            ((SystemPlaylistViewHolder) holder).songCount.setText(context.getString(R.string.online_list_songs, "" + category.getMusicCount()));
            loadCover(((SystemPlaylistViewHolder) holder).cover, category);
        } else if (holder instanceof PlaylistViewHolder) {
            ((PlaylistViewHolder) holder).name.setText(playListName);
            ((PlaylistViewHolder) holder).songCount.setText(context.getString(R.string.online_list_songs, "" + category.getMusicCount()));
            loadCover(((PlaylistViewHolder) holder).cover, category);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder finalViewHolder;
        // Type 1 comes only from position 0 in getItemViewType, so exactly one row at most uses
        // the system layout.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recyclerview_playlist_sys, parent, false);
            finalViewHolder = new SystemPlaylistViewHolder(v);
        } else {
            View normalView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recyclerview_playlist, parent, false);
            finalViewHolder = new PlaylistViewHolder(normalView);
        }
        return finalViewHolder;
    }

    public void setOnItemClickListener(MusicMenuListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class SystemPlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private TextView songCount;
        private ImageView cover;

        public SystemPlaylistViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.playlist_name);
            songCount = (TextView) itemView.findViewById(R.id.playlist_song_count);
            cover = (ImageView) itemView.findViewById(R.id.img_cover);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // System rows have no menu button, so every click is reported as an item click with
            // the category at the current adapter position.
            if (position != RecyclerView.NO_POSITION && itemClickListener != null) {
                itemClickListener.onItemClick(v, position, categories.get(position));
            }
        }
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private TextView songCount;
        private ImageView cover;
        private View actionMenu;

        PlaylistViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.playlist_name);
            songCount = (TextView) itemView.findViewById(R.id.playlist_song_count);
            cover = (ImageView) itemView.findViewById(R.id.img_cover);
            actionMenu = itemView.findViewById(R.id.action_menu);
            itemView.setOnClickListener(this);
            actionMenu.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The same handler serves both the row and its menu button, so the view id decides
                // which callback fires. A click anywhere outside the menu button counts as an item
                // click.
                switch (v.getId()) {
                    case R.id.action_menu:
                        if (itemClickListener != null) {
                            itemClickListener.onMusicMenu(position, categories.get(position));
                        }
                        break;
                    default:
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, position, categories.get(position));
                        }
                        break;
                }
            }
        }
    }
}
