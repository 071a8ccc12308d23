/*
 * Shows online themes in a RecyclerView grid, each with a cover image, a state badge and an
 * optional name. Binding reads each theme's state to choose the badge and either shows the bundled
 * default artwork or starts an asynchronous cover load. Cover loads tag the ImageView with the
 * theme id, and the callbacks draw only while that tag still matches, because a slow load may
 * finish after the view has been recycled for another theme. Row clicks are forwarded to an
 * optional MusicMenuListener with the adapter position and no item.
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

import com.ixsavo.onlinethemes.theme.OnlineTheme;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.callback.MusicMenuListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineThemeAdapter extends RecyclerView.Adapter<OnlineThemeAdapter.ThemeViewHolder> {
    private List<OnlineTheme> themes;
    private Context context;
    private MusicMenuListener itemClickListener;
    /**
     * Picasso keeps only a weak reference to a Target, so this map holds each one strongly, keyed
     * by theme id, until a later bind of the same theme replaces it.
     */
    private Map<String, com.squareup.picasso.Target> coverRequests = new HashMap<>();

    public OnlineThemeAdapter(Context context, List<OnlineTheme> themes) {
        this.context = context;
        this.themes = themes;
    }

    private void loadCover(final ImageView imageView, final OnlineTheme theme) {
        com.squareup.picasso.Target target = new com.squareup.picasso.Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
                // Skip results for a view that has been rebound to another theme
                if (String.valueOf(theme.id).equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                if (String.valueOf(theme.id).equals(imageView.getTag())) {
                    imageView.setImageDrawable(errorDrawable);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // Stored before the load starts, so the target cannot be collected while the request is
        // pending.
        coverRequests.put(theme.id, target);
        String info = theme.img_v;
        if (TextUtils.isEmpty(info)) {
            // The tag is reset here, so a pending load from an earlier bind no longer matches and
            // cannot land on this view.
            imageView.setTag(null);
            imageView.setImageResource(R.drawable.play_show_default_bg);
        } else {
            // The tag must be set before the load is issued; the callbacks compare it as a string
            // against the theme id.
            imageView.setTag(theme.id);
            com.squareup.picasso.Picasso.with(context).load(info).into(coverRequests.get(theme.id));
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        OnlineTheme theme = themes.get(position);
        // State 101 shows the downloaded label with an empty icon, and 104 shows the in-use label
        // with a check icon. Any other value hides the whole badge, so a recycled row never keeps
        // a badge from an earlier theme.
        switch (theme.getOnlineThemeState(context)) {
            case 101:
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.state.setText(R.string.theme_downloaded);
                holder.stateIcon.setText("");
                break;
            case 104:
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.state.setText(R.string.theme_using);
                holder.stateIcon.setText(R.string.icon_playlist_manager_check);
                break;
            default:
                holder.stateLayout.setVisibility(View.GONE);
                break;
        }
        // The built-in default theme has no remote cover. Clearing the tag stops any pending load
        // from an earlier bind of this view from overwriting the bundled image.
        if ("default_play_show_id".equals(theme.id)) {
            holder.cover.setTag(null);
            holder.cover.setImageResource(R.drawable.play_show_list_default);
            holder.name.setText(R.string.theme_name_default);
        } else {
            loadCover(holder.cover, theme);
            // Only the default theme shows a name; every other row clears it so a recycled view
            // does not show the default label.
            holder.name.setText("");
        }
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_play_show, parent, false);
        return new ThemeViewHolder(v);
    }

    public void setOnItemClickListener(MusicMenuListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private TextView state;
        private TextView stateIcon;
        private ImageView cover;
        private View stateLayout;

        ThemeViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            state = (TextView) itemView.findViewById(R.id.state);
            cover = (ImageView) itemView.findViewById(R.id.img_album);
            stateIcon = (TextView) itemView.findViewById(R.id.state_icon);
            stateLayout = itemView.findViewById(R.id.state_layout);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // A position of NO_POSITION means the row is being removed or the layout is
                // pending, so the click is dropped rather than reported with a stale index.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, position, null);
                }
            }
        }
    }
}
