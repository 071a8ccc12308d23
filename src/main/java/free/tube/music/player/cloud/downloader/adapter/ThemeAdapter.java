/*
 * Shows skin themes in a RecyclerView; each row has a name, a cover and a status label taken from
 * the theme's state number. The theme whose skin id is "0" uses a bundled cover and a fixed name.
 * Every other theme loads its cover from its URL through a Picasso Target that draws only while
 * the view's tag still equals that theme's skin id. Row taps reach a MusicMenuListener with the
 * position and a null item, so the listener has to look the theme up itself.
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

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.callback.MusicMenuListener;
import free.tube.music.player.cloud.downloader.greendao.entity.ThemeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    private List<ThemeInfo> themes;

    private Context context;

    private MusicMenuListener itemClickListener;

    /**
     * Holds each theme's Target by skin id. Picasso references targets only weakly, so an
     * unreferenced target could be collected before the cover arrives.
     */
    private Map<String, Target> coverTargets = new HashMap<>();




    public ThemeAdapter(Context context, List<ThemeInfo> themes) {
        this.context = context;
        this.themes = themes;
    }

    private void loadCover(final ImageView imageView, final ThemeInfo themeInfo) {
        Target target = new Target() {
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                if (String.valueOf(themeInfo.getSkin_id()).equals(imageView.getTag())) {
                    imageView.setImageDrawable(errorDrawable);
                }
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (String.valueOf(themeInfo.getSkin_id()).equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        coverTargets.put(themeInfo.getSkin_id(), target);

        String coverUrl = themeInfo.getCover_url();
        if (TextUtils.isEmpty(coverUrl)) {
            // Empty URL: the tag is reset, so an older load still running for this view no longer
            // matches and cannot draw into it.
            imageView.setTag(null);
            imageView.setImageResource(-1);
        } else {
            // The tag is set before the request starts because, on a memory-cache hit, Picasso can
            // call the target at once, and the check must already find the matching id.
            imageView.setTag(themeInfo.getSkin_id());
            // No placeholder is requested and onPrepareLoad does nothing, so a recycled view keeps
            // its previous cover until the new one replaces it.
            Picasso.with(context).load(coverUrl).
                    into(coverTargets.get(themeInfo.getSkin_id()));
        }

    }

    @Override
    public int getItemCount() {
        return themes.size();
    }



    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {


        ThemeInfo theme = themes.get(position);

        // States 1 to 4 show the label: 1 downloading, 2 downloaded, 3 in use with a check icon, 4
        // update available. State 0 hides it. The other visible states clear the icon text because
        // the row may be recycled from the in-use theme. Any other value leaves the views as the
        // recycled row had them.
        switch (theme.getState()) {

            case 0 :
                holder.stateLayoutView.setVisibility(View.GONE);
                break;

            case 1 :
                //下载中
                holder.stateLayoutView.setVisibility(View.VISIBLE);
                holder.stateView.setText(R.string.theme_downloading);
                holder.stateIconView.setText("");
                break;

            case 2 :
                //已下载
                holder.stateLayoutView.setVisibility(View.VISIBLE);
                holder.stateView.setText(R.string.theme_downloaded);
                holder.stateIconView.setText("");

                break;
            case 3 :

                //当前皮肤
                holder.stateLayoutView.setVisibility(View.VISIBLE);
                holder.stateView.setText(R.string.theme_using);
                holder.stateIconView.setText(R.string.icon_playlist_manager_check);
                break;

            case 4 :
                //云端更新
                holder.stateLayoutView.setVisibility(View.VISIBLE);
                holder.stateView.setText(R.string.theme_Update);
                holder.stateIconView.setText("");
                break;

            default:
                break;

        }



        // The bundled default theme also sets the tag, to "0". A cover load still pending from the
        // theme this view showed before then no longer matches and is discarded.
        if ("0".equals(theme.getSkin_id())) {

            holder.coverView.setTag(theme.getSkin_id());
            holder.coverView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_theme_default_cover));
            holder.nameView.setText(R.string.theme_name_default);

        } else {
            holder.nameView.setText(theme.getName());
            loadCover(holder.coverView, theme);
        }

    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false);

        return new ThemeViewHolder(view);
    }

    /**
     * Read only when a row is tapped rather than copied into holders, so it can be set or changed
     * at any time.
     */
    public void setOnItemClickListener(MusicMenuListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;

        private TextView stateView;

        private TextView stateIconView;

        private ImageView coverView;


        private View stateLayoutView;



        ThemeViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.name);
            stateView = (TextView) itemView.findViewById(R.id.state);
            coverView = (ImageView) itemView.findViewById(R.id.img_album);
            stateIconView = (TextView) itemView.findViewById(R.id.state_icon);
            stateLayoutView = itemView.findViewById(R.id.state_layout);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, position, null);
                }

            }
        }


    }
}
