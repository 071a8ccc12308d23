/*
 * Binds a list of ArtistInfo to RecyclerView rows that show the name, a formatted song count and a
 * cover. An artist with a stored picture URL gets its cover straight from Picasso. For any other
 * artist the Last.fm service is queried on an IO thread; a usable answer is written into the
 * ArtistInfo, saved through ArtistPicSaver and then loaded. Each bind tags the cover view with the
 * artist name, and the image callbacks draw only while that tag still matches, so a recycled row
 * never shows another artist's picture.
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
import free.tube.music.player.cloud.downloader.service2.ApiClient;
import free.tube.music.player.cloud.downloader.response.TextValue;
import free.tube.music.player.cloud.downloader.callback.MusicMenuListener;
import free.tube.music.player.cloud.downloader.database2.ArtistPicSaver;
import free.tube.music.player.cloud.downloader.greendao.entity.ArtistInfo;
import free.tube.music.player.cloud.downloader.remote.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ViewHolder> {

    private List<ArtistInfo> pendingArtists = new ArrayList<>();

    private Map<String, ArtistInfo> artistsByName = new HashMap<>();

    /**
     * Holds strong references to the Picasso targets, keyed by artist name. Picasso keeps targets
     * only weakly, so without this map a target could be collected before its callback runs. A
     * later load for the same name replaces the entry.
     */
    private Map<String, Target> picassoTargets = new HashMap<>();

    private List<ArtistInfo> artists;

    private Context context;

    private MusicMenuListener itemClickListener;

    public ArtistAdapter(Context context, List<ArtistInfo> artists) {
        this.context = context;
        this.artists = artists;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView musicCountView;
        private ImageView coverView;
        private MusicMenuListener itemClickListener;
        private View menuButton;

        ViewHolder(View itemView, MusicMenuListener itemClickListener) {
            super(itemView);
            this.itemClickListener = itemClickListener;
            nameView = (TextView) itemView.findViewById(R.id.tv_music_name);
            musicCountView = (TextView) itemView.findViewById(R.id.tv_music_des);
            coverView = (ImageView) itemView.findViewById(R.id.img_album);
            menuButton = itemView.findViewById(R.id.action_music_menu);
            menuButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row's place in the list is not known right now, for example
            // while it is being removed, so such taps are dropped instead of indexing into
            // artists.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                switch (v.getId()) {
                    case R.id.action_music_menu:
                        if (itemClickListener != null) {
                            itemClickListener.onMusicMenu(
                                    position, artists.get(position).getArtistId());
                        }
                        break;
                    default:
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, position, artists.get(position));
                        }
                        break;
                }
            }
        }
    }

    /**
     * Loads the big picture URL into a target whose callbacks draw only if the view's tag still
     * equals this artist's name.
     */
    private void loadArtistPic(final ImageView imageView, final ArtistInfo artistInfo) {
        final Target target = new Target() {

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (artistInfo.getArtistName().equals(imageView.getTag()))
                    imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                if (artistInfo.getArtistName().equals(imageView.getTag()))
                    imageView.setImageDrawable(errorDrawable);
            }
        };

        picassoTargets.put(artistInfo.getArtistName(), target);

        // Picasso hands the placeholder only to onPrepareLoad, which ignores it, so the row keeps
        // the default picture set in onBindViewHolder until a callback replaces it.
        Picasso.with(context).load(artistInfo.getArtistBigPicUrl())
                .placeholder(R.drawable.music_default)
                .into(picassoTargets.get(artistInfo.getArtistName()));

    }

    /**
     * Saves the artist after its picture URLs have been filled in. The in-memory ArtistInfo
     * already carries them, so rebinding this item takes the direct-load branch.
     */
    private void saveArtist(ArtistInfo artistInfo) {
        Logger.d("TAG_SAVE_ARTIST", "更新歌手信息");
        ArtistPicSaver artistPicSaver = new ArtistPicSaver();
        artistPicSaver.saveArtistPic(context, artistInfo);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound from it.
        return artists != null ? artists.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ArtistInfo artistInfo = artists.get(position);

        holder.nameView.setText(artistInfo.getArtistName());

        holder.musicCountView.setText(context.getString(R.string.song_args, artistInfo.getMusicCount()));

        // The tag is set before any load because both the Picasso target and the later lookup
        // compare against it. The default picture clears the previous artist's cover from a
        // recycled row.
        holder.coverView.setTag(artistInfo.getArtistName());
        holder.coverView.setImageResource(R.drawable.music_default);

        // The small URL decides whether a lookup is needed, although loadArtistPic then loads the
        // big one.
        if (!TextUtils.isEmpty(artistInfo.getArtistPicUrl())) {
            loadArtistPic(holder.coverView, artistInfo);

        } else {

            // No stored picture yet: look the artist up on Last.fm
            ApiClient.getLastFmApiService().getArtistPicInfo(artistInfo.getArtistName())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(new Function<Throwable, free.tube.music.player.cloud.downloader.response.ArtistInfo>() {
                        @Override
                        public free.tube.music.player.cloud.downloader.response.ArtistInfo apply(Throwable throwable) throws Exception {
                            return null;
                        }
                    })
                    .subscribe(new Consumer<free.tube.music.player.cloud.downloader.response.ArtistInfo>() {
                        @Override
                        public void accept(free.tube.music.player.cloud.downloader.response.ArtistInfo artistInfo1) throws Exception {
                            if (artistInfo1 != null && artistInfo1.artist != null && artistInfo1.artist.images != null) {
                                List<TextValue> values = artistInfo1.artist.images;

                                // Entry 2 of the images list supplies the small URL and entry 3
                                // the big one, so the response must hold at least four images.
                                // When entry 2 has no text, the artist is left unchanged.
                                if (!TextUtils.isEmpty(values.get(2).text)) {

                                    artistInfo.setArtistPicUrl(values.get(2).text);
                                    artistInfo.setArtistBigPicUrl(values.get(3).text);

                                    saveArtist(artistInfo);

                                    // The holder may be showing another artist by now. Its tag
                                    // then holds that other name, so this load cannot draw over
                                    // it.
                                    loadArtistPic(holder.coverView, artistInfo);

                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Errors are ignored here: a failed lookup leaves the default picture and
                        // saves nothing.
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });

        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_recyclerview_musics, parent, false);
        return new ViewHolder(view, itemClickListener);
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter before the rows change.
     */
    public void setArtistsDataList(List<ArtistInfo> list) {
        this.artists = list;
    }

    /**
     * Each ViewHolder copies the listener when it is created, so a listener set after holders
     * exist does not reach them. Call this before the list is first laid out.
     */
    public void setOnItemClickListener(MusicMenuListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
